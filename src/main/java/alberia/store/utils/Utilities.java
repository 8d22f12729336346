/*
 * Holds app-wide static state and helpers. Integer and string preferences go to a private
 * preferences file named after the device's ANDROID_ID, which is read once and cached. The
 * reader-mode getters instead read the default preferences and copy each value into its matching
 * static flag. A single DataStore is created lazily from the application context. The static
 * context used by deleteExternalData is set either by setContext or by the first mode getter that
 * receives a context.
 */
package alberia.store.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import alberia.store.Exception.UnCaughtException;
import alberia.store.data.DataStore;

public class Utilities {
	public static boolean DATABASE_ALLOW_UPDATE = false;
	public static String URL = "http://blogtruyen.com/truyen/dau-an-rong-thieng";
	public static boolean hasNew = false;
	public static String message = "";
	public static String dbName = "dart";
	/**
	 * Starts at 2, the same default get_load_mode uses when the preference is missing.
	 */
	public static int LOAD_MODE = 2;
	/**
	 * These flags keep the last value read by their getters and default to true, as the getters
	 * do.
	 */
	public static boolean CACHE_MANAGEMENT_MODE = true;
	public static boolean CHANGE_PAGE_MODE = true;
	public static boolean GO_TO_PAGE_MODE = true;
	public static boolean CHANGE_PAGE_2_MODE = true;
	public static boolean CHANGE_CHAPTER_MODE = true;
	
	public static final CharSequence NOT_EXIST_PAGE_MESSAGE =  "Trang bạn cần tìm không tồn tại";
	public static final CharSequence LAST_CHAPTER_MESSAGE =  "Bạn đang đọc chương cuối cùng";
	public static final CharSequence FIRST_CHAPTER_MESSAGE =  "Bạn đang đọc chương đầu tiên";
	
	/**
	 * The empty string means the device id has not been read yet.
	 */
	static String android_id = "";
	public static String play_store = "market://search?q=pub:SamplePublisher";
	public static String rate_link = "market://details?id=alberia.store.dauanrongthieng";
	public static boolean isAZ = true;
	
	public static void setContext(Context context) {
		Utilities.context = context;
	}
	/**
	 * Reads the id only while the cache is empty. Each preference helper calls this first so the
	 * file name is known before the file is opened.
	 */
	private static void checkAndroidId(Context context) {
		if (android_id.equals("")) {
			android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		
	}

	public static void putIntToSharedPreferences(Context context, String key, int value) {
		checkAndroidId(context);
		// Naming the file after the device id keeps these values apart from the default
		// preferences read by the mode getters.
		SharedPreferences sharedPref = context.getSharedPreferences(android_id, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putInt(key, value);
		// commit writes synchronously, so the value is on disk when this returns.
		editor.commit();
	}

	public static int getIntFromSharedPreferences(Context context, String key, int defaultValue) {
		checkAndroidId(context);
		SharedPreferences sharedPref = context.getSharedPreferences(android_id, Context.MODE_PRIVATE);
		return sharedPref.getInt(key, defaultValue);
	}

	public static void putStringToSharedPreferences(Context context, String key, String value) {
		checkAndroidId(context);
		SharedPreferences sharedPref = context.getSharedPreferences(android_id, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getStringFromSharedPreferences(Context context, String key, String defaultValue) {
		checkAndroidId(context);
		SharedPreferences sharedPref = context.getSharedPreferences(android_id, Context.MODE_PRIVATE);
		return sharedPref.getString(key, defaultValue);
	}


	static DataStore ds; 
	public static void setUpDatabase(Context context) {
		ds = new DataStore(context);
	}

	/**
	 * Passing the application context means the shared store does not keep an activity alive.
	 */
	public static DataStore getDataStore(Context c) {
		if (ds == null) setUpDatabase(c.getApplicationContext());
		return ds;
	}

	public static void closeDatabase() {
		if (ds != null) ds.close();
	}

	public static void setDefaultUncaughtExceptionHandler(Context context) {
		Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(context)); 
	}
	
	/**
	 * Copies the list in iteration order, so an empty list gives an empty array.
	 */
	public static String[] toArray(ArrayList<String> a) {
		String[] result = new String[a.size()];
		int count = 0;
		Iterator<String> iter = a.iterator();
		while (iter.hasNext()) {
			result[count++] = iter.next();
		}
		return result;
	}
	
	/**
	 * Returns a new array and leaves the input unchanged, for example {a, b, c} becomes {c, b, a}.
	 */
	public static String[] reverse(String[] a) {
		String[] result = new String[a.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = a[result.length - 1 - i];
		}
		return result;
	}

	/**
	 * Needs the static context set first, through setContext or one of the mode getters. With no
	 * external storage mounted there is no cache folder, and false is returned.
	 */
	public static boolean deleteExternalData() {
		File dir = getExternalCacheDir(context);
		return dir != null && deleteDirectory(dir);
	}
	/**
	 * Deletes depth first because File.delete only removes empty folders. Failures on children are
	 * ignored, so the result reflects only the final delete of path. If listFiles returns null, as
	 * for a plain file or an unreadable folder, this returns true and leaves path in place.
	 */
	public static boolean deleteDirectory(File path) {
		if( path.exists() ) {
			File[] files = path.listFiles();
			if (files == null) {
				return true;
			}
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
					deleteDirectory(files[i]);
				}
				else {
					files[i].delete();
				}
			}
		}
		return(path.delete());
	}
	@TargetApi(8)
	public static File getExternalCacheDir(Context context) {
		// From API 8 the platform method gives the folder. It returns null when storage is
		// unavailable.
		if (Utils.hasFroyo()) {
			return context.getExternalCacheDir();
		}

		// Before Froyo we need to construct the external cache dir ourselves
		final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
		// For package alberia.store.dauanrongthieng this gives <external
		// root>/Android/data/alberia.store.dauanrongthieng/cache/. The folder is not created here.
		return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
	}
	
	/**
	 * Returns 2 when neither a stored nor a passed context exists. Otherwise it re-reads the
	 * preference on every call.
	 */
	public static int get_load_mode(Context c) {
		if (context == null){
			if (c == null) return 2;
			context = c.getApplicationContext();
		}
		// The list preference is stored as a string, so it is parsed here, and a non-numeric value
		// throws NumberFormatException.
		LOAD_MODE = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("che_do_hien_thi", "2"));
		return LOAD_MODE;
	}
	/**
	 * Unlike get_load_mode, c must be non-null while the static context is unset.
	 */
	public static boolean get_memory_management_mode(Context c) {
		if (context == null) context = c.getApplicationContext();
		CACHE_MANAGEMENT_MODE = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cache", true);
		return CACHE_MANAGEMENT_MODE;
	}
	public static boolean get_change_page_mode(Context c) {
		if (context == null) context = c.getApplicationContext();
		CHANGE_PAGE_MODE = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("next_page", true);
		return CHANGE_PAGE_MODE;
	}
	public static boolean get_change_page_2_mode(Context c) {
		if (context == null) context = c.getApplicationContext();
		CHANGE_PAGE_2_MODE = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("next_page_2", true);
		return CHANGE_PAGE_2_MODE;
	}
	public static boolean get_change_chapter_mode(Context c) {
		if (context == null) context = c.getApplicationContext();
		CHANGE_CHAPTER_MODE = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("change_chapter", true);
		return CHANGE_CHAPTER_MODE;
	}
	public static boolean get_find_page_mode(Context c) {
		if (context == null) context = c.getApplicationContext();
		GO_TO_PAGE_MODE = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("find_page", true);
		return GO_TO_PAGE_MODE;
	}
	public static CharSequence[] toCharSequenceArray(ArrayList<CharSequence> a) {
		CharSequence[] result = new CharSequence[a.size()];
		int count = 0;
		Iterator<CharSequence> iter = a.iterator();
		while (iter.hasNext()) {
			result[count++] = iter.next();
		}
		return result;
	}
	public static String[] toStringArray(ArrayList<String> a) {
		String[] result = new String[a.size()];
		int count = 0;
		Iterator<String> iter = a.iterator();
		while (iter.hasNext()) {
			result[count++] = iter.next();
		}
		return result;
	}
	/**
	 * Each element is unboxed, so a null entry throws NullPointerException.
	 */
	public static int[] toIntegerArray(ArrayList<Integer> a) {
		int[] result = new int[a.size()];
		int count = 0;
		Iterator<Integer> iter = a.iterator();
		while (iter.hasNext()) {
			result[count++] = iter.next();
		}
		return result;
	}
	/**
	 * The mode getters store the application context here, but setContext stores whatever context
	 * it is given.
	 */
	public static Context context;
}
