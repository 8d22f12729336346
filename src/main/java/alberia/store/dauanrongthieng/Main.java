/*
 * Hosts the app's navigation drawer and swaps the main content according to the row the user
 * picks. Row titles come from menu_item_array and fragment class names from fragment_array; both
 * are read by the same index, so the two arrays must stay in step. The selected row is kept in the
 * Menu shared preference and mirrored into the adapter. It starts at row 1, whose fragment is
 * shown on launch. Rows 2 and 3 open external links instead of a fragment. Back either returns to
 * row 1 or, from rows 1 to 3, asks whether to exit.
 */
package alberia.store.dauanrongthieng;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import alberia.store.adapter.MenuAdapter;
import alberia.store.utils.MyTextView;
import alberia.store.utils.Utilities;
import alberia.store.utils.Utils;

@SuppressLint("NewApi")
public class Main extends FragmentActivity {
	Context context;
	DrawerLayout drawer;
	ListView navList;
	String[] data = null;
	String[] fragments = null;
	MenuAdapter adapter;
	/**
	 * The last title passed to setTitle; the drawer callbacks copy it into the custom action bar
	 * view.
	 */
	CharSequence title;
	ActionBarDrawerToggle mDrawerToggle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		context = Main.this;
		Utilities.setDefaultUncaughtExceptionHandler(context);
		data = getResources().getStringArray(R.array.menu_item_array);
		fragments = getResources().getStringArray(R.array.fragment_array);
		adapter = new MenuAdapter(Main.this, R.layout.drawer_list_item, data);
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		navList = (ListView)findViewById(R.id.drawer);
				
		LayoutInflater mInflater = (LayoutInflater)Main.this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View footer = mInflater.inflate(R.layout.footer_menu, null,false);
		
		// The footer is added as not selectable, so taps on it never reach the item click
		// listener.
		navList.addFooterView(footer, null, false);
		navList.setAdapter(adapter);
		navList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		navList.setOnItemClickListener(new DrawerItemOnClickListener());			
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Starts on row 1 and records it in Menu, the same row Back returns to.
        tx.replace(R.id.main, Fragment.instantiate(this, fragments[1]));
        tx.commit();
        setTitle(data[1]);
        Utilities.putIntToSharedPreferences(context, "Menu", 1);
 
        // Both drawer callbacks rebuild the custom action bar view with the stored title; on
        // Honeycomb and newer they install it and invalidate the options menu.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.drawable.ic_drawer, R.string.drawer_open, R.string.drawer_close) {
        	public void onDrawerClosed(View view) {
        		
        		LayoutInflater mInflater = LayoutInflater.from(context);
				View mCustomView = mInflater.inflate(R.layout.actionbar, null);
				
				MyTextView mTitleTextView = (MyTextView) mCustomView.findViewById(R.id.action_custom_title);
				mTitleTextView.setText(Main.this.title);
				if(Utils.hasHoneycomb()){
					// set custom view
					Main.this.getActionBar().setCustomView(mCustomView);
					Main.this.invalidateOptionsMenu();
				}
    		}
    		public void onDrawerOpened(View drawerView) {
    			
    			LayoutInflater mInflater = LayoutInflater.from(context);
    			View mCustomView = mInflater.inflate(R.layout.actionbar, null);
    			MyTextView mTitleTextView = (MyTextView) mCustomView.findViewById(R.id.action_custom_title);
    			mTitleTextView.setText(Main.this.title);
    			if(Utils.hasHoneycomb()){
    				// set custom view
    				Main.this.getActionBar().setCustomView(mCustomView);
    				Main.this.invalidateOptionsMenu();
    			}
    		}
        };	
        drawer.setDrawerListener(mDrawerToggle);
        if(Utils.hasHoneycomb()){
        	getActionBar().setDisplayHomeAsUpEnabled(true); // home as up
        }
        if(Utils.hasJellyBean()){
        	getActionBar().setHomeButtonEnabled(true);
        }
	}
	
	@Override
	public void onBackPressed() {
		FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
		int current = Utilities.getIntFromSharedPreferences(context, "Menu", 1);
		// From rows 1, 2 and 3, Back asks to exit; from any other row it resets the drawer to row
		// 1 and shows that row's fragment.
		if((current == 1) || (current == 2) || (current == 3))
			showExitDialog();
		else{
			// getChildAt counts visible rows only. A row scrolled out of view has no child, and the
			// adapter styles it from its current item when it comes back.
			View v = navList.getChildAt(current - navList.getFirstVisiblePosition());
			if (v != null) {
				v.setBackgroundColor(getResources().getColor(R.color.xam));
				ImageView img = (ImageView)v.findViewById(R.id.arrow);
				img.setImageResource(R.drawable.non_arrow);
			}
			
			// The preference and the adapter both move to row 1, because the click listener reads
			// the old row back from the preference to unhighlight it.
			Utilities.putIntToSharedPreferences(context, "Menu", 1);
			adapter.setCurrentItem(1);
			v = navList.getChildAt(1 - navList.getFirstVisiblePosition());
			if (v != null) {
				v.setBackgroundColor(getResources().getColor(R.color.trang_xam));
				ImageView img = (ImageView)v.findViewById(R.id.arrow);
				img.setImageResource(R.drawable.arrow);
			}
			
			tx.replace(R.id.main, Fragment.instantiate(this, fragments[1]));
			tx.commit();
			setTitle(data[1]);
		}
	}

	/**
	 * show Exit Dialog
	 */
	private void showExitDialog(){
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Đóng ứng dụng")
		.setMessage("Bạn muốn thoát khỏi ứng dụng?")
		.setPositiveButton(" Có ", new DialogInterface.OnClickListener() {        
			
			@Override
		public void onClick(DialogInterface dialog, int which) {
			// Closes the database before finishing the activity.
			Utilities.closeDatabase();
			Main.this.finish();    
		}

		})
		.setNegativeButton(" Không ", null)
		.show();	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.splash, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if(Utils.hasHoneycomb())
        	getActionBar().setTitle(title);
    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator with the drawer state once the activity's state is restored.
        mDrawerToggle.syncState();
    }
 
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }
 
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
          return true;
        }
 
        return super.onOptionsItemSelected(item);
    }

	private class DrawerItemOnClickListener implements ListView.OnItemClickListener{

		int current;
		@Override
		public void onItemClick(final AdapterView<?> parent, View view, final int pos,
				long id) {
			// Reads the previous row, defaulting to 0, so it can be unhighlighted before the new
			// row is stored.
			current = Utilities.getIntFromSharedPreferences(context, "Menu", 0);
			Log.w("Current", current + "");
			if(current != -1){
				// getChildAt counts visible rows only, so the first visible position is subtracted
				// from the list position. A row scrolled out of view has no child; the adapter
				// styles it when it comes back.
				View v = parent.getChildAt(current - parent.getFirstVisiblePosition());

				if (v != null) {
					v.setBackgroundColor(getResources().getColor(R.color.xam));
					ImageView img = (ImageView)v.findViewById(R.id.arrow);
					img.setImageResource(R.drawable.non_arrow);
				}
			}
				
			// Stored and handed to the adapter before the drawer closes, so Back and the next
			// click both see the new row.
			Utilities.putIntToSharedPreferences(context, "Menu", pos);			
			adapter.setCurrentItem(pos);
			
			if(view != null){
				//new selection
				view.setBackgroundColor(getResources().getColor(R.color.trang_xam));					
				ImageView img = (ImageView)view.findViewById(R.id.arrow);
				img.setImageResource(R.drawable.arrow);				
			}
			// The action runs only after the drawer has finished closing. Until then this listener
			// stands in for the toggle and hands it the events; once closed, the toggle is the
			// listener again, so the action runs once.
			drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){
				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
				}
				@Override
				public void onDrawerClosed(View drawerView) {
					super.onDrawerClosed(drawerView);
					drawer.setDrawerListener(mDrawerToggle);
					mDrawerToggle.onDrawerClosed(drawerView);
					// Rows 2 and 3 open Utilities.play_store and Utilities.rate_link through
					// ACTION_VIEW and leave the content and title unchanged; every other row shows
					// the fragment and title at the same index.
					switch(pos){
						case 2: // Cập nhật ứng dụng
							{
						    	final Intent i = new Intent(android.content.Intent.ACTION_VIEW);
						        i.setData(Uri.parse(Utilities.play_store));
						        startActivity(i);
						        break;
							}
						case 3: // Đánh giá 5 sao
							{
								Intent i = new Intent(android.content.Intent.ACTION_VIEW);
						        i.setData(Uri.parse(Utilities.rate_link));
						        startActivity(i);
						        break;
							}
						default:
					        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
					        tx.replace(R.id.main, Fragment.instantiate(Main.this, fragments[pos]));
					        tx.commit();
					        setTitle(data[pos]);
						}
				}
			});
			// Closing the drawer fires the temporary listener set just above.
			drawer.closeDrawer(navList);			
		}		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
