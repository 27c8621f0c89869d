/*
 * Checks what InitActivity leaves on first and later launches: the unpacked nawin.db, a single
 * 30-minute repeating alarm for GetService, and a start of IndexActivity.
 */
package com.valnovia.nawim;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppCase {

	private void assertGetServiceEvery30Minutes() {
		AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarm).getScheduledAlarms();
		// Still one alarm after two launches, since setting an alarm with a matching PendingIntent
		// replaces the earlier one.
		assertEquals(1, alarms.size());
		assertEquals(30 * 60 * 1000L, alarms.get(0).getIntervalMs());
		assertEquals(GetService.class.getName(), shadowOf(alarms.get(0).operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void firstLaunchUnpacksTheDatabaseSchedulesTheServiceAndOpensIndex() {
		install();

		assertTrue(app.getDatabasePath("nawin.db").length() > 0);
		assertEquals("Stage 1 (Araham)", common.udf_translate(app, "1"));
		assertGetServiceEvery30Minutes();
	}

	@Test
	public void laterLaunchShowsEnterSchedulesTheServiceAndOpensIndex() {
		install();

		InitActivity init = open(InitActivity.class);
		// A later launch shows the Enter prompt yet still opens IndexActivity by itself; the
		// visible button opens it once more.
		assertEquals("Click on Enter", text(init, R.id.rowText));
		assertOpens(IndexActivity.class);
		assertGetServiceEvery30Minutes();

		View enter = init.findViewById(R.id.btnEnter);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		assertOpens(IndexActivity.class);
	}
}
