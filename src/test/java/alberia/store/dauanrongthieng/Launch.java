package alberia.store.dauanrongthieng;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here: gives the device an id, launches Splash, and
 * launches the Main intent that Splash's timer asks for, as the system would. Prints what Main shows.
 * Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
		Robolectric.buildActivity(Splash.class).setup();
		Intent intent = null;
		for (int i = 0; i < 100 && intent == null; i++) {
			Thread.sleep(100);
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Title: " + main.getActionBar().getTitle());
		ListView drawer = (ListView) main.findViewById(R.id.drawer);
		for (int i = 0; i < drawer.getAdapter().getCount() - 1; i++) {
			System.out.println("Drawer: " + drawer.getAdapter().getItem(i));
		}
		ListView chapters = (ListView) main.findViewById(android.R.id.list);
		for (int i = 0; i < chapters.getAdapter().getCount(); i++) {
			android.view.View row = chapters.getAdapter().getView(i, null, chapters);
			System.out.println("Chapter: " + ((TextView) row.findViewById(R.id.tvChapter)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.tvNum)).getText() + " | " + ((TextView) row.findViewById(R.id.tvDate)).getText());
		}
	}
}
