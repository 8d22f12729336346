package alberia.store.fragment;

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
import alberia.store.utils.Utilities;

public class Rating extends Fragment {

	public static Fragment newInstance(Context context) {		
		Rating f = new Rating();
		return f;
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The rating link opens when the view is first created, not again when it is rebuilt from
		// saved state. The view that is returned only shows the scrollable intro text.
		if (savedInstanceState == null) {
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(Utilities.rate_link));
			startActivity(intent);
		}
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.introduction, null);
		TextView tv = (TextView) root.findViewById(R.id.intro);
		tv.setMovementMethod(new ScrollingMovementMethod());
		return root;
	}

}
