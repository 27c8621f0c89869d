/*
 * Starts GetService under a chosen wall-clock time and checks tb_current and the posted
 * notifications. A finished day gains its next row only when that row falls today, an unfinished
 * day brings the counting reminder at 21:10, and a vegetarian day brings its own reminder at
 * 06:10, each behind its setting. clock() moves the default zone, so today's weekday can change
 * with it.
 */
package com.valnovia.nawim;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReminderTest extends AppCase {
	/**
	 * Kept so restoreZone() can undo the zone each test sets.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Sets the default time zone to one where the wall clock now reads hour:minute:30. */
	private static void clock(int hour, int minute) {
		long day = 24 * 60 * 60 * 1000L;
		// Target time of day minus the UTC time of day, in (-day, day); at 03:00:00 UTC a target
		// of 21:10:30 gives 18h 10m 30s.
		long offset = ((hour * 60 + minute) * 60 * 1000L + 30000 - System.currentTimeMillis() % day) % day;
		// Folds the offset into [-12h, 12h): 18h 10m 30s becomes -5h 49m 30s, so local time reads
		// 21:10:30 of the previous day.
		offset = offset < -day / 2 ? offset + day : offset >= day / 2 ? offset - day : offset;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
	}

	/** A stage 1 row whose next row's weekday is today. */
	private static int rowBeforeToday() {
		// Rows 1-7 of stage 1 run Monday to Sunday, so next is today's row; on a Monday it is 1
		// and row 7 is returned, since row 8 is also a Monday.
		int next = WEEK.indexOf(common.getToday()) + 1;
		return next == 1 ? 7 : next - 1;
	}

	private void startService() {
		// Flags 0 and start id 1; the check confirms the service stopped itself during this start.
		GetService service = Robolectric.buildService(GetService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/** Each tb_current row as getid * 10 + done. */
	private int[] currentRows() {
		DatabaseUtil db = new DatabaseUtil(app).open();
		Cursor c = db.fetchCurrent();
		int[] rows = new int[c.getCount()];
		for (int i = 0; i < rows.length; i++, c.moveToNext()) {
			// Columns 1 and 0 give getid and done; row 3 done encodes as 31.
			rows[i] = c.getInt(1) * 10 + c.getInt(0);
		}
		db.close();
		return rows;
	}

	@Test
	public void serviceMovesAFinishedDayOnThenRemindsAt2110() {
		install();
		clock(21, 10);
		int row = rowBeforeToday();
		current(row, true);

		startService();
		// The finished row stays and its successor is added unfinished, with no reminder on this
		// run.
		assertArrayEquals(new int[] {row * 10 + 1, (row + 1) * 10}, currentRows());
		assertEquals(0, posted().size());

		// On the second run the new day is current and unfinished at 21:10, so one reminder is
		// posted, opening MainActivity.
		startService();
		assertEquals(1, posted().size());
		Notification reminder = posted().get(0);
		assertEquals("Today counting bead not done yet", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(MainActivity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNewDayWhileOneIsPendingOrWhenTheNextRowIsNotToday() {
		install();
		clock(12, 0);
		int row = rowBeforeToday();
		current(row, false);
		startService();
		assertArrayEquals(new int[] {row * 10}, currentRows());

		// row + 1 is today's row, so its successor falls tomorrow and is not added.
		current(row + 1, true);
		startService();
		assertArrayEquals(new int[] {(row + 1) * 10 + 1}, currentRows());
	}

	@Test
	public void noCountingReminderAtOtherMinutesOrWithTheSettingOff() {
		install();
		current(rowBeforeToday(), false);
		// Nothing is posted at 22:11, nor at 22:10 once checkBox1 is off.
		clock(22, 11);
		startService();
		assertEquals(0, posted().size());

		clock(22, 10);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkBox1", false).commit();
		startService();
		assertEquals(0, posted().size());
	}

	@Test
	public void vegetarianReminderAt0610OnlyOnAVegetarianDayWithTheSettingOn() {
		install();
		clock(6, 10);
		// Row 8 is not a vegetarian day; row 9 is.
		current(8, false);
		startService();
		assertEquals(0, posted().size());

		current(9, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkBox2", false).commit();
		startService();
		assertEquals(0, posted().size());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkBox2", true).commit();
		startService();
		assertEquals("Today is vegetarian day",
				posted().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void bootStartsTheService() throws Exception {
		// The host delivers BOOT_COMPLETED to the receiver that the manifest registers for it.
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Exactly one receiver must be registered, and it is instantiated by name and called
		// directly.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(boot, 0);
		assertEquals(1, receivers.size());
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, boot);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GetService.class.getName(), started.getComponent().getClassName());
	}
}
