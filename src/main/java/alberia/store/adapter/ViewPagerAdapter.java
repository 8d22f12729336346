/*
 * Supplies one ImageFragment per image link, built from that link and its page index, with the
 * page count taken from the list's current size.
 */
package alberia.store.adapter;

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
		return ImageFragment.newInstance(linkList.get(position), position);
	}

	@Override
	public int getCount() {
		return linkList.size();
	}

}
