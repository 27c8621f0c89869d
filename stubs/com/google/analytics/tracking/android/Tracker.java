// Stand-in for Google Analytics v2's Tracker: each screen view is written to the log under the
// tag "GAV2" and sent nowhere.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void sendView(String appScreen) {
		// The log message is the tracking id, " view ", then the screen name, which ScreensTest
		// matches by its ending.
		Log.i("GAV2", trackingId + " view " + appScreen);
	}
}
