/*
 * Shows one chapter as a swipeable pager of page images and lets the reader move between pages and
 * chapters. onCreate reads the chapter link, chapter index and start page from the launching
 * intent, then loads the page links from the data store. It then builds the pager, the indicator,
 * the buttons and a static image fetcher whose cache folder follows the load mode. Shared
 * preferences carry state across launches: Chapter and Page remember where reading stopped, and
 * Next holds the chapter index picked in a chapter dialog, or -1. While Next is not -1, the
 * lifecycle methods leave the fetcher's cache and tasks alone.
 */
package alberia.store.dauanrongthieng;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.viewpagerindicator.CirclePageIndicator;

import alberia.store.Exception.UnCaughtException;
import alberia.store.data.DataStore;
import alberia.store.fragment.ImageFragment;
import alberia.store.utils.ImageCache;
import alberia.store.utils.ImageFetcher;
import alberia.store.utils.Utilities;
import alberia.store.utils.Utils;
import alberia.store.utils.ViewPagerFixed;

/**
 * The previous, next and choose-page buttons all route to this activity's own onClick.
 */
@SuppressLint("InlinedApi")
public class ImagesActivity extends FragmentActivity implements View.OnClickListener{
	
    public static final String IMAGE_CACHE_DIR = "images";
    public static final String EXTRA_IMAGE = "extra_image";

    private ImagePagerAdapter mAdapter;
    private ViewPagerFixed mPager;
    /**
     * Static, so a single fetcher is shared across activity instances; each onCreate replaces it.
     */
    private static ImageFetcher mImageFetcher;
    
    ProgressDialog pDialog;
	ProgressDialog pd;
	/**
	 * Zero-based start page, used only while onCreate sets up the pager.
	 */
	int position;
	Context context;
	String URL;
	/**
	 * Image URL for each page, indexed by pager position; never empty after onCreate, since an
	 * empty result is replaced by one placeholder link.
	 */
	String[] links;
	/**
	 * Zero-based chapter index from the intent, or -1 when the intent has none; the chapter
	 * dialogs compare it with 0 and numberOfChapter - 1.
	 */
	int currentChapter;
	int numberOfChapter;
	CirclePageIndicator indicator;
	
	DataStore dataStore;
	
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.images_layout);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(ImagesActivity.this));
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
        	AdView adView = (AdView)this.findViewById(R.id.ad);        
            // Initiate a generic request to load it with an ad
        	AdView adView1 = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
    		
    		AdRequest ar = new AdRequest();
    		ar.addKeyword("game");
    		adView1.loadAd(ar);
        }
        context = ImagesActivity.this;
        Intent i = getIntent();
        URL = i.getStringExtra("link");
        currentChapter = i.getIntExtra("chapter", -1);
        position = i.getIntExtra("page", 0);
        // An explicit page wins. A start page of 0 falls back to the saved Page only when this is
        // the chapter saved last: reopening chapter 3 after leaving it at page 6 resumes at 6,
        // while opening chapter 4 starts at 0.
        if(position == 0){
        	if(currentChapter == Utilities.getIntFromSharedPreferences(context, "Chapter", -1)){
                position = Utilities.getIntFromSharedPreferences(context, "Page", 0);
                position = Math.max(position, 0);
            }
        }
        
        // Recorded before the links load, so the next launch can tell whether it reopens this
        // chapter.
        Utilities.putIntToSharedPreferences(context, "Chapter", currentChapter);
        
        dataStore = Utilities.getDataStore(context);
        links = Utilities.toStringArray(dataStore.getAllLinks(URL));
        numberOfChapter = dataStore.getNumberOfChapter();
        
        // With no links the pager still gets one page, backed by a single placeholder image link,
        // so the adapter's count and links.length stay equal.
        if(links.length == 0){
        	links = new String[1];
        	links[0] = "http://www.sfhmmy.gr/en/img/coming-soon.jpg";
        	mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), 1);
        }
        else{
        	 mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), links.length);
        }
        mPager = (ViewPagerFixed) findViewById(R.id.view_pager);
        mPager.setScrollDurationFactor(0.8);
        mPager.setAdapter(mAdapter);
        // Every valid index is kept; anything else restarts at 0. With 5 pages, a saved 4 stays 4,
        // and a saved 7 becomes 0.
        position = (position < links.length) ? position : 0;
        mPager.setCurrentItem(position);
        // The load mode also sets how many pages are kept alive on each side of the current one.
        mPager.setOffscreenPageLimit(Utilities.get_load_mode(context));
        //indicator
        indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);
        indicator.setRadius(5.0f);
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        	indicator.setFillColor(Color.BLACK);
        // When this mode is on, tapping the indicator turns to the next page, and on the last page
        // it offers the next chapter if chapter switching is enabled.
        if(Utilities.get_change_page_2_mode(context)){
        	indicator.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mPager.getCurrentItem() < links.length-1){
	    				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
	    			}
	    			else{
	    				if(Utilities.get_change_chapter_mode(context)){
	    					showNextChapterDialog();
	    				}
	    			}					
				}
			});
        }
        
        //.. end indicator
        
        //button
        Button btPrev = (Button)findViewById(R.id.btPrev);
        Button btNext = (Button)findViewById(R.id.btNext);
        Button btChoose = (Button)findViewById(R.id.btChoose);
        
        // The page-turn buttons get listeners only when this mode is on; the choose-page button
        // follows its own mode.
        if(Utilities.get_change_page_mode(context)){
        	Toast toast = Toast.makeText(context, "Click vào biên trái/phải màn hình để lật trang", Toast.LENGTH_SHORT);
        	toast.show();
        	btPrev.setOnClickListener(this);
        	btNext.setOnClickListener(this);
        }
        if(Utilities.get_find_page_mode(context))
        	btChoose.setOnClickListener(this);
        // end button
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int height = displayMetrics.heightPixels;
        final int width = displayMetrics.widthPixels;
        // Half the longer screen side is the size handed to the fetcher; for example, a 1280 by
        // 720 screen gives 640.
        final int longest = (height > width ? height : width)/2;
        
        String cache_dir = "";
        // Load modes 1, 2 and 3 keep separate cache folders; any other value shares the medium
        // folder with mode 2.
        switch(Utilities.get_load_mode(context)){
        case 1:
        	cache_dir = "images-high";
        	break;
        case 2:
        	cache_dir = "images-medium";
        	break;
        case 3:
        	cache_dir = "images-low";
        	break;
        default:
        	cache_dir = "images-medium";
        }
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), cache_dir);
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher = new ImageFetcher(getApplicationContext(), longest);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(true);

        // Hide the action bar on Honeycomb and newer
        if (Utils.hasHoneycomb()) {
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.hide();
        }
        // Set the current item based on the extra passed in to this activity
        final int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
        if (extraCurrentItem != -1) {
            mPager.setCurrentItem(extraCurrentItem);
        }
        

    }
    
    /**
     * Confirming stores the next chapter in Next and closes this screen. The confirming action is
     * on the negative button, while the positive button only dismisses the dialog.
     */
    private void showNextChapterDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message = " Bạn có muốn chuyển đến chương tiếp theo không? ";
        builder.setMessage(message)
               .setTitle(" Chuyển chương ")
               .setIcon(android.R.drawable.ic_media_play)
               .setCancelable(true)
               .setNegativeButton(" Chuyển ",
                       new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   // Chapters are zero-based: with 10 chapters, index 8 moves to 9, while
                	   // index 9 is the last and only gets the toast.
                	   if(currentChapter < numberOfChapter - 1){
                		   Utilities.putIntToSharedPreferences(context, "Next", currentChapter + 1);
                		   Log.w("Current chapter - Next", (currentChapter + 1) + "");
                           ImagesActivity.this.finish();
                	   }
                	   else{
                		   Toast toast = Toast.makeText(context, Utilities.LAST_CHAPTER_MESSAGE, Toast.LENGTH_SHORT);
      					   toast.show();
                	   }
                   }
               })
               .setPositiveButton(" Không chuyển ", null);
                AlertDialog alert = builder.create();
                alert.show();
    }
    
    @Override
    public void onBackPressed() {    	
    	// Leaving by Back clears any pending chapter switch, so onPause and onDestroy then flush
    	// and close the fetcher cache.
    	Utilities.putIntToSharedPreferences(context, "Next", -1);
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetcher tasks are re-enabled only when no chapter switch is pending.
        int next = Utilities.getIntFromSharedPreferences(context, "Next", -1);
    	if(next == -1)
    		mImageFetcher.setExitTasksEarly(false);
    }

    @Override
    protected void onPause() {
    	// With a switch pending, the fetcher keeps running and its cache is not flushed; the
    	// current page is saved in both cases so the chapter can be resumed.
    	int next = Utilities.getIntFromSharedPreferences(context, "Next", -1);
    	if(next == -1){
    		 mImageFetcher.setExitTasksEarly(true);
    	     mImageFetcher.flushCache();
    	}
    	Utilities.putIntToSharedPreferences(context, "Page", mPager.getCurrentItem());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
    	// The cache is closed only when no chapter switch is pending; the current page is saved
    	// again as the activity goes.
    	int next = Utilities.getIntFromSharedPreferences(context, "Next", -1);
    	if(next == -1)
    		mImageFetcher.closeCache();
    	Utilities.putIntToSharedPreferences(context, "Page", mPager.getCurrentItem());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The main adapter that backs the ViewPager.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page count, fixed at construction; it equals links.length, which getItem indexes.
         */
        private final int mSize;

        public ImagePagerAdapter(FragmentManager fm, int size) {
            super(fm);
            mSize = size;
        }

        @Override
        public int getCount() {
            return mSize;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets its image link and its zero-based position.
            return ImageFragment.newInstance(links[position], position);
        }
    }

    /**
     * Returns the static fetcher; it stays null until some onCreate has run.
     */
    public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }
    
    /**
     * Mirrors showNextChapterDialog: confirming stores currentChapter - 1 in Next and finishes,
     * and at chapter 0 or below (including the -1 default) it only shows a toast.
     */
    private void showPreviousChapterDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		String message = " Bạn có muốn chuyển đến chương trước không? ";
        builder.setMessage(message)
               .setTitle(" Chuyển chương ")
               .setIcon(android.R.drawable.ic_media_play)
               .setCancelable(true)
               .setNegativeButton(" Chuyển ",
                       new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   if(currentChapter > 0){
                		   Utilities.putIntToSharedPreferences(context, "Next", currentChapter - 1);
                           ImagesActivity.this.finish();
                	   }
                	   else{
                		   Toast toast = Toast.makeText(context, Utilities.FIRST_CHAPTER_MESSAGE, Toast.LENGTH_SHORT);
      					   toast.show();
                	   }
                   }
               })
               .setPositiveButton(" Không chuyển ", null);
                AlertDialog alert = builder.create();
                alert.show();
    }
    
    @Override
	public void onClick(View v) {
		// At either end of the pager, the buttons offer the neighbouring chapter only when chapter
		// switching is enabled; otherwise they do nothing there.
		switch(v.getId()){
		case R.id.btPrev:
			if(mPager.getCurrentItem() > 0){
				mPager.setCurrentItem(mPager.getCurrentItem() - 1);
			}
			else{
				// đang ở trang 1
				if(Utilities.get_change_chapter_mode(context)){
					this.showPreviousChapterDialog();
				}	
			}
			break;
		case R.id.btNext:
			if(mPager.getCurrentItem() < links.length-1){
				mPager.setCurrentItem(mPager.getCurrentItem() + 1);
			}
			else{
				// đang ở trang cuối cùng
				if(Utilities.get_change_chapter_mode(context)){
					this.showNextChapterDialog();
				}					
			}
			break;
		case R.id.btChoose:
			this.showInputPageDialog();
			break;
		}
	}
    
    private void showInputPageDialog(){
    	AlertDialog.Builder alert = new AlertDialog.Builder(context);

    	alert.setTitle(" Chọn trang: ");
    	alert.setMessage(" Nhập vào trang bạn muốn chuyển đến: ");

    	// Set an EditText view to get user input 
    	final EditText input = new EditText(context);
    	// Input is limited to two digits, so at most 99 can be typed.
    	InputFilter[] filterArray = new InputFilter[2];
    	filterArray[0] = new InputFilter.LengthFilter(2);
    	filterArray[1] = DigitsKeyListener.getInstance();
    	input.setFilters(filterArray);
    	input.setKeyListener(DigitsKeyListener.getInstance());
    	alert.setView(input);

    	alert.setPositiveButton(" Đồng ý ", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int whichButton) {
    	  String value = input.getText().toString();
    	  try{
    		  // Pages are shown one-based, so typing 3 opens index 2. Values outside 1 to
    		  // links.length get a toast, and empty input makes parseInt throw, which is caught
    		  // and ignored.
    		  int p = Integer.parseInt(value);
    		  if((p >= 1) && (p <= links.length))
    			  mPager.setCurrentItem(p-1);
    		  else{
    			  Toast toast = Toast.makeText(context, Utilities.NOT_EXIST_PAGE_MESSAGE, Toast.LENGTH_SHORT);
					toast.show();
    		  }
    	  }catch(Exception e){
    		  
    	  }
    	  }
    	});

    	alert.setNegativeButton(" Hủy chọn ", null);

    	alert.show();
    }
    
    
}
