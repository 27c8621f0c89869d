/*
 * Drives CountActivity through its tap button: 108 taps make a round, and a day is done once its
 * rounds are complete. The activity keeps taps into the round and the running total as strings in
 * its own SharedPreferences, so a reopened screen resumes. Each test seeds tb_current with
 * current() after install().
 */
package com.valnovia.nawim;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CountTest extends AppCase {

	private SharedPreferences saved() {
		return app.getSharedPreferences(CountActivity.PREFS_NAME, 0);
	}

	/**
	 * tcount is taps into the current round and rrealcount the running total, stored as strings,
	 * the form the activity reads.
	 */
	private void save(int tcount, int rrealcount) {
		saved().edit().putString(CountActivity.PREF_TCOUNT, "" + tcount)
				.putString(CountActivity.PREF_RRCount, "" + rrealcount).commit();
	}

	private static Button tap(CountActivity count, int times) {
		Button button = (Button) count.findViewById(R.id.btnCount);
		for (int i = 0; i < times; i++) {
			button.performClick();
		}
		return button;
	}

	private boolean currentDone() {
		DatabaseUtil db = new DatabaseUtil(app).open();
		Cursor c = db.fetchCurrentLast();
		// Column 0 of the last tb_current row is its done flag, 1 when finished.
		boolean done = c.getInt(0) == 1;
		db.close();
		return done;
	}

	private long vibrated() {
		// The shadow keeps the length of the latest vibrate call, 0 if there was none.
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}

	@Test
	public void countingTheDaysRoundsMarksTheDayDone() {
		install();
		current(1, false);
		CountActivity count = open(CountActivity.class);
		assertEquals("Iti pi so bhagava Araham", text(count, R.id.txtDhamma));
		assertEquals("(\u1041) ပတ်", text(count, R.id.txtTickCount));

		// 107 taps stay one short of the 108 that close the only round; with checkBox3 on by
		// default the last tap vibrated for 300 ms.
		Button button = tap(count, 107);
		assertEquals("107", button.getText().toString());
		assertFalse(currentDone());
		assertEquals(300, vibrated());

		// The 108th tap completes the day: the button hides, the done toast shows and tcount is
		// cleared to an empty string.
		tap(count, 1);
		assertTrue(currentDone());
		assertEquals(View.GONE, button.getVisibility());
		assertEquals("(\u1041) ပတ်", text(count, R.id.txtCurrent));
		assertEquals(count.getString(R.string.lb_mm_done),
				text(ShadowToast.getLatestToast().getView(), R.id.rowText));
		assertEquals("", saved().getString(CountActivity.PREF_TCOUNT, null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void theCounterWrapsAfter108AndResumesFromTheSavedCountsUpToTheTarget() {
		install();
		current(2, false);
		CountActivity count = open(CountActivity.class);
		// Row 2 needs two rounds; the 109th tap is the first of round two, so the button restarts
		// at 1 while the total reaches 109.
		Button button = tap(count, 109);
		assertEquals("1", button.getText().toString());
		assertEquals("(\u1041) ပတ်", text(count, R.id.txtCurrent));
		assertEquals("109", saved().getString(CountActivity.PREF_RRCount, null));

		// Reopening resumes from the saved 1 and 109: 106 taps show 107, and one more brings the
		// total to 216, two full rounds.
		count = open(CountActivity.class);
		button = tap(count, 106);
		assertEquals("107", button.getText().toString());
		assertFalse(currentDone());
		tap(count, 1);
		assertTrue(currentDone());
		assertEquals(View.GONE, button.getVisibility());
	}

	@Test
	public void finishingBeforeAVegetarianDayWarnsAndOkOnlyClosesAndTheLastDayNeedsNoNextDay() {
		install();
		current(8, false);
		// 863 + 1 = 864 = 8 × 108, so one tap finishes row 8, the day before vegetarian row 9.
		save(107, 863);
		CountActivity count = open(CountActivity.class);
		tap(count, 1);
		assertTrue(currentDone());
		Dialog warning = ShadowDialog.getLatestDialog();
		assertEquals(count.getString(R.string.lb_mm_vege_tmr),
				text(warning.getWindow().getDecorView(), R.id.textView));
		warning.findViewById(R.id.btnOk).performClick();
		assertFalse(warning.isShowing());
		assertNull(next());

		// Row 81 is the last of the 81 rows, and the same one-tap finish still marks it done.
		current(81, false);
		save(107, 863);
		tap(open(CountActivity.class), 1);
		assertTrue(currentDone());
	}

	@Test
	public void finishBackAndTheDoneDialogOpenTodaysPage() {
		install();
		current(1, false);
		CountActivity count = open(CountActivity.class);
		// Back returns to today's page, and btnFinish marks the day done even with no rounds
		// counted.
		count.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(MainActivity.class);
		count.findViewById(R.id.btnFinish).performClick();
		assertTrue(currentDone());
		assertOpens(MainActivity.class);

		open(CountActivity.class);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.lb_mm_done),
				text(done.getWindow().getDecorView(), R.id.textView));
		done.findViewById(R.id.btnOk).performClick();
		assertOpens(MainActivity.class);
	}

	@Test
	public void withVibrationOffOnlyARoundsEndVibrates() {
		install();
		current(3, false);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkBox3", false).commit();
		// 106 taps are made, so the next tap is the 107th, vibrating nothing, and the one after
		// ends the round.
		save(106, 106);
		CountActivity count = open(CountActivity.class);
		tap(count, 1);
		assertEquals(0, vibrated());
		tap(count, 1);
		assertEquals(300, vibrated());
	}
}
