package alberia.store.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import alberia.store.dauanrongthieng.R;

/**
 * Fragment that sends the user to the store search and shows the intro layout.
 */
public class Store extends Fragment {
	String URL = "market://search?q=pub:SamplePublisher";
	public Store() {
		
	}

	public static Fragment newInstance(Context context) {
		Store f = new Store();
		return f;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The store opens when the view is first created, not again when it is rebuilt from saved
		// state, and the intro text is shown.
		if (savedInstanceState == null) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(URL));
			startActivity(i);
		}
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.introduction, null);
		TextView tv  = (TextView) root.findViewById(R.id.intro);
		// Lets the TextView scroll its own text without a ScrollView.
		tv.setMovementMethod(new ScrollingMovementMethod());
		return root;
	}
}
