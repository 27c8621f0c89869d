/*
 * Shows the about string as one padded TextView set as the whole content view, with no layout
 * resource.
 */
package com.valnovia.nawim;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView about = new TextView(this);
		about.setPadding(32, 32, 32, 32);
		about.setText(R.string.about);
		setContentView(about);
	}
}
