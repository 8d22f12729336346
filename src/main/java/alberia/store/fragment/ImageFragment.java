package alberia.store.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import alberia.store.dauanrongthieng.ImagesActivity;
import alberia.store.dauanrongthieng.R;

/**
 * One page of a chapter. The page link comes in the arguments under "img_link", and the image is
 * loaded through the ImageFetcher of the ImagesActivity that holds the fragment.
 */
public class ImageFragment extends Fragment {
	ImageView imageView;

	public static ImageFragment newInstance(String link, int position) {
		ImageFragment f = new ImageFragment();
		Bundle args = new Bundle();
		args.putString("img_link", link);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.image_fragment, container, false);
		imageView = (ImageView) root.findViewById(R.id.imageView);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() instanceof ImagesActivity) {
			((ImagesActivity) getActivity()).getImageFetcher().loadImage(getArguments().getString("img_link"), imageView);
		}
	}
}
