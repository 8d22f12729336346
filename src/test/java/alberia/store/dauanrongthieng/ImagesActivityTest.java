/*
 * Drives the reader activity under Robolectric against a local HTTP server that serves stub
 * images, with three chapters of three pages whose links point at that server. ImageFetcher loads
 * on pool threads and posts results to the main looper, so shown polls and idles until a page view
 * holds its image. The tests cover the saved reading position, page scaling and both cache levels,
 * page and chapter buttons, the choose-page dialog, and what leaving the activity saves and stops.
 */
package alberia.store.dauanrongthieng;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import alberia.store.AppTest;
import alberia.store.adapter.ViewPagerAdapter;
import alberia.store.data.DataStore;
import alberia.store.utils.ImageFetcher;
import alberia.store.utils.Utilities;

public class ImagesActivityTest extends AppTest {
	HttpServer server;
	String base;

	/** Serves stubs/pages and points the chapters' page links (chapter link "c<id>") at it. */
	@Before
	public void serve() throws Exception {
		// Port 0 takes any free port, and base is built from the one given; each request path maps
		// to a file under stubs/pages.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", x -> {
			byte[] b = Files.readAllBytes(Paths.get("stubs/pages" + x.getRequestURI().getPath()));
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort() + "/";
		DataStore ds = Utilities.getDataStore(app);
		ds.format();
		for (int c = 0; c < 3; c++) {
			ds.addChapter(c, "Chương " + (c + 1), "c" + c, "0", "d");
			// Chapter c's pages live in folder c + 1 and are added last page first, so the tests
			// rely on the store ordering them.
			for (int p = 3; p > 0; p--) ds.addLink(c, p, base + (c + 1) + "/" + p + ".png");
		}
	}

	@After
	public void stop() {
		server.stop(0);
	}

	ActivityController<ImagesActivity> start(int chapter) {
		return Robolectric.buildActivity(ImagesActivity.class, new Intent(app, ImagesActivity.class)
				.putExtra("link", "c" + chapter).putExtra("chapter", chapter)).setup();
	}

	static ViewPager pager(ImagesActivity a) {
		return a.findViewById(R.id.view_pager);
	}

	static void click(ImagesActivity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The page view showing url, once its image is set. */
	static ImageView shown(View root, String url) throws Exception {
		// ImageFetcher tags each view with the link it waits for, so the view is found by tag;
		// after ten seconds the wait gives up and the test fails.
		long end = System.currentTimeMillis() + 10000;
		ImageView v;
		while (((v = root.findViewWithTag(url)) == null || v.getDrawable() == null) && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		assertNotNull(v.getDrawable());
		return v;
	}

	@Test
	public void pagesLoadScaledAndCachedAtTheSavedPage() throws Exception {
		Utilities.putIntToSharedPreferences(app, "Chapter", 1);
		Utilities.putIntToSharedPreferences(app, "Page", 2);
		ActivityController<ImagesActivity> c = start(1);
		ImagesActivity a = c.get();
		// The saved Chapter 1 and Page 2 match the chapter opened, so the pager starts on the
		// third page, 2/3.png.
		assertEquals(2, pager(a).getCurrentItem());
		String url = base + "2/3.png";
		Bitmap b = ((BitmapDrawable) shown(pager(a), url).getDrawable()).getBitmap();
		DisplayMetrics m = a.getResources().getDisplayMetrics();
		// decodeScaled leaves the longer side between size and twice size, so the height is
		// expected in that band, with size at half the longer screen side.
		int half = Math.max(m.widthPixels, m.heightPixels) / 2;
		assertTrue(b.getHeight() >= half && b.getHeight() < 2 * half);
		ImageView v = new ImageView(a);
		// A memory-cache hit is set at once, without the executor, so the very same Bitmap comes
		// back.
		a.getImageFetcher().loadImage(url, v);
		assertSame(b, ((BitmapDrawable) v.getDrawable()).getBitmap());
		((CirclePageIndicator) a.findViewById(R.id.indicator)).setCurrentItem(0);
		assertEquals(0, pager(a).getCurrentItem());
		c.pause().stop().destroy();
		server.stop(0);
		// With the server stopped the page can only come from the disk cache, kept in
		// images-medium; che_do_hien_thi set to 1 moves it to images-high.
		shown(pager(start(1).get()), url);
		File ext = Utilities.getExternalCacheDir(app);
		assertTrue(new File(ext, "images-medium/journal").exists());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("che_do_hien_thi", "1").commit();
		start(0);
		assertTrue(new File(ext, "images-high/journal").exists());
	}

	@Test
	public void buttonsAndIndicatorTurnPagesAndChapters() {
		ImagesActivity a = start(2).get();
		// At the first page Prev asks by dialog; its negative button stores the previous chapter
		// under Next and finishes.
		click(a, R.id.btPrev);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, Utilities.getIntFromSharedPreferences(app, "Next", -1));
		assertTrue(a.isFinishing());
		a = start(1).get();
		click(a, R.id.btNext);
		assertEquals(1, pager(a).getCurrentItem());
		click(a, R.id.btPrev);
		assertEquals(0, pager(a).getCurrentItem());
		// Clicking the indicator also moves one page on, so from page 0 a single Next lands on
		// page 2.
		click(a, R.id.indicator);
		click(a, R.id.btNext);
		assertEquals(2, pager(a).getCurrentItem());
		click(a, R.id.btNext);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, Utilities.getIntFromSharedPreferences(app, "Next", -1));
		assertTrue(a.isFinishing());
		a = start(2).get();
		pager(a).setCurrentItem(2);
		click(a, R.id.btNext);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// There is no chapter after 2 or before 0, so the dialog ends in a toast and the activity
		// stays.
		assertEquals(Utilities.LAST_CHAPTER_MESSAGE, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		click(start(0).get(), R.id.btPrev);
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Utilities.FIRST_CHAPTER_MESSAGE, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readingOpensTheNextChapterOnResume() {
		ActivityController<Main> m = Robolectric.buildActivity(Main.class).setup();
		idle();
		Utilities.putIntToSharedPreferences(app, "Next", 1);
		m.pause().resume();
		idle();
		Intent i = nextStarted();
		assertEquals(ImagesActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("c1", i.getStringExtra("link"));
		assertEquals(1, i.getIntExtra("chapter", -1));
	}

	/**
	 * Opens the choose-page dialog, types text and confirms; pages are typed from 1, so "3"
	 * selects item 2.
	 */
	static EditText choose(ImagesActivity a, String text) {
		click(a, R.id.btChoose);
		EditText e = (EditText) shadowOf(latestDialog()).getView();
		e.setText(text);
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		return e;
	}

	@Test
	public void choosePageMovesThePager() {
		ImagesActivity a = start(0).get();
		choose(a, "3");
		assertEquals(2, pager(a).getCurrentItem());
		// The field keeps two characters, so "994" becomes 99, a page that does not exist; an
		// empty entry leaves the pager where it was.
		assertEquals("99", choose(a, "994").getText().toString());
		assertEquals(Utilities.NOT_EXIST_PAGE_MESSAGE, ShadowToast.getTextOfLatestToast());
		choose(a, "");
		assertEquals(2, pager(a).getCurrentItem());
	}

	@Test
	public void leavingSavesThePageStopsTheFetcherAndClosesTheCache() throws Exception {
		ActivityController<ImagesActivity> c = start(0);
		for (int p = 1; p < 4; p++) shown(pager(c.get()), base + "1/" + p + ".png");
		c.pause().stop().destroy();
		c = start(0);
		ImagesActivity a = c.get();
		// The first activity downloaded these pages; this one reads each back from disk once,
		// which the three READ lines below check.
		for (int p = 1; p < 4; p++) shown(pager(a), base + "1/" + p + ".png");
		pager(a).setCurrentItem(2);
		Utilities.putIntToSharedPreferences(app, "Next", 1);
		a.onBackPressed();
		// Back clears a pending Next to -1, and pause stores the current item as Page.
		assertEquals(-1, Utilities.getIntFromSharedPreferences(app, "Next", 0));
		c.pause();
		assertEquals(2, Utilities.getIntFromSharedPreferences(app, "Page", 0));
		Path journal = new File(Utilities.getExternalCacheDir(app), "images-medium/journal").toPath();
		assertEquals(3, Files.readAllLines(journal).stream().filter(l -> l.startsWith("READ")).count());
		c.stop().destroy();
		ImageFetcher f = a.getImageFetcher();
		ImageView v = new ImageView(a);
		f.loadImage(base + "2/1.png", v);
		Thread.sleep(300);
		idle();
		assertNull(v.getDrawable());
		long lines = Files.readAllLines(journal).size();
		f.setExitTasksEarly(false);
		f.loadImage(base + "2/2.png", v);
		shown(v, base + "2/2.png");
		// After destroy the fetcher drops loads until early exit is cleared; the later load works,
		// but the journal gains no line, so destroy closed the disk cache.
		assertEquals(lines, Files.readAllLines(journal).size());
	}

	@Test
	public void portraitAdShowsNothing() {
		ImagesActivity a = start(0).get();
		assertEquals(Configuration.ORIENTATION_PORTRAIT, a.getResources().getConfiguration().orientation);
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void viewPagerAdapterGivesAnImageFragmentPerLink() throws Exception {
		ImagesActivity a = start(0).get();
		String u = base + "3/2.png";
		// The adapter makes one ImageFragment per link, and the second page is built as the
		// current page's neighbour.
		pager(a).setAdapter(new ViewPagerAdapter(a.getSupportFragmentManager(), new ArrayList<>(List.of(base + "3/1.png", u))));
		shown(pager(a), u);
	}
}
