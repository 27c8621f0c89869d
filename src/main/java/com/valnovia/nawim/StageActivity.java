/*
 * Builds a swipeable pager in code whose adapter creates each page's DetailFragment when needed,
 * from a one-based stage number.
 */
package com.valnovia.nawim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;

/**
 * The nine stages, one DetailFragment a page, swiped left and right.
 */
public class StageActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewPager pager = new ViewPager(this);
		// FragmentPagerAdapter tags its fragments with the container id, so the pager needs one to
		// find its pages again after recreation.
		pager.setId(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Position 0 passes "1" and position 8 passes "9".
				return new DetailFragment("" + (position + 1), StageActivity.this);
			}

			@Override
			public int getCount() {
				return 9;
			}
		});
		setContentView(pager);
	}
}
