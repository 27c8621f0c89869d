/*
 * Chooses the first real screen from whether a current day is stored, then finishes so this
 * routing step does not stay on the back stack.
 */
package com.valnovia.nawim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Router: today's page when tb_current holds a row, else the stage chooser.
 */
public class IndexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = new Intent();
		if (common.checkCurrentStage(this)) {
			intent.setClass(IndexActivity.this, MainActivity.class);
		} else {
			intent.setClass(IndexActivity.this, CheckActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
