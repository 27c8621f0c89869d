/*
 * Base for the app's Robolectric tests: host() swaps the AsyncTask executor for a queue, and
 * open() builds an activity and then settle() drains that queue on a thread pool while idling the
 * main looper. The other helpers read started intents, seed tb_current and pull text from views;
 * tests that touch DatabaseUtil call install() first.
 */
package com.valnovia.nawim;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric as its host does: the app's AsyncTasks on background threads once
 * the screen is up, their results on the main looper, each started activity built from its intent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	/** tb_data runs nine stages of nine consecutive days from a Monday. */
	protected static final List<String> WEEK = Arrays.asList(
			"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
	private final ExecutorService pool = Executors.newCachedThreadPool();
	/**
	 * Counted when a task is queued, not when it starts, so settle() keeps looping until even
	 * unstarted tasks have finished.
	 */
	private final AtomicInteger pending = new AtomicInteger();
	/**
	 * Holds exceptions thrown on pool threads, which would otherwise be lost; settle() rethrows
	 * the first.
	 */
	private final List<Throwable> failures = new CopyOnWriteArrayList<Throwable>();
	private final List<Runnable> queued = new CopyOnWriteArrayList<Runnable>();
	protected Application app;

	@Before
	public void host() {
		app = RuntimeEnvironment.getApplication();
		// Tasks are only queued here; nothing runs until settle(), so the test decides when
		// background work happens.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			pending.incrementAndGet();
			queued.add(() -> {
				try {
					task.run();
				} catch (Throwable t) {
					failures.add(t);
				} finally {
					pending.decrementAndGet();
				}
			});
		});
	}

	/** Starts the queued background tasks and runs the main looper until they have finished. */
	protected void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		do {
			// A copy-on-write list is iterated over a snapshot, so removing inside the loop is
			// allowed and tasks queued meanwhile wait for the next pass.
			for (Runnable task : queued) {
				queued.remove(task);
				pool.execute(task);
			}
			// Runs posted main-thread work such as onPostExecute, which may queue more tasks; the
			// loop ends only when none are pending and the looper is empty.
			main.idle();
			Thread.yield();
		} while (pending.get() > 0 || !main.isIdle());
		if (!failures.isEmpty()) {
			throw new AssertionError("background task failed", failures.get(0));
		}
	}

	protected <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app, cls));
	}

	protected <T extends Activity> T open(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		settle();
		return activity;
	}

	protected Intent next() {
		// Pops the oldest started intent not yet taken, or null, so each check consumes one.
		return shadowOf(app).getNextStartedActivity();
	}

	protected void assertOpens(Class<?> cls) {
		Intent intent = next();
		assertNotNull("nothing opened, expected " + cls.getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	/** First launch: InitActivity unpacks the bundled database. */
	protected void install() {
		open(InitActivity.class);
		assertOpens(IndexActivity.class);
	}

	/** Makes tb_data row getid the only current day. */
	protected void current(int getid, boolean done) {
		// Clears tb_current first so the given row is the only one; done sets its flag through
		// updateCurrent.
		DatabaseUtil db = new DatabaseUtil(app).open();
		db.deleteAll().close();
		db.InsertCurrentStage(getid);
		if (done) {
			db.updateCurrent();
		}
		db.close();
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The text of TextView id under root: a screen, a dialog's window, a toast or a list row. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The text of every visible TextView under view, each in brackets. */
	static void collect(View view, StringBuilder text) {
		// Skips GONE and INVISIBLE views together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// A TextView showing Stage 9 (Bhagava) appends " [Stage 9 (Bhagava)]".
			text.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
