/*
 * Checks the first start: with no database file, Splash creates one holding three chapters, resets
 * Next to -1, and starts Main no sooner than five seconds later.
 */
package alberia.store.dauanrongthieng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import alberia.store.AppTest;
import alberia.store.utils.Utilities;

public class SplashTest extends AppTest {

	@Test
	public void firstStartCopiesDatabaseAndStartsMainAfterFiveSeconds() throws Exception {
		File db = app.getDatabasePath("dart.db");
		db.delete();
		Utilities.putIntToSharedPreferences(app, "Next", 3);
		long start = System.currentTimeMillis();
		Robolectric.buildActivity(Splash.class).setup();
		assertTrue(db.exists());
		assertEquals(3, Utilities.getDataStore(app).getNumberOfChapter());
		assertEquals(-1, Utilities.getIntFromSharedPreferences(app, "Next", 0));
		// A second splash screen that the user leaves at once starts nothing.
		Robolectric.buildActivity(Splash.class).setup().pause();
		long left = System.currentTimeMillis();
		Intent intent = null;
		// Polls for up to ten seconds, as the splash delay passes in real time.
		while (intent == null && System.currentTimeMillis() - start < 10000) {
			Thread.sleep(100);
			intent = nextStarted();
		}
		assertNotNull(intent);
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertEquals(Main.class.getName(), intent.getComponent().getClassName());
		// Waits until half a second past the paused splash's five seconds, so any intent it
		// started would be caught by the check below.
		Thread.sleep(Math.max(0, left + 5500 - System.currentTimeMillis()));
		assertNull(nextStarted());
	}
}
