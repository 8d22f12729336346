/*
 * Robolectric tests for the side rows of Main and the app's error mail. Row taps go through
 * MainTest.tap, and every check reads the next activity start the app requested, so an intent that
 * was not started makes the test fail. The store and rating rows open ACTION_VIEW links and show
 * the intro text, the report row mails the chosen topic through a chooser, find_us opens Fanpage
 * whose WebView loads the fan page, and an uncaught exception on any thread mails a bug report and
 * kills the process.
 */
package alberia.store.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import alberia.store.AppTest;
import alberia.store.dauanrongthieng.Fanpage;
import alberia.store.dauanrongthieng.Main;
import alberia.store.dauanrongthieng.MainTest;
import alberia.store.dauanrongthieng.R;
import alberia.store.utils.Utilities;

public class SideScreensTest extends AppTest {

	/** The link opens once: rebuilding the screen from saved state does not open it again. */
	private void assertOpensAndShowsIntro(int row, String url) {
		ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
		Main m = c.get();
		MainTest.tap(m, row);
		Intent i = nextStarted();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(url, i.getDataString());
		assertEquals(app.getString(R.string.intro), ((TextView) m.findViewById(R.id.intro)).getText().toString());
		// Recreating replays saved state; if the link were started again, nextStarted would return
		// a second intent here.
		c.recreate();
		idle();
		assertNull(nextStarted());
	}

	/** The mail inside the chooser started last. */
	private Intent mail() {
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The real mail rides inside the chooser as EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertArrayEquals(new String[] { "support@mail.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		return send;
	}

	@Test
	public void storeOpensStoreSearch() {
		assertOpensAndShowsIntro(0, "market://search?q=pub:SamplePublisher");
	}

	@Test
	public void ratingOpensRateLink() {
		assertOpensAndShowsIntro(4, Utilities.rate_link);
	}

	@Test
	public void reportMailsChosenTopicAndFindUsOpensFanpage() {
		Main m = MainTest.start();
		// Row 5 is tapped on each pass so each topic gets a fresh dialog. Topic 0 mails device
		// details including Build.MODEL, while topic 2 sends an empty body; the subject is always
		// the topic text in brackets.
		for (int topic : new int[] { 0, 2 }) {
			MainTest.tap(m, 5);
			CharSequence[] topics = shadowOf(latestDialog()).getItems();
			shadowOf(latestDialog()).clickOnItem(topic);
			Intent send = mail();
			assertEquals("[" + topics[topic] + "]", send.getStringExtra(Intent.EXTRA_SUBJECT));
			String text = send.getStringExtra(Intent.EXTRA_TEXT);
			if (topic == 0)
				assertTrue(text.startsWith("Thông tin máy:") && text.contains(" - Model (and Product): " + Build.MODEL));
			else
				assertEquals("", text);
		}
		m.findViewById(R.id.find_us).performClick();
		assertEquals(Fanpage.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void fanpageLoadsFanPage() {
		Fanpage f = Robolectric.buildActivity(Fanpage.class).setup().get();
		WebView web = (WebView) ((ViewGroup) f.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.facebook.com/SamplePublisher", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void uncaughtExceptionMailsBugReportAndKillsProcess() throws Exception {
		// The app's handler would otherwise stay installed for later tests, so the previous one is
		// put back in finally.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		try {
			MainTest.start();
			Thread t = new Thread(() -> {
				throw new IllegalStateException("boom");
			});
			t.start();
			// The handler runs on the failing thread before it ends, so after join the mail has
			// been started; the timeout keeps a stuck thread from hanging the test. The trace
			// names this test class because the lambda is defined here.
			t.join(10000);
			Intent send = mail();
			assertEquals("[ Báo lỗi phần mềm ]", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom\n\tat " + getClass().getName()));
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
