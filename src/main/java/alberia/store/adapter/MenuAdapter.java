/*
 * Builds drawer menu rows from the given label array, gives each of the first six positions its
 * own icon, and marks one current row with a grey background and an arrow. Creating the adapter
 * resets the "Menu" integer in the private "Menu" preferences to 0 and makes position 1 the
 * current row. setCurrentItem moves the highlight, which getView applies to rows built after the
 * call.
 */
package alberia.store.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alberia.store.dauanrongthieng.R;

/**
 * Menu Adapter load data for Menu List item Extend ArrayAdapter
 */
public class MenuAdapter extends ArrayAdapter<String> {
	Context context;
	String[] data;
	String[] menu_item_links;
	int current;

	public MenuAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		Log.w("Load menu flag", "Loaded Menu");
		this.context = context;
		data = objects;
		menu_item_links = context.getResources().getStringArray(
				R.array.item_icon_link);

		// Position 1 starts highlighted, so the second row shows as selected before any call to
		// setCurrentItem.
		current = 1;

		SharedPreferences sharedPref = context.getSharedPreferences("Menu",
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt("Menu", 0);
		Log.w("Menu", "0");
		// commit writes synchronously, so the stored 0 is in place before the constructor returns.
		editor.commit();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView layout xml file
		View rowView = inflater.inflate(R.layout.drawer_list_item, parent,
				false);
		// 3. Get icon, title views from the rowView
		ImageView imgView = (ImageView) rowView.findViewById(R.id.icon);
		TextView tvItemName = (TextView) rowView.findViewById(R.id.tvItemName);

		if (position == current) {
			rowView.setBackgroundColor(context.getResources().getColor(
					R.color.trang_xam));
			ImageView arrow = (ImageView) rowView.findViewById(R.id.arrow);
			arrow.setImageResource(R.drawable.arrow);
		}
		// The generic drawer icon is the fallback: the switch below replaces it for positions 0 to
		// 5, so only rows at position 6 or later keep it.
		imgView.setImageResource(R.drawable.ic_drawer);

		switch (position) {
		case 0:
			imgView.setImageResource(R.drawable.introduction_ic);
			break;
		case 1:
			imgView.setImageResource(R.drawable.reading_ic);
			break;
		case 2:
			imgView.setImageResource(R.drawable.store_ic);
			break;
		case 3:
			imgView.setImageResource(R.drawable.share_ic);
			break;
		case 4:
			imgView.setImageResource(R.drawable.rating_ic);
			break;
		case 5:
			imgView.setImageResource(R.drawable.contact_ic);
			break;
		}
		tvItemName.setText(data[position]);
		return rowView;

	}

	public void setCurrentItem(int menu_id) {
		current = menu_id;
	}

}
