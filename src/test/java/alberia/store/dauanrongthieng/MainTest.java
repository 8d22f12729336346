/*
 * Checks Main's navigation drawer under Robolectric: which rows swap the fragment in R.id.main and
 * which open a link, how the highlighted row and its arrow follow the saved Menu position, and how
 * back returns to Reading and then, after a confirm dialog, closes the database and finishes. The
 * drawer only moves as frames are drawn, so tap and frames draw the decor view while advancing the
 * main looper.
 */
package alberia.store.dauanrongthieng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import alberia.store.AppTest;
import alberia.store.fragment.Rating;
import alberia.store.fragment.Reading;
import alberia.store.fragment.Report;
import alberia.store.fragment.Store;
import alberia.store.utils.Utilities;

public class MainTest extends AppTest {

	public static Main start() {
		Main m = Robolectric.buildActivity(Main.class).setup().get();
		idle();
		return m;
	}

	/** Opens the drawer, taps row pos and lets the drawer close, as a user does. */
	public static void tap(Main m, int pos) {
		ListView list = (ListView) m.findViewById(R.id.drawer);
		((DrawerLayout) m.findViewById(R.id.drawer_layout)).openDrawer(list);
		frames(m);
		// getChildAt counts visible rows only, so the drawer position is offset by the first
		// visible one.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
		frames(m);
	}

	/** The drawer slides only as frames are drawn, which the host does not do by itself. */
	private static void frames(Main m) {
		View decor = m.getWindow().getDecorView();
		Canvas c = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		// Fifty frames of 20 ms give about one second of looper time for the drawer to slide.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			decor.draw(c);
		}
	}

	private void assertAt(Main m, int pos, Class<?> fragment) {
		assertEquals(m.getResources().getStringArray(R.array.menu_item_array)[pos], m.getActionBar().getTitle());
		assertEquals(fragment, m.getSupportFragmentManager().findFragmentById(R.id.main).getClass());
		assertEquals(pos, Utilities.getIntFromSharedPreferences(app, "Menu", -1));
		ListView list = (ListView) m.findViewById(R.id.drawer);
		// All six rows must be on screen here: only the row at pos has the trang_xam background
		// and the arrow, the others xam and non_arrow.
		for (int i = 0; i < 6; i++) {
			View row = list.getChildAt(i);
			assertEquals(m.getResources().getColor(i == pos ? R.color.trang_xam : R.color.xam), ((ColorDrawable) row.getBackground()).getColor());
			ImageView arrow = (ImageView) row.findViewById(R.id.arrow);
			assertEquals(i == pos ? R.drawable.arrow : R.drawable.non_arrow, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void drawerRowsSwapFragmentsOrOpenLinks() {
		Main m = start();
		assertAt(m, 1, Reading.class);
		// Rows 2 and 3 open the store page and the rating link by ACTION_VIEW and leave Reading in
		// place.
		for (int pos = 2; pos < 4; pos++) {
			tap(m, pos);
			Intent i = nextStarted();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(pos == 2 ? Utilities.play_store : Utilities.rate_link, i.getDataString());
			assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.main) instanceof Reading);
		}
		DrawerLayout drawer = (DrawerLayout) m.findViewById(R.id.drawer_layout);
		drawer.openDrawer(Gravity.START);
		frames(m);
		drawer.closeDrawers();
		frames(m);
		// Opening and closing the drawer without a tap starts nothing.
		assertNull(nextStarted());
		// Indexed by row; only rows 0, 4 and 5 swap the fragment, so the others are null.
		Class<?>[] fragments = { Store.class, null, null, null, Rating.class, Report.class };
		for (int pos : new int[] { 0, 4, 5 }) {
			tap(m, pos);
			assertAt(m, pos, fragments[pos]);
		}
	}

	private static boolean lit(Main m, int pos) {
		ListView list = (ListView) m.findViewById(R.id.drawer);
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		return ((ColorDrawable) row.getBackground()).getColor() == m.getResources().getColor(R.color.trang_xam);
	}

	@Test
	@Config(qualifiers = "w470dp-h200dp")
	public void scrolledDrawerMovesTheHighlightAndBackReturnsToReading() {
		Main m = start();
		ListView list = (ListView) m.findViewById(R.id.drawer);
		list.setSelection(5);
		frames(m);
		assertTrue(list.getFirstVisiblePosition() > 1);
		tap(m, 5);
		assertTrue(lit(m, 5));
		list.setSelection(0);
		frames(m);
		assertFalse(lit(m, 1));
		m.onBackPressed();
		idle();
		assertTrue(lit(m, 1));
		assertEquals(1, Utilities.getIntFromSharedPreferences(app, "Menu", -1));
		list.setSelection(5);
		frames(m);
		assertFalse(lit(m, 5));
	}

	@Test
	public void backReturnsToReadingThenExitClosesDatabase() {
		Main m = start();
		tap(m, 5);
		m.onBackPressed();
		idle();
		assertAt(m, 1, Reading.class);
		m.onBackPressed();
		idle();
		// Back at Reading asks to exit; the positive button closes the database and finishes Main.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertFalse(Utilities.getDataStore(app).myDataBase.isOpen());
		assertTrue(m.isFinishing());
	}
}
