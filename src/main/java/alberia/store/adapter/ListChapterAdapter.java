/*
 * Shows chapter rows backed by three parallel arrays of names, view counts and update dates, and
 * highlights one chosen row. getView reads all three arrays at the same position, while getCount
 * takes its length from the name array alone, so the arrays must be of equal length or a row
 * lookup throws. setCurrentItem and getCurrentItem hold the highlighted index that getView checks
 * on each row, and reverse flips all three arrays together so a row's name, count and date stay
 * matched.
 */
package alberia.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alberia.store.dauanrongthieng.R;
import alberia.store.utils.Utilities;

public class ListChapterAdapter extends ArrayAdapter<String> {
	Context context;
	String[] text_arr;
	String[] num_arr;
	String[] date_arr;
	int current;
	public ListChapterAdapter(Context context, int resource, String[] list, String[] num_list, String[] date_list) {
		super(context, resource, list);
		this.context = context;
		text_arr = list;
		num_arr = num_list;
		date_arr = date_list;
		// -1 matches no position, so no row is highlighted until setCurrentItem is called.
		current = -1;
	}
	public void reverse(){
		text_arr = Utilities.reverse(text_arr);
		num_arr = Utilities.reverse(num_arr);
		date_arr = Utilities.reverse(date_arr);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.chapter_list_item, parent, false);
		ImageView icon = (ImageView)rowView.findViewById(R.id.iconChapter);
		TextView name = (TextView)rowView.findViewById(R.id.tvChapter);
		TextView num = (TextView) rowView.findViewById(R.id.tvNum);
		TextView date = (TextView) rowView.findViewById(R.id.tvDate);
		ImageView arrow = (ImageView)rowView.findViewById(R.id.arrow);
		icon.setImageResource(R.drawable.ball_green);
		if (current == position){
			rowView.setBackgroundColor(context.getResources().getColor(R.color.trang_xam));
			arrow.setImageResource(R.drawable.arrow);
		}
		name.setText(text_arr[position]);
		num.setText("Lượt xem: "+num_arr[position]);
		date.setText("Ngày cập nhật: "+ date_arr[position]);
		return rowView;
	}
	@Override
	public int getCount() {
		return text_arr.length;
	}
	public void setCurrentItem(int chap) {
		current = chap;		
	}
	public int getCurrentItem() {
		return current;
	}
}
