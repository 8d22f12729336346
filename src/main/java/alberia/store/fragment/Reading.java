/*
 * Shows a story's chapter list as a list fragment, marks the chapter last read and opens
 * ImagesActivity with a chapter's link and index when one is picked. onCreateView loads four
 * parallel lists from the DataStore, builds the adapter and offers to resume the saved chapter.
 * The menu handlers search by blocks of twenty, show recent chapters, flip the sort order, clear
 * cached pages or open settings. The preference keys "Chapter", "Page", "Next" and
 * "NumberOfItemInScreen" and the global flag Utilities.isAZ tie these paths together. When isAZ is
 * false the rows run reversed, so several methods turn a list position into a chapter index by
 * mirroring it. A newest-first history of up to five chapter titles is kept in a preferences file
 * named by the device's ANDROID_ID.
 */
package alberia.store.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import alberia.store.adapter.ListChapterAdapter;
import alberia.store.data.DataStore;
import alberia.store.dauanrongthieng.ImagesActivity;
import alberia.store.dauanrongthieng.R;
import alberia.store.dauanrongthieng.Setting;
import alberia.store.utils.Utilities;

public class Reading extends ListFragment {

	/**
	 * Parallel arrays: entry i of each belongs to the same chapter. link_list is reversed whenever
	 * the sort order flips, but text_list always keeps the stored order, so titles are looked up
	 * with mirrored indexes in reversed mode.
	 */
	String[] link_list, text_list, date_list, num_list;
	/**
	 * Lists from DataStore.getAllChapters, read by position in onCreateView: 0 titles, 1 links, 2
	 * num, 3 dates.
	 */
	ArrayList<ArrayList<String>> allChapters;
	ListChapterAdapter adapter;
	Context context;
	ListView lv;
	DataStore ds;
	ProgressDialog pd;
	
	//================================================================
	// --------------------------------------------
	// ------------  Khởi tạo hàm  ------------------------
	// --------------------------------------------
	//================================================================

	public static Fragment newInstance(Context context) {
	
		Reading f = new Reading();
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
		// A retained fragment survives configuration changes such as rotation, so its fields and
		// loaded arrays are kept rather than rebuilt from scratch.
		setRetainInstance(true);
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {			
	
		View root = inflater.inflate(R.layout.reading, null);
		
		// Without this call the host never calls onCreateOptionsMenu or onOptionsItemSelected for
		// this fragment.
		setHasOptionsMenu(true);

		lv = (ListView) root.findViewById(android.R.id.list);
		
		//================================================================
		// --------------------------------------------
		// ----- Bắt đầu khởi tạo dữ liệu -------------
		// ----- Đầu tiên, lấy context -------------
		// --------------------------------------------
		//================================================================
		
		context = root.getContext();
		
		//================================================================
		// --------------------------------------------
		// ----- Tiếp theo, lấy thông báo cập nhật  --------------
		// --------------------------------------------
		//================================================================
		
		if (Utilities.hasNew){
			// The message is handed to the builder before the shared fields are cleared, so the
			// dialog still shows it. Clearing them makes the notice appear once, not on each later
			// view creation.
			showNewChapterAlertDialog();
			Utilities.hasNew = false;
			Utilities.message = "";

		}

		//================================================================
		// --------------------------------------------
		// ----- Tiếp theo, lấy danh sách chapters  --------------
		// --------------------------------------------
		//================================================================
	
			ds = Utilities.getDataStore(context);
			// The arrays are built from these lists each time the view is created, so they always
			// follow the stored order until a sort flip.
			allChapters = ds.getAllChapters();
			text_list = Utilities.toArray(allChapters.get(0));
			link_list = Utilities.toArray(allChapters.get(1));
			num_list = Utilities.toArray(allChapters.get(2));
			date_list = Utilities.toArray(allChapters.get(3));
			
			//================================================================
			// --------------------------------------------
			// ----- Bắt đầu khởi tạo adapter cho  listview -------------
			// --------------------------------------------
			//================================================================
			
			adapter = new ListChapterAdapter(context, android.R.layout.simple_list_item_1, text_list, num_list, date_list);
			
			//Set giá trị của current item cho adapter
			
			int current = Utilities.getIntFromSharedPreferences(context, "Chapter", -1);
			
			//================================================================
			// --------------------------------------------
			// -----  chuẩn bị set item cho listview -------------
			// --------------------------------------------
			//================================================================
			int page = Utilities.getIntFromSharedPreferences(context, "Page", -1);
			// current is the saved chapter index, or -1 when none was saved. The adapter was just
			// built in stored order, so a chapter index and a row position are the same number
			// here.
			adapter.setCurrentItem(current);
			// set adapter cho listview
			lv.setAdapter(adapter);
			Toast.makeText(context, "Chúc các bạn đọc truyện vui vẻ!!!", Toast.LENGTH_LONG).show();
			
			//================================================================
			// --------------------------------------------
			// -----  Tiếp theo, set vị trí cho listview -------------
			// --------------------------------------------
			//================================================================
			if (current != -1) {
				
				// Scrolls so the saved chapter sits about half a screen from the top. For example
				// current 30 with a saved screen size of 10 selects row 25. Before any size was
				// saved the default 0 selects the chapter row itself.
				lv.setSelection(current - Utilities.getIntFromSharedPreferences(context, "NumberOfItemInScreen", 0)/2);
				//================================================================
				// --------------------------------------------
				// -----  load chương đọc dở dang -------------
				// -----  Bắt đầu đọc truyện ----------------------
				// --------------------------------------------
				//================================================================
							
				showContinueReadingDialog(current, page);
				
			}
			//================================================================
			// --------------------------------------------
			// ------  Thiết lập kiểu sắp xếp A-Z  -------------
			// --------------------------------------------
			//================================================================
			Utilities.isAZ = true;
				
		

		

		return root;
	}

	
	/**
	 * Shows the pending update message with a single button that only dismisses it.
	 */
	private void showNewChapterAlertDialog() {
	
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
		builderSingle.setTitle("Cập nhật ");
		builderSingle.setMessage(Utilities.message);
		builderSingle.setNegativeButton(" Tắt ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});

		builderSingle.show();

	}

	/**
	 * Offers to resume the saved chapter. A page of -1 means no page was saved, so the message
	 * names only the chapter. Otherwise the 0-based page is shown 1-based, so page 2 appears as 3.
	 */
	private void showContinueReadingDialog(final int current, final int page) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String text = "";
		if (page == -1){
			text = "Bạn đang đọc đến "+text_list[current]+". Bạn có muốn đọc tiếp không?"; 
		}
		else{
			text = "Bạn đang đọc đến "+text_list[current]+", trang "+(page+1)+". Bạn có muốn đọc tiếp không?"; 
		}
		builder.setMessage(text).setTitle(" Đọc truyện ").setCancelable(true)

		.setIcon(android.R.drawable.ic_menu_directions)

		.setNegativeButton(" Đọc tiếp ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The resume button sends the saved link, page and chapter index to
				// ImagesActivity. link_list[current] is that chapter's link only while the list is
				// in stored order.
				Intent intent = new Intent(Reading.this.context, ImagesActivity.class);				
				intent.putExtra("link", link_list[current]);
				intent.putExtra("page", page);
				intent.putExtra("chapter", current);
				startActivity(intent);
			    
			}
		});

		// No listener is set, so this button only closes the dialog and leaves the user on the
		// list to pick a chapter.
		builder.setPositiveButton(" Tự chọn ", null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	 //================================================================
	// --------------------------------------------
	// ------ MENU HANDLE  -------------------
	// --------------------------------------------
	//================================================================
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 inflater.inflate(R.menu.reading, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        // Each handled item returns true to mark the event consumed. Unknown items fall
	        // through to the superclass.
	        case R.id.action_search:
	        	showSearchDialog();
	            return true;
	        case R.id.action_remind:
	        	showRecentReadDialog();
	            return true;
	        case R.id.action_sort:
	        	// Flipping the order reverses link_list and the adapter's rows, then mirrors the
	        	// current item so the same chapter stays current. For example, with 100 chapters
	        	// item 10 becomes 100-10-1 = 89. text_list is left as stored.
	        	Utilities.isAZ = !Utilities.isAZ;
	        	if (Utilities.isAZ ){
	        		item.setIcon(R.drawable.sort_12);
	        	}
	        	else {
	        		item.setIcon(R.drawable.sort_21);
	        	}
	        	link_list=Utilities.reverse(link_list);
	        	adapter.reverse();
	        	adapter.setCurrentItem(link_list.length-adapter.getCurrentItem()-1);
	        	// Setting the adapter again makes the list redraw with the reversed rows. The
	        	// selection is then recentred on the mirrored current item, using half the saved
	        	// screen size.
	        	lv.setAdapter(adapter);	        	

	        	lv.setSelection(adapter.getCurrentItem()-Utilities.getIntFromSharedPreferences(context, "NumberOfItemInScreen", 0)/2);
	            return true;
	        case R.id.action_delete_cache:
	        	showConfirmDeleteCacheDialog();
	        	 return true;
	        case R.id.action_setting:
	        	Intent openSetting = new Intent(context, Setting.class);
				startActivity(openSetting);
	        	return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Explains that downloaded pages are kept for reuse. Utilities.deleteExternalData runs and a
	 * toast is shown only when the delete button is pressed.
	 */
	private void showConfirmDeleteCacheDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String text = " Mỗi trang truyện đã tải một lần đều được lưu lại trong bộ nhớ để không phải tải lại trong những lần đọc tiếp theo với mục đích tiết kiệm dung lượng tải về cũng như load truyện nhanh hơn khi bạn muốn đọc lại."+
				"\n\nBạn có chắc chắn muốn xóa tất cả các trang truyện đã được lưu lại không?";
			builder.setMessage(text).setTitle(" Xóa cache ")
		
			
			.setIcon(android.R.drawable.stat_sys_warning)
	
			.setCancelable(true)
	
			.setNegativeButton(" Xóa ", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					
				Utilities.deleteExternalData();
				Toast.makeText(context, R.string.clear_cache_complete_toast, Toast.LENGTH_SHORT).show();
				    
				}
			});
	
			builder.setPositiveButton(" Không xóa ", null);
			AlertDialog alert = builder.create();
			alert.show();
		
	}

	/**
	 * Lists the saved history newest first, numbered from 1. Passing a null listener to setAdapter
	 * makes the rows display-only, so tapping one does nothing.
	 */
	private void showRecentReadDialog() {
		
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(
				context);
		builderSingle.setIcon(R.drawable.ic_launcher);
		builderSingle.setTitle(" Các chương đọc gần đây: ");
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				context,
				android.R.layout.select_dialog_item);
		LinkedList<String> list = loadList();
		for (int i = 0; i <= list.size() - 1; i++) {
			arrayAdapter.add((i + 1) + ". " + list.get(i));
		}

		builderSingle.setNegativeButton(" Tắt ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		
		builderSingle.setAdapter(arrayAdapter, null);				
		builderSingle.show();
	}

	/**
	 * Builds a two-level chapter picker. The first list holds the current-chapter option, one
	 * entry per block of twenty chapters and a cancel entry. nums keeps each block's 1-based first
	 * chapter. With 45 chapters the blocks are 1-20, 21-40 and 41-45, nums is {1, 21, 41} and
	 * items has 5 entries.
	 */
	private void showSearchDialog() {

		int size = link_list.length;
		ArrayList<CharSequence> arr = new ArrayList<CharSequence>();
		ArrayList<Integer> num = new ArrayList<Integer>();
		arr.add(" Chương đang đọc ");
		// Groups of 20 chapters each
		for (int i = 1; i <= size; i += 20) {
			// The final block ends at size when fewer than twenty chapters remain.
			if ((i + 19) <= size) {

				arr.add("Chương " + i + " - Chương " + (i + 19));
				num.add(i);
			}

			else {
				arr.add("Chương " + i + " - Chương " + size);
				num.add(i);
			}

		}
		arr.add(" Hủy chọn ");
		final CharSequence[] items = toStringArray(arr);
		final int[] nums = toIntegerArray(num);
	
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Chọn chương: ");
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int item) {
						// Entry 0 jumps to the saved chapter, about half a screen from the top. In
						// reversed order its row is size-current-1, so size 100, current 10 and
						// screen 8 give max(100-10-4-1, 0) = 85. When the screen size was never
						// saved (-1), -1/2 is 0 under Java's truncating division, so the
						// stored-order branch selects the chapter row itself.
						if (item == 0) {
							int current = Utilities.getIntFromSharedPreferences(context, "Chapter", 0);
							int num = Utilities.getIntFromSharedPreferences(context, "NumberOfItemInScreen", -1); 
							if (Utilities.isAZ){
								lv.setSelection(Math.max(current-num/2, 0));
							}
							else{
								if (num != -1){
									lv.setSelection(Math.max(size-current-num/2 - 1, 0));
								}
								else {
									lv.setSelection(Math.min(size-current-1, size - 1));
								}
							}
						}
						else if (item < items.length - 1) {
							showSmallSearchDialog(item);
						
						}
						dialog.dismiss();
					}
					
					// Lists the chapters of one block. item is offset by one into nums because
					// entry 0 is the current-chapter option. low and high are 0-based chapter
					// indexes: block 21-40 gives low 20 and high 39, so there are twenty rows plus
					// a trailing cancel row. With 45 chapters the last block gives low 40 and high
					// 44. n maps each row back to its chapter index.
					private void showSmallSearchDialog(final int item) {
						
						int low = nums[item-1]-1;
						int high = Math.min(low+19,size-1);
						final CharSequence[] chapters = new CharSequence[high-low+2]; 
						final int[] n = new int[high-low+1]; 
						for (int i=0; i<high-low+1; i++){
							chapters[i] = "Chapter "+(low+i+1);
							n[i] = low+i;
							
						}
						chapters[high-low+1]=" Hủy chọn ";
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Chọn chương: ");
						builder.setSingleChoiceItems(chapters, -1,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int item) {
										// Every row before the cancel row scrolls to its chapter.
										// It uses the same centring and mirroring arithmetic as
										// the current-chapter option, with the unmirrored row in
										// reversed order when no screen size was saved.
										if (item<high-low+1){
											int num = Utilities.getIntFromSharedPreferences(context, "NumberOfItemInScreen", -1); 
											if (Utilities.isAZ){

												lv.setSelection(Math.max(n[item]-num/2, 0));
											}
											else{
												if (num != -1){

													lv.setSelection(Math.max(size-n[item]-num/2 - 1, 0));
												}
												else {
													
													lv.setSelection(size-n[item]-1);
												}

											}
									
										}								
										dialog.dismiss();
									}
								});

						AlertDialog a = builder.create();
						a.show();
						return;
						
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
		return;
	}

	/**
	 * Copies the list into an array in iteration order, the form setSingleChoiceItems takes.
	 */
	private CharSequence[] toStringArray(ArrayList<CharSequence> list) {

		CharSequence[] result = new CharSequence[list.size()];
		int count = 0;
		Iterator<CharSequence> iter = list.iterator();
		while (iter.hasNext()) {
			result[count++] = iter.next();
		}
		return result;
	}
	
	/**
	 * Unboxes each element in iteration order into a plain int array.
	 */
	private int[] toIntegerArray(ArrayList<Integer> list) {

		int[] result = new int[list.size()];
		int count = 0;
		Iterator<Integer> iter = list.iterator();
		while (iter.hasNext()) {
			result[count++] = iter.next();
		}
		return result;
	}
	//================================================================
	// --------------------------------------------
	// ------ END MENU HANDLE  -------------------
	// --------------------------------------------
	//================================================================
	
	
	//================================================================
	// --------------------------------------------
	// ------ HANDLE ITEM CLICK ON ListView ------------------------
	// --------------------------------------------
	//================================================================
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		//================================================================
		// --------------------------------------------
		// ------ Bắt đầu kiểm tra xử lí màu sắc item click ------------------------
		// --------------------------------------------
		//================================================================
		
		// lấy current
		int current = Utilities.getIntFromSharedPreferences(context, "Chapter", -1);
		
		// The saved chapter index is in stored order. In reversed order its row is
		// length-current-1, so with 100 chapters chapter 10 sits at row 89.
		if (!Utilities.isAZ && current != -1){
			current = text_list.length - current -1;
		}
		
		// lấy first và last visible item
		int start = l.getFirstVisiblePosition();
		int end = l.getLastVisiblePosition();
		
		// The first click records the difference between the last and first visible positions as
		// the screen size. It is written only while unset, and later centring uses half of it.
		if (Utilities.getIntFromSharedPreferences(context, "NumberOfItemInScreen", -1) == -1){
			Utilities.putIntToSharedPreferences(context, "NumberOfItemInScreen", (end-start));			
		}
		
		// The previous current row is repainted as unselected only while it is on screen.
		// getChildAt counts visible children only, hence the index current - start.
		if (current != -1 && current >= start && current <= end ){
			
			// lấy ra view current item trước đó
			View view = l.getChildAt(current - start);
			 if (view != null) {
	        	view.setBackgroundColor(getResources().getColor(R.color.xam));
	        	((ImageView)view.findViewById(R.id.arrow)).setImageResource(R.drawable.non_arrow);
	        }
			
		}
		

		// Find index of chapter
		int currentChapter;
		// The chapter index sent to ImagesActivity equals the position in stored order and is
		// mirrored in reversed order.
		if (Utilities.isAZ){
			currentChapter = position;
		}
		else {
			currentChapter = link_list.length - position-1;
		}
		
		// Set up màu sắc cho currently selected item cở 2 trường hợp sau
		v.setBackgroundColor(getResources().getColor(R.color.trang_xam));
		((ImageView)v.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow);
		
		// Tiến hành set up item currently selected		
		adapter.setCurrentItem(position);
		
		//================================================================
		// --------------------------------------------
		// ------ Bắt đầu chuẩn bị đọc truyện ------------------------
		// --------------------------------------------
		//================================================================
		// Start action
		Intent intent = new Intent(context, ImagesActivity.class);
		
		// link_list is indexed by position directly because it is reversed together with the rows
		// on each sort flip.
		intent.putExtra("link", link_list[position]);
		intent.putExtra("chapter", currentChapter);
		Log.w("link", link_list[position]);
	
		startActivity(intent);
		
		//================================================================
		// --------------------------------------------
		// ------ Bắt đầu lưu lịch sử đọc ------------------------
		// --------------------------------------------
		//================================================================
		
		LinkedList<String> history = loadList();
		String text;
		if (Utilities.isAZ){
			text = text_list[position];
			
		}
		else {
			// text_list keeps the stored order, so in reversed mode the title comes from the
			// mirrored index.
			text = text_list[text_list.length-1-position];
		}
		// Keeps the history newest first without duplicates. A title already present is removed,
		// then added at the front, and the oldest entry is dropped once there are more than five.
		// For example, [B, A, C] with A clicked becomes [A, B, C]. The break stops the loop right
		// after the removal.
		if (history.size() != 0){
			Iterator<String> iter = history.iterator();
			while (iter.hasNext()) {
				String str = iter.next();
				if (str.equals(text)) {
					history.remove(text);
					break;
				}
			}
			
		
			history.addFirst(text);
			if (history.size() > 5){
				history.removeLast();
			}
		}
		else {		
			history.addFirst(text);
		}
		Log.w("History", history.size()+"");
		saveList(history);
	}

	
	//================================================================
	// --------------------------------------------
	// ------ Bắt đầu chuẩn bị hàm sử lí lịch sử đọc ------------------------
	// --------------------------------------------
	//================================================================
	
	public void saveList(LinkedList<String> list){
		// Writes at most five entries as history_0 onward plus history_size, in a private
		// preferences file named by ANDROID_ID. commit writes synchronously before returning.
		String android_id = Settings.Secure.getString(context.getContentResolver(),
		                      Settings.Secure.ANDROID_ID); 
		SharedPreferences prefs =
			    context.getSharedPreferences(
			      android_id, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("history_size", Math.min(list.size(), 5));
		for(int i=0;i<Math.min(list.size(), 5);i++)
		    editor.putString("history_"+i,list.get(i));
		editor.commit();
	}
	public  LinkedList<String> loadList(){
		
		String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		SharedPreferences prefs =
    context.getSharedPreferences(
      android_id, Context.MODE_PRIVATE);
		// Reads up to history_size entries, capped at five, and skips any missing key. The result
		// can therefore be shorter than the stored size.
		int size = prefs.getInt("history_size",0);
		LinkedList<String> result = new LinkedList<String>();
		for(int i=0;i<Math.min(size, 5);i++){
			String h = prefs.getString("history_"+i, null);
			if (h != null) {
			    result.add(h);
			}
		}
	
		return result;
	}
	//================================================================
	// --------------------------------------------
	// ------  kết thúc sử lí lịch sử đọc ------------------------
	// --------------------------------------------
	//================================================================
	
	//================================================================
	// --------------------------------------------
	// ------  Bắt đầu sử lý việc resume ------------------------
	// --------------------------------------------
	//================================================================
	
	@Override
	public void onResume() {
		super.onResume();

		// Next holds a chapter index in stored order, or -1. Any other value makes resume follow
		// the click path: unmark the old row, mark the new one, recentre, start ImagesActivity and
		// record history.
		int next = Utilities.getIntFromSharedPreferences(context, "Next", -1);
		
		if (next != -1){
			// lấy current
			int current = Utilities.getIntFromSharedPreferences(context, "Chapter", -1);
			
			if (!Utilities.isAZ && current != -1){
				current = text_list.length - current -1;
			}
			
			// lấy first và last visible item
			int start = lv.getFirstVisiblePosition();
			int end = lv.getLastVisiblePosition();
			

			if (Utilities.getIntFromSharedPreferences(context, "NumberOfItemInScreen", -1) == -1){
				
				Utilities.putIntToSharedPreferences(context, "NumberOfItemInScreen", (end-start));			
			}
			
			if (current != -1 && current >= start && current <= end ){
				
				// lấy ra view current item trước đó
				View view = lv.getChildAt(current - start);
				 if (view != null) {
					 Log.w("Current - Reset color", current+"");
		        	view.setBackgroundColor(getResources().getColor(R.color.xam));
		        	((ImageView)view.findViewById(R.id.arrow)).setImageResource(R.drawable.non_arrow);
		        	
		        }
				
			}
			
			int nextIndex;
			if (Utilities.isAZ){
				nextIndex = next;
			}
			else {
				// next is in stored order, so in reversed order its row is length-next-1. That row
				// picks the view, the link and the adapter item, while next itself is sent as the
				// chapter extra and indexes text_list.
				nextIndex = text_list.length - next -1;
						}
			View v = lv.getChildAt(nextIndex - start);
			if (v != null){
				Log.w("Current - Set color", nextIndex+"");
				// Set up màu sắc cho currently selected item cở 2 trường hợp sau
				v.setBackgroundColor(getResources().getColor(R.color.trang_xam));
				((ImageView)v.findViewById(R.id.arrow)).setImageResource(R.drawable.arrow);
				
				// Tiến hành set up item currently selected		
				adapter.setCurrentItem(nextIndex);
			}
			
			// Recentres only when the row is at least half a screen from the top. For example,
			// with rows 3 to 12 visible, row 20 selects 20 - 9/2 = 16.
			if (nextIndex - (end-start)/2 >= 0){
				lv.setSelection(nextIndex - (end-start)/2);
			}
			

			// Start action
			Intent intent = new Intent(context, ImagesActivity.class);
			
			intent.putExtra("link", link_list[nextIndex]);
			intent.putExtra("chapter", next);
			startActivity(intent);
			
			//================================================================
			// --------------------------------------------
			// ------ Bắt đầu lưu lịch sử đọc ------------------------
			// --------------------------------------------
			//================================================================
		
			LinkedList<String> history = loadList();
			String text = text_list[next];
			
			if (history.size() != 0){
				Iterator<String> iter = history.iterator();
				while (iter.hasNext()) {
					String str = iter.next();
					if (str.equals(text)) {
						history.remove(text);
						break;
					}
				}

				history.addFirst(text);
				if (history.size() > 5){
					history.removeLast();
				}
			}
			else {		
				history.addFirst(text);
			}
			Log.w("History", history.size()+"");
			saveList(history);
		}
	
	}

	//================================================================
	// --------------------------------------------
	// ------  kết thúc sử lý việc resume ------------------------
	// --------------------------------------------
	//================================================================
	@Override
	public void onDestroy() {
		// Cached pages are deleted on destroy unless the memory management setting returns true.
		// Because the instance is retained, this runs when the host finishes rather than on
		// rotation.
		if (!Utilities.get_memory_management_mode(context)){
			Log.w("Current", "Delete cache");
			Utilities.deleteExternalData();
		}
		super.onDestroy();
		
	}
}
