/*
 * Home screen for the current stage. onCreate reads the latest current row to get the stage id and
 * done flag. LoadPage then fetches that stage's row off the main thread, and DisplayToday fills
 * the stage, day, text, count and info views from it, warning when the stage is still undone from
 * another date. The action bar menu opens the other screens, Back asks before sending the task to
 * the background, and each start of the activity reports a screen view to Google Analytics.
 */
package com.valnovia.nawim;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

@SuppressLint("NewApi")
public class MainActivity extends ActionBarActivity {
	
	private GoogleAnalytics mGaInstance;
	
	private Tracker mGaTracker;
	/**
	 * This is the stage id from column 1 of the latest current row, and it is passed to LoadPage.
	 */
	private Integer currentID;
	/**
	 * This comes from column 0 of the same row; DisplayToday parses it as an integer, and 0 means
	 * the stage is not done.
	 */
	private String IsDone;
	private TextView txtStage, txtDhamma, txtDay, txtTickCount, txtInfo;
	private ImageView imgInfo;
	
	DatabaseUtil dbUtil = new DatabaseUtil(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        View includedLayout = findViewById(R.id.toolbar);
        Toolbar toolbar = (Toolbar) includedLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        
        // Get tracker.
        mGaInstance = GoogleAnalytics.getInstance(this);
        mGaTracker = mGaInstance.getTracker("UA-XXXXXXXX-X");
        
        txtStage = (TextView)findViewById(R.id.txtStage);
        txtDay = (TextView)findViewById(R.id.txtDay);
        txtDhamma = (TextView)findViewById(R.id.txtToday);
        txtTickCount = (TextView)findViewById(R.id.txtTickCount);
        txtInfo = (TextView)findViewById(R.id.txtInfo);
        imgInfo = (ImageView)findViewById(R.id.imgInfo);
        
        dbUtil.open();
        Cursor cCurLast = dbUtil.fetchCurrentLast();
        // The value must parse as an integer. The database is opened and closed around this one
        // read, and LoadPage opens it again.
        currentID = Integer.parseInt(cCurLast.getString(1));
        IsDone = cCurLast.getString(0);
        cCurLast.close();
        dbUtil.close();
        
        new LoadPage().execute(currentID);  
        
    }
	
	private class LoadPage extends AsyncTask<Integer, Void, Cursor> {
		private ProgressDialog progressDialog;
	    
		@Override
		protected void onPreExecute() {   
			progressDialog = ProgressDialog.show(MainActivity.this, "", "Loading...");
		}
		
		@Override
   		protected Cursor doInBackground(Integer... args) {   					   			
   			dbUtil.open();
   	        Cursor cursor = dbUtil.fetchStageid(args[0]);
   	        dbUtil.close();
   	        
   	        return cursor;
   		}
        
   		@Override
   		protected void onPostExecute(Cursor result) {
   			// The cursor is closed only after DisplayToday has read every column it needs.
   			DisplayToday(result);
   			result.close();
   			progressDialog.dismiss();
   		}
	}
	
	/**
	 * Reads the stage row by column: 0 is the stage name, 1 the date, 2 the day, 3 the text, 4 the
	 * tick count and 5 the vegetarian flag.
	 */
	public void DisplayToday(Cursor getList) {
		
		String l_Stage = getList.getString(0);
        String l_Day = getList.getString(2);
        String l_Dhamma = getList.getString(3);
        String l_TickCount = getList.getString(4);
        String l_Vege = getList.getString(5);
        
        // The alert appears only when the current stage is not done and its date differs from
        // today.
        if (Integer.parseInt(IsDone) == 0 && !getList.getString(1).equals(common.getToday())) {
        	common.showAlertDialog(this, getResources().getString(R.string.lb_mm_yesterday_not_done),"main");
           }
        
    	// Only the second character of the first space-separated word is shown. For a tick count
    	// of "a7 b", getTime[0] is "a7" and substring(1, 2) gives "7". If the first word is
    	// shorter than two characters, substring throws.
    	String[] getTime = l_TickCount.split(" ");
    	
    	String getCount = getTime[0];
    	
    	String getCount1 = getCount.substring(1, 2);
    	
    	txtStage.setText(common.udf_translate(this, l_Stage));
    	txtDay.setText(l_Day);
    	txtDhamma.setText(l_Dhamma);
    	txtTickCount.setText(getCount1);
    	
    	// On a vegetarian day the layout's own image stays; otherwise the icon and text switch to
    	// the counting reminder.
    	if (l_Vege.equals("1")) {
    		txtInfo.setText(getResources().getString(R.string.lb_mm_vege_now));
    	} else {
    		imgInfo.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_monolog));
    		txtInfo.setText(getResources().getString(R.string.lb_mm_count));
    	}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.common, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
        	// Home starts a new MainActivity on top of this one.
        	case android.R.id.home:
        		Intent intent = new Intent();
				intent.setClass(MainActivity.this, MainActivity.class);
				startActivity(intent);	
        		return true;
        	case R.id.level:
				Intent intentd1 = new Intent();
				intentd1.setClass(MainActivity.this, StageActivity.class);
   				startActivity(intentd1);
   				return true;
   			case R.id.edit:
				Intent intentd3 = new Intent();
				intentd3.setClass(MainActivity.this, CheckActivity.class);
   				startActivity(intentd3);  
   				return true;
   			case R.id.count:
				Intent intentd5 = new Intent();
				intentd5.setClass(MainActivity.this, CountActivity.class);
   				startActivity(intentd5);  
   				return true;
   			case R.id.setting:
				Intent intentd2 = new Intent();
				intentd2.setClass(MainActivity.this, SettingsActivity.class);
   				startActivity(intentd2);  
   				return true;
   			case R.id.about:
				Intent intentd4 = new Intent();
				intentd4.setClass(MainActivity.this, AboutActivity.class);
   				startActivity(intentd4);  
   				return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // Back is always consumed. Yes moves the whole task to the background without finishing
	    // the activity, and No just closes the dialog.
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {	    	
	    	AlertDialog.Builder alt_setting = new AlertDialog.Builder(this);

			alt_setting.setMessage("Do you want to exit?").setCancelable(false)
			.setPositiveButton("Yes",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					moveTaskToBack(true);	
			}
			}).setNegativeButton("No",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
			}
			});
			AlertDialog alert_setting = alt_setting.create();
			alert_setting.show();
						
	        return true;
	    }
	    // Other keys return false without going through the default key handling in super.
	    return false;
	}
    
    @Override
	public void onStart() {
	  super.onStart();
	  // A view is sent on every start, so returning to the screen counts as another view.
	  mGaTracker.sendView("/MainActivity");
	}

}
