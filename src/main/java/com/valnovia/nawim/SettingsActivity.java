/*
 * Inflates the preference XML and lets the framework save each box; the tests show GetService and
 * CountActivity reading checkBox1 to checkBox3.
 */
package com.valnovia.nawim;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Check boxes checkBox1 (evening counting reminder), checkBox2 (vegetarian-day reminder) and
 * checkBox3 (vibrate on each tap) in the default SharedPreferences, all on by default.
 */
public class SettingsActivity extends PreferenceActivity {

	/**
	 * Only silences the warning for the deprecated activity-level preference call.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
