/*
 * Follows the app's own navigation: opens the launcher activity, prints every visible text on it,
 * then opens the first activity that screen started, until a screen starts none.
 */
package com.valnovia.nawim;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app as its host does (`mvn -q test -Dtest=Launch`): the manifest's launcher activity,
 * then each activity the app starts, printing each screen's class and the text it shows.
 */
public class Launch extends AppCase {

	@Test
	public void launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The cap of ten ends the walk if screens keep starting each other.
		for (int screens = 0; intent != null && screens < 10; screens++) {
			Class<? extends Activity> cls =
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = open(cls, intent);
			StringBuilder text = new StringBuilder();
			collect(activity.getWindow().getDecorView(), text);
			System.out.println(cls.getSimpleName() + ":" + text);
			intent = next();
		}
	}
}
