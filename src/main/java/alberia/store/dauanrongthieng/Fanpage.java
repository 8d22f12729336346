package alberia.store.dauanrongthieng;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the publisher's fan page in a WebView.
 */
public class Fanpage extends Activity {
	public static String URL = "https://www.facebook.com/SamplePublisher";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(URL);
	}
}
