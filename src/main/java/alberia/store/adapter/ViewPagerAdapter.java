package alberia.store.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import alberia.store.fragment.ImageFragment;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	ArrayList<String> linkList;
	public ViewPagerAdapter(FragmentManager fm, ArrayList<String> linkList) {
		super(fm);
		this.linkList = linkList; 
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new ImageFragment();
		Bundle args = new Bundle();
		// The link travels in the fragment arguments under "img_link", so it survives when the
		// pager saves and restores fragment state.
		args.putString("img_link",linkList.get(position));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// The size is read live from the shared list, so changes to it need notifyDataSetChanged.
		return linkList.size();
	}

}
