/*
 * Robolectric tests that drive the chapter list shown by Main and the actions of its reading menu.
 * start builds and resumes the activity, then keeps the controller, activity and ListView in
 * fields that every other helper reads, so start must come before any of them. Tests that seed
 * preferences, chapters or cache files do so before start, so the screen is created with that
 * data. The tests cover row contents and highlighting, resuming the last read chapter, tap
 * history, sort order, group search, cache deletion, the settings screen and cache cleanup when
 * the activity is destroyed.
 */
package alberia.store.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import alberia.store.AppTest;
import alberia.store.dauanrongthieng.ImagesActivity;
import alberia.store.dauanrongthieng.Main;
import alberia.store.dauanrongthieng.R;
import alberia.store.dauanrongthieng.Setting;
import alberia.store.utils.Utilities;

public class ReadingTest extends AppTest {
	ActivityController<Main> ctl;
	Main main;
	ListView lv;

	void start() {
		ctl = Robolectric.buildActivity(Main.class).setup();
		main = ctl.get();
		idle();
		lv = (ListView) main.findViewById(android.R.id.list);
	}

	/**
	 * Starts at 3 because the list already shows three chapters with nothing added. Chapter i gets
	 * title "Chương i+1" and link ending in i+1, matching assertOpens; for example addChapters(7)
	 * adds i = 3..6, giving "Chương 4" to "Chương 7".
	 */
	void addChapters(int n) {
		for (int i = 3; i < n; i++)
			Utilities.getDataStore(app).addChapter(i, "Chương " + (i + 1), "http://localhost:8000/" + (i + 1) + "/", "0", "d");
	}

	Reading reading() {
		return (Reading) main.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	/**
	 * Asks the adapter for a fresh row view instead of reading an on-screen child, so rows that
	 * are scrolled out of view can be checked too.
	 */
	String text(int p, int id) {
		return ((TextView) lv.getAdapter().getView(p, null, lv).findViewById(id)).getText().toString();
	}

	/**
	 * The highlighted row is the last read chapter, marked by a trang_xam background.
	 */
	boolean lit(int p) {
		return ((ColorDrawable) lv.getAdapter().getView(p, null, lv).getBackground()).getColor() == main.getResources().getColor(R.color.trang_xam);
	}

	/**
	 * setSelection brings row p into view; its child index is p minus the first visible position.
	 * Returns whatever activity start the click caused.
	 */
	Intent tap(int p) {
		lv.setSelection(p);
		idle();
		lv.performItemClick(lv.getChildAt(p - lv.getFirstVisiblePosition()), p, p);
		idle();
		return nextStarted();
	}

	/**
	 * The -1 default makes a missing chapter extra fail the check.
	 */
	static void assertOpens(Intent i, int chapter) {
		assertEquals(ImagesActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://localhost:8000/" + (chapter + 1) + "/", i.getStringExtra("link"));
		assertEquals(chapter, i.getIntExtra("chapter", -1));
	}

	/**
	 * Inflates R.menu.reading into a throwaway PopupMenu to get real MenuItem objects; select then
	 * hands them to the activity as options-panel choices.
	 */
	MenuItem item(int id) {
		Menu m = new PopupMenu(main, lv).getMenu();
		main.getMenuInflater().inflate(R.menu.reading, m);
		return m.findItem(id);
	}

	void select(MenuItem item) {
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		idle();
	}

	/**
	 * mkdirs is needed because createNewFile fails when the images-high folder does not exist yet.
	 */
	File cached() throws Exception {
		File f = new File(Utilities.getExternalCacheDir(app), "images-high/1.png");
		f.getParentFile().mkdirs();
		f.createNewFile();
		return f;
	}

	@Test
	public void listShowsChaptersAndContinuesLastRead() {
		Utilities.putIntToSharedPreferences(app, "Chapter", 1);
		Utilities.putIntToSharedPreferences(app, "Page", 2);
		start();
		assertEquals(3, lv.getCount());
		assertEquals("Chương 3", text(2, R.id.tvChapter));
		assertEquals("Lượt xem: 987", text(2, R.id.tvNum));
		assertEquals("Ngày cập nhật: 19/01/2014", text(2, R.id.tvDate));
		// Chapter 1 was stored as last read, so row 1 is lit and row 0 is not.
		assertTrue(lit(1) && !lit(0));
		// In this dialog the negative button resumes reading, opening chapter 1 at stored page 2.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		Intent i = nextStarted();
		assertOpens(i, 1);
		assertEquals(2, i.getIntExtra("page", -1));
	}

	@Test
	public void tapOpensChapter() {
		start();
		assertOpens(tap(2), 2);
	}

	@Test
	public void historyKeepsFiveNewestFirstWithoutRepeats() {
		addChapters(7);
		start();
		// Taps chapters 1 to 7, then chapter 4 again. After seven taps the history is 7,6,5,4,3;
		// tapping chapter 4 moves it to the front rather than adding a copy, giving 4,7,6,5,3.
		for (int p : new int[] {0, 1, 2, 3, 4, 5, 6, 3})
			tap(p);
		assertEquals(Arrays.asList("Chương 4", "Chương 7", "Chương 6", "Chương 5", "Chương 3"), reading().loadList());
	}

	@Test
	public void remindShowsHistory() {
		start();
		tap(0);
		tap(2);
		select(item(R.id.action_remind));
		ListAdapter a = latestDialog().getListView().getAdapter();
		assertEquals(2, a.getCount());
		assertEquals("1. Chương 3", a.getItem(0));
		assertEquals("2. Chương 1", a.getItem(1));
	}

	@Test
	public void sortReversesRowsAndSwapsIcon() {
		start();
		MenuItem sort = item(R.id.action_sort);
		select(sort);
		assertEquals("Chương 3", text(0, R.id.tvChapter));
		assertEquals("Lượt xem: 987", text(0, R.id.tvNum));
		assertEquals(R.drawable.sort_21, shadowOf(sort.getIcon()).getCreatedFromResId());
		select(sort);
		assertEquals("Chương 1", text(0, R.id.tvChapter));
		assertEquals(R.drawable.sort_12, shadowOf(sort.getIcon()).getCreatedFromResId());
	}

	@Test
	public void zToAOrderMirrorsHighlightSearchAndTapsToAToZIndexes() {
		addChapters(45);
		Utilities.putIntToSharedPreferences(app, "Chapter", 0);
		start();
		select(item(R.id.action_sort));
		assertTrue(lit(44) && !lit(0));
		select(item(R.id.action_search));
		shadowOf(latestDialog()).clickOnItem(2);
		idle();
		shadowOf(latestDialog()).clickOnItem(4);
		idle();
		assertEquals(20, lv.getFirstVisiblePosition());
		assertOpens(tap(1), 43);
		assertEquals("Chương 44", reading().loadList().get(0));
	}

	@Test
	public void searchOffersGroupsThenScrollsToChapter() {
		// Groups span 20 chapters, so 45 chapters give 1-20, 21-40 and 41-45 at items 1 to 3.
		// Picking item 2 then item 4 ("Chapter 25") scrolls to index 24.
		addChapters(45);
		start();
		select(item(R.id.action_search));
		ShadowAlertDialog d = shadowOf(latestDialog());
		assertEquals("Chương 1 - Chương 20", d.getItems()[1]);
		assertEquals("Chương 41 - Chương 45", d.getItems()[3]);
		d.clickOnItem(2);
		idle();
		d = shadowOf(latestDialog());
		assertEquals("Chapter 25", d.getItems()[4]);
		d.clickOnItem(4);
		idle();
		assertEquals(24, lv.getFirstVisiblePosition());
	}

	@Test
	public void deleteCacheAsksThenEmptiesCache() throws Exception {
		File f = cached();
		start();
		select(item(R.id.action_delete_cache));
		// Nothing is deleted until the dialog is confirmed.
		assertTrue(f.exists());
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(f.exists());
		assertEquals(main.getString(R.string.clear_cache_complete_toast), ShadowToast.getTextOfLatestToast());
		// With no external storage mounted there is no cache folder to empty.
		Utilities.setContext(new ContextWrapper(app) {
			@Override
			public File getExternalCacheDir() {
				return null;
			}
		});
		// Clears the first toast so the next check only passes if the second run shows its own.
		ShadowToast.reset();
		select(item(R.id.action_delete_cache));
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(main.getString(R.string.clear_cache_complete_toast), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingHoldsThePreferencesTheReaderReads() {
		start();
		select(item(R.id.action_setting));
		Intent i = nextStarted();
		assertEquals(Setting.class.getName(), i.getComponent().getClassName());
		PreferenceScreen s = Robolectric.buildActivity(Setting.class, i).setup().get().getPreferenceScreen();
		// The five boolean keys all default to true and the display mode list defaults to "2".
		assertEquals(6, s.getPreferenceCount());
		for (String k : "cache next_page next_page_2 change_chapter find_page".split(" "))
			assertTrue(k, s.findPreference(k).getSharedPreferences().getBoolean(k, false));
		ListPreference l = (ListPreference) s.findPreference("che_do_hien_thi");
		assertArrayEquals(new String[] {"1", "2", "3"}, l.getEntryValues());
		assertEquals("2", l.getValue());
		// Position 0 opens the display mode list; choosing its third entry makes get_load_mode
		// return 3. Clicking position 2 toggles a preference that makes get_change_page_mode read
		// false.
		s.onItemClick(null, null, 0, 0);
		idle();
		shadowOf(latestDialog()).clickOnItem(2);
		idle();
		s.onItemClick(null, null, 2, 2);
		assertEquals(3, Utilities.get_load_mode(app));
		assertFalse(Utilities.get_change_page_mode(app));
	}

	@Test
	public void closingDeletesCacheOnlyWhenCacheIsOff() throws Exception {
		// Runs once with cache kept and once with it off; commit writes synchronously so the new
		// activity reads the value, and each pass creates its own file and activity.
		for (boolean keep : new boolean[] {true, false}) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cache", keep).commit();
			File f = cached();
			start();
			ctl.pause().stop().destroy();
			assertEquals(keep, f.exists());
		}
	}
}
