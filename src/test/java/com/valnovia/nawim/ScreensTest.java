/*
 * Opens each screen except counting on a freshly installed database and checks what it shows and
 * where it leads: routing, the stage and day chooser, today's page with its menu and warnings, the
 * stage pager, settings and about. tb_data rows follow WEEK, so row n falls on WEEK.get((n - 1) %
 * 7); todaysRow() and the fixed rows 9 and 17 rely on that.
 */
package com.valnovia.nawim;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppCase {
	/** The first tb_data row of stage 1 whose weekday is today. */
	private static int todaysRow() {
		// On a Thursday this is 4.
		return WEEK.indexOf(common.getToday()) + 1;
	}

	private Cursor row(int id) {
		DatabaseUtil db = new DatabaseUtil(app).open();
		// Columns used below: 0 the stage code for udf_translate, 2 and 3 the day and today texts.
		Cursor c = db.fetchStageid(id);
		db.close();
		return c;
	}

	@Test
	public void indexOpensTodaysPageWhenADayIsCurrentElseTheChooser() {
		install();
		open(IndexActivity.class);
		assertOpens(CheckActivity.class);

		current(todaysRow(), false);
		open(IndexActivity.class);
		assertOpens(MainActivity.class);
	}

	@Test
	@Config(qualifiers = "fr")
	public void chooserMakesTheChosenDayCurrentAndClearsTheSavedCounts() {
		install();
		SharedPreferences saved = app.getSharedPreferences(CheckActivity.PREFS_NAME, 0);
		saved.edit().putString(CheckActivity.PREF_TCOUNT, "5").putString(CheckActivity.PREF_RRCount, "221").commit();

		CheckActivity check = open(CheckActivity.class);
		assertEquals("Today is " + common.getToday(), text(check, R.id.lb_today));
		Spinner stage = (Spinner) check.findViewById(R.id.spinnerStage);
		Spinner day = (Spinner) check.findViewById(R.id.spinnerDay);
		assertEquals(9, stage.getCount());
		assertEquals("Stage 1 (Araham)", stage.getItemAtPosition(0));
		// The day spinner's first two entries are the list from getDayLength().
		assertEquals(common.getDayLength(), Arrays.asList(day.getItemAtPosition(0), day.getItemAtPosition(1)));

		// Index 2 is stage 3 and index 1 the second day; settle() lets the posted selection
		// callbacks run before Add.
		stage.setSelection(2);
		day.setSelection(1);
		settle();
		check.findViewById(R.id.btnAdd).performClick();
		assertOpens(MainActivity.class);

		// Stage 3 (rows 19-27) holds its first two weekdays twice; the second day is the later row.
		int expected = 0;
		// Keeps the last matching row: on a Friday rows 19 and 26 both match and 26 wins; on a
		// Monday only 22 does.
		for (int i = 19; i <= 27; i++) {
			expected = WEEK.get((i - 1) % 7).equals(common.getToday()) ? i : expected;
		}
		DatabaseUtil db = new DatabaseUtil(app).open();
		Cursor all = db.fetchCurrentNotDoneAll();
		assertEquals(1, all.getCount());
		assertEquals(expected, all.getInt(1));
		db.close();
		// Choosing a day resets both saved counts to empty strings.
		assertEquals("", saved.getString(CheckActivity.PREF_TCOUNT, null));
		assertEquals("", saved.getString(CheckActivity.PREF_RRCount, null));

		check.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertOpens(IndexActivity.class);
	}

	@Test
	public void firstDayTakesTheEarlierRowOfAWeekdayAndTheSecondDayTheLater() {
		install();
		DatabaseUtil db = new DatabaseUtil(app).open();
		// Stage 1 has Monday at rows 1 and 8; the third argument picks the first or second
		// occurrence.
		assertEquals(1, db.fetchStageSearchID(1L, "Monday", 1L).getInt(0));
		assertEquals(8, db.fetchStageSearchID(1L, "Monday", 2L).getInt(0));
		db.close();
	}

	@Test
	public void todaysPageShowsTheCurrentDayAndItsMenuOpensEachScreen() {
		install();
		int id = todaysRow();
		current(id, false);
		Cursor row = row(id);

		MainActivity main = open(MainActivity.class);
		assertEquals(common.udf_translate(app, row.getString(0)), text(main, R.id.txtStage));
		assertEquals(row.getString(2), text(main, R.id.txtDay));
		assertEquals(row.getString(3), text(main, R.id.txtToday));
		// For rows 1-7 the round count shown is the row number in Myanmar digits.
		assertEquals(common.convertMyanmar(id), text(main, R.id.txtTickCount));
		assertEquals(main.getString(R.string.lb_mm_count), text(main, R.id.txtInfo));
		assertNull(latestWarning());
		// The analytics stub logs each screen view under GAV2, ending with the screen name.
		assertTrue(ShadowLog.getLogsForTag("GAV2").get(0).msg.endsWith("/MainActivity"));

		int[] items = {R.id.level, R.id.edit, R.id.count, R.id.setting, R.id.about};
		Class<?>[] screens = {StageActivity.class, CheckActivity.class, CountActivity.class,
				SettingsActivity.class, AboutActivity.class};
		for (int i = 0; i < items.length; i++) {
			// clickMenuItem is true only if the menu handled the id; each item must start its
			// screen in this order.
			assertTrue(shadowOf(main).clickMenuItem(items[i]));
			assertOpens(screens[i]);
		}

		// Back is consumed and asks for confirmation instead of closing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("Do you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The warning dialog shown on today's page, or null. */
	private Dialog latestWarning() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog with btnOk counts, so closed dialogs and ones without that button
		// give null.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btnOk) != null ? dialog : null;
	}

	@Test
	public void todaysPageWarnsOnlyWhenAnUnfinishedDayIsNotToday() {
		install();
		// Rows 9 (a Tuesday) and 17 (a Wednesday) are vegetarian days.
		int notToday = common.getToday().equals("Tuesday") ? 17 : 9;
		current(notToday, true);
		MainActivity main = open(MainActivity.class);
		assertNull(latestWarning());
		// A finished vegetarian day shows the vegetarian notice and no warning.
		assertEquals(main.getString(R.string.lb_mm_vege_now), text(main, R.id.txtInfo));

		current(notToday, false);
		open(MainActivity.class);
		Dialog warning = latestWarning();
		assertEquals(app.getString(R.string.lb_mm_yesterday_not_done),
				text(warning.getWindow().getDecorView(), R.id.textView));
		// Drops any start queued while opening, so assertOpens sees the one from OK.
		next();
		warning.findViewById(R.id.btnOk).performClick();
		assertOpens(CheckActivity.class);
	}

	@Test
	public void stagesShowEachStageWithTheVegetarianSignOnlyOnVegetarianDays() {
		install();
		StageActivity stages = open(StageActivity.class);
		assertEquals("Stage 1 (Araham)", text(stages, R.id.lb_stage));
		ListView list = (ListView) stages.findViewById(R.id.listView1);
		ListAdapter days = list.getAdapter();
		assertEquals(9, days.getCount());
		for (int i = 0; i < 9; i++) {
			View day = days.getView(i, null, list);
			// Only the ninth day of stage 1, row 9, shows the vegetarian sign.
			assertEquals(i == 8 ? View.VISIBLE : View.GONE, day.findViewById(R.id.imgVegSign).getVisibility());
			assertTrue(text(day, R.id.txtToday).startsWith("Iti pi so"));
		}

		ViewPager pager = (ViewPager) stages.findViewById(R.id.pager);
		// Page 8 is stage 9; settle() lets the new page finish building before its text is read.
		pager.setCurrentItem(8);
		settle();
		StringBuilder shown = new StringBuilder();
		collect(pager, shown);
		assertTrue(shown.toString().contains("[Stage 9 (Bhagava)]"));

		ActivityController<StageActivity> rotated = Robolectric.buildActivity(StageActivity.class).setup();
		settle();
		// recreate() tears down and rebuilds the activity as a rotation would; the restored pager
		// still shows stage 1.
		rotated.recreate();
		settle();
		assertEquals("Stage 1 (Araham)", text(rotated.get(), R.id.lb_stage));
	}

	@Test
	public void settingsEditTheThreeDefaultOnCheckBoxes() {
		install();
		SettingsActivity settings = open(SettingsActivity.class);
		ListView list = settings.getListView();
		assertEquals(3, list.getAdapter().getCount());
		// Position 2 is checkBox3, toggled from its default on to off; checkBox1 reads true even
		// with false as fallback.
		list.performItemClick(null, 2, 2);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		assertFalse(prefs.getBoolean("checkBox3", true));
		assertTrue(prefs.getBoolean("checkBox1", false));
	}

	@Test
	public void aboutTellsWhatTheAppIs() {
		// No install() is needed; the screen only shows a string resource.
		AboutActivity about = open(AboutActivity.class);
		StringBuilder text = new StringBuilder();
		collect(about.getWindow().getDecorView(), text);
		assertTrue(text.toString().contains("nine-stage bead-counting practice"));
	}
}
