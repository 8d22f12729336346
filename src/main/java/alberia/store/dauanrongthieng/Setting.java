package alberia.store.dauanrongthieng;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Its values go to the default shared preferences, where the mode getters
 * of Utilities read them.
 */
public class Setting extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);
	}
}
