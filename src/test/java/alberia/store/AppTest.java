package alberia.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import alberia.store.utils.Utilities;

/**
 * What every test starts from: a device with an id, and the set-up that Splash does. The app's
 * statics outlive a test, so they are set again each time.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
		Utilities.setContext(app);
		Utilities.closeDatabase();
		Utilities.setUpDatabase(app);
		Utilities.isAZ = true;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Clicks a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
	protected static void clickDialog(int which) {
		latestDialog().getButton(which).performClick();
		idle();
	}
}
