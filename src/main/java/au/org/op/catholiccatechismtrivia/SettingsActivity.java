package au.org.op.catholiccatechismtrivia;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows the preferences from R.xml.preferences (sound, vibration, opening screen). The framework
 * stores them in the default shared preferences, where the other screens read them.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
