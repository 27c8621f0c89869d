/*
 * Counts taps for the stage row recorded in tb_current and marks that row done once the running
 * total reaches the stage's target. LoadPage reads the current row and its tb_data stage on a
 * background thread and packs the fields into one caret-joined string; DisplayToday splits it to
 * fill the text views, set countstage and store the part label. Taps raise tcount, which wraps
 * after 108, and rrealcount, which does not; both are saved to GetIDPref after each tap so a
 * restart resumes them, and they are blanked when the stage completes or when CheckActivity picks
 * a new stage.
 */
package com.valnovia.nawim;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("NewApi")

public class CountActivity extends ActionBarActivity {
    private Button btnCount,btnFinish;
    private ImageView imgInfo;
	public static final String PREFS_NAME = "GetIDPref";
	public static final String PREF_PART = "PrefPart";
	public static final String PREF_TCOUNT = "PrefTCount";
	public static final String PREF_RRCount = "PrefRRCount";
	private SharedPreferences mPrefs;
	/**
	 * Count shown on the button; after the first tap it stays within 1 to 108.
	 */
	private Integer tcount = 0;
	/**
	 * Total taps for the stage; it is compared with countstage to detect completion.
	 */
	private Integer rrealcount = 0;
	/**
	 * Target total, set by DisplayToday from the tickcount text once LoadPage finishes; it is 0
	 * before that.
	 */
	private Integer countstage = 0;
	private Integer currentID;
	private TextView txtDhamma,txtTickCount,txtCurrent,txtInfo;
	/**
	 * IsDone is the done column of the current tb_current row as text, and IsProceed the number of
	 * tb_data rows returned after it (0 or 1); LoadPage fills both.
	 */
	private String IsDone;
	private Integer IsProceed;
	/**
	 * Read from the default preferences key checkBox3, true when unset; it gates the vibration on
	 * each tap but not the one at a 108 boundary.
	 */
	boolean vCount;
	
	DatabaseUtil dbUtil = new DatabaseUtil(this);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_count);
	    final View includedLayout = findViewById(R.id.toolbar);
	    Toolbar toolbar = (Toolbar) includedLayout.findViewById(R.id.toolbar);
	    btnFinish  = (Button) includedLayout.findViewById(R.id.btnFinish);
	    setSupportActionBar(toolbar);
	    
	    // Marks tb_current done without checking the count, then opens MainActivity; the saved
	    // counts in GetIDPref are left as they are.
	    btnFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dbUtil.open();
				
				dbUtil.updateCurrent();
							
				dbUtil.close();

				Intent intent = new Intent();
				intent.setClass(CountActivity.this, MainActivity.class);
				startActivity(intent);
			}});
	    
		SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		vCount = getPrefs.getBoolean("checkBox3", true);
		
		mPrefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Parses only when PrefTCount is non-empty; this class and CheckActivity write and blank
		// both keys together, so PrefRRCount is set whenever PrefTCount is.
		if (!mPrefs.getString(PREF_TCOUNT, "").equals("")) {
			tcount =  Integer.parseInt(mPrefs.getString(PREF_TCOUNT, ""));
			rrealcount =  Integer.parseInt(mPrefs.getString(PREF_RRCount, ""));
		}	
		
		txtDhamma= (TextView) findViewById(R.id.txtDhamma);
		txtTickCount = (TextView) findViewById(R.id.txtTickCount);
		txtCurrent = (TextView) findViewById(R.id.txtCurrent);
		txtInfo = (TextView) findViewById(R.id.txtInfo);	
		imgInfo = (ImageView)findViewById(R.id.imgInfo); 		
		
		btnCount = (Button) findViewById(R.id.btnCount);		
		btnCount.setText(""+tcount);

		// Shows the round label again after a restart when the restored total sits on a boundary
		// as common.mod reports it.
		if (common.mod(rrealcount,108) == 0) {			
			txtCurrent.setText("(" + common.convertMyanmar(common.div(rrealcount,108)) + ") " + mPrefs.getString(PREF_PART, ""));

		}		
		
		btnCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Both counters move together; only tcount is wrapped below.
				tcount++;
				rrealcount++;
				
				if (vCount) {
					Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					mVibrator.vibrate(300);	
				}
				
				// A boundary vibrates whether or not vCount is set.
				if (common.mod(rrealcount,108) == 0) {
				txtCurrent.setText("(" + common.convertMyanmar(common.div(rrealcount,108)) + ") " + mPrefs.getString(PREF_PART, ""));
				
					Vibrator mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					mVibrator.vibrate(300);

				}

				// Example: at tcount 108 the next tap gives 109, which fails this test and is
				// reset to 1, so the button cycles through 1 to 108.
				if (tcount <= 108) {
					btnCount.setText(String.valueOf(tcount));
  
				} else {			
					tcount = 1;
					btnCount.setText(String.valueOf(tcount));
				}
			
					//////store temp data///////////////////////////////
					SharedPreferences.Editor e = mPrefs.edit(); 	
					// Committed on every tap so that onCreate can resume from these values if the
					// activity is recreated.
					e.putString(PREF_TCOUNT, String.valueOf(tcount)); 
					e.putString(PREF_RRCount, String.valueOf(rrealcount)); 
					e.commit(); 
				//////store temp data///////////////////////////////

					
				if (rrealcount >= countstage) {
					//Clear the saved counts
					SharedPreferences.Editor e1 = mPrefs.edit(); 	
						// Reached when the total meets the target from DisplayToday; the counts
						// are blanked first so reopening this screen starts from zero.
						e1.putString(PREF_TCOUNT, ""); 
						e1.putString(PREF_RRCount, ""); 
						e1.commit(); 
						//update current record
						dbUtil.open();
						// Sets done to 1 on every tb_current row, then re-reads the last row to
						// learn which tb_data _id was just completed.
						dbUtil.updateCurrent();
						
						Cursor cCurLast = dbUtil.fetchCurrentLast();
						// Column 1 is getid, following the column order of fetchCurrentLast.
						currentID = Integer.parseInt(cCurLast.getString(1));
					
						Cursor getNextID = dbUtil.getNextStage(currentID);
				        
				        // Column 2 is the vegedate of the following tb_data row; the last row has none.
				        if (getNextID.getCount() != 0 && getNextID.getString(2).equals("1")) {
							// Shows the lb_mm_vege_tmr text in a dialog tagged vege.
							common.showAlertDialog(CountActivity.this,getResources().getString(R.string.lb_mm_vege_tmr),"vege");
				        }
				         
						// Both cursors are closed before the helper so nothing reads from a closed
						// connection.
						getNextID.close();
						cCurLast.close();
						dbUtil.close();	
					//update current record	
					
						
						//message for completed one stage
					common.myToast(CountActivity.this, getResources().getString(R.string.lb_mm_done));
					// GONE drops the button from the layout, so no further taps can be counted.
					btnCount.setVisibility(View.GONE);	

				}
		
			}
		});

        new LoadPage().execute("");

	}
	
	/**
	 * Splits the caret-joined string from LoadPage: index 2 is gettext, 3 is tickcount and 4 is
	 * vegedate, matching the order built in doInBackground. A vegedate of 1 shows lb_mm_vege_now;
	 * any other value swaps the icon and shows lb_mm_finish.
	 */
	public void DisplayToday (String getList)
	{
		String[] getlist = getList.split("\\^");
		String l_Dhamma = getlist[2];
		String l_TickCount = getlist[3];		
		
		if (getlist[4].equals("1")) {
			txtInfo.setText(getResources().getString(R.string.lb_mm_vege_now)); 
		} else
		{
			imgInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_monolog));
			txtInfo.setText(getResources().getString(R.string.lb_mm_finish)); 
		}
			
		// tickcount must hold at least two space-separated words: the second becomes the part
		// label, and the character at index 1 of the first, for example "7" from "a7", goes to
		// common.convertTotalTickCount to give countstage.
		final String[] getTime = l_TickCount.split(" ");
		String getCount = getTime[0];
		String getCount1 = getCount.substring(1, 2);
		txtDhamma.setText(l_Dhamma);
		txtTickCount.setText(l_TickCount);
		
		countstage = common.convertTotalTickCount(getCount1);
		
        // Stored so that the round label built in onCreate and in the tap handler can read it back
        // from preferences.
        SharedPreferences.Editor e = mPrefs.edit(); 	
		e.putString(PREF_PART, getTime[1]); 
		e.commit(); 

	}

///////////////////////////////////////
// Loads the current stage from the DB //
///////////////////////////////////////
	private class LoadPage extends AsyncTask<String, Void, String> {
	
		private ProgressDialog progressDialog;
		String todayStringList = "";
		
	     /**
	      * Runs on the UI thread before the background query; onPostExecute dismisses the dialog.
	      */
	     @Override
	     protected void onPreExecute() {
	         progressDialog = ProgressDialog.show(CountActivity.this,"", "Loading...");
	     }
	
	     /**
	      * Runs off the UI thread and writes currentID, IsDone and IsProceed, which onPostExecute
	      * then reads on the UI thread.
	      */
	     @Override
	     protected String doInBackground(String... args) {
	
			dbUtil.open();
			Cursor cCurLast = dbUtil.fetchCurrentLast();
			
			currentID = Integer.parseInt(cCurLast.getString(1));
			IsDone = cCurLast.getString(0);

			
			Cursor getNextID = dbUtil.getNextStage(currentID);
			IsProceed = getNextID.getCount();
			getNextID.close();

			Cursor c = dbUtil.fetchStageid(currentID);

	    	 // fetchStageid returns stage, getdate1, getdate2, gettext, tickcount and vegedate, so
	    	 // this joins stage, getdate2, gettext, tickcount, vegedate, the done flag and the
	    	 // next-row count.
	    	 todayStringList = c.getString(0) + "^" + c.getString(2) + "^" + c.getString(3) + "^" + c.getString(4)  + "^" + c.getString(5)  + "^" + IsDone   + "^" + IsProceed  ; 				

	    	c.close();
			cCurLast.close();

			dbUtil.close();	
			
	         return todayStringList;
	
	    }
	
		@Override
		protected void onPostExecute(String result) {        	
			DisplayToday(result);
			progressDialog.dismiss();		
			
			// A row already marked done opens the lb_mm_done dialog tagged count as soon as the
			// page loads.
			if (Integer.parseInt(IsDone) == 1) {
				common.showAlertDialog(CountActivity.this, getResources().getString(R.string.lb_mm_done), "count");
			}
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.countcommon, menu);
		return true;
	}

	
	
	/**
	 * Each handled item starts an activity and returns true; R.id.edit opens CheckActivity, and
	 * any other id goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean eventoutput = false;

	    Intent intentd;
	    switch (item.getItemId()) {        
	        case android.R.id.home:
	        	
	        	intentd = new Intent();
	        	intentd.setClass(CountActivity.this, MainActivity.class);
				startActivity(intentd);	
				eventoutput = true;
				break;

	        case R.id.level:
	        	intentd = new Intent();
	        	intentd.setClass(CountActivity.this, StageActivity.class);
				startActivity(intentd);	
				eventoutput = true;
				break;

	        case R.id.edit:
	        	intentd = new Intent();
	        	intentd.setClass(CountActivity.this, CheckActivity.class);
				startActivity(intentd);	
				eventoutput = true;
				break;
				
	        case R.id.setting:
	        	intentd = new Intent();
	        	intentd.setClass(CountActivity.this, SettingsActivity.class);
				startActivity(intentd);	
				eventoutput = true;
				break;

	        case R.id.about:
	        	intentd = new Intent();
	        	intentd.setClass(CountActivity.this, AboutActivity.class);
				startActivity(intentd);	
				eventoutput = true;
				break;

	        default:
	            return super.onOptionsItemSelected(item);
	    }

	    return eventoutput;
	}
	
	/**
	 * Back opens MainActivity and is reported as handled; any other key returns false.
	 */
	@Override  
	public boolean onKeyDown(int key, KeyEvent event) {  
	
		boolean eventoutput = false;
		
		Intent intentd;
	   
		switch (key) {  
		  
			case KeyEvent.KEYCODE_BACK:  
				intentd = new Intent();
				intentd.setClass(CountActivity.this, MainActivity.class);
				startActivity(intentd);	
				
				eventoutput = true;				
		}  
	  
		return eventoutput;  
	
	}   
	
}
