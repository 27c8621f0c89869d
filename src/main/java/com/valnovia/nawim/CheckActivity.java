/*
 * Lets the user pick a day option and a stage from two spinners and, on the toolbar add button,
 * clears tb_current and inserts one row pointing at the tb_data row those picks select, then opens
 * MainActivity. onItemSelected stores each spinner's selected item id in labelGetDay or
 * labelGetStage, and the click handler turns those zero-based ids into one-based query values. The
 * click also blanks the tick counts that CountActivity keeps in the shared GetIDPref preferences,
 * so counting for the new stage starts from zero. Menu items and the back key only launch other
 * activities.
 */
package com.valnovia.nawim;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

@SuppressLint("NewApi")
public class CheckActivity extends ActionBarActivity implements AdapterView.OnItemSelectedListener {

	private Spinner spinnerDay, spinnerStage;
	private Button btnAdd;
	private TextView lb_today,txtInst;
	/**
	 * Spinner item ids set by onItemSelected; with an ArrayAdapter the id equals the position, so
	 * the first entry is 0.
	 */
	Long labelGetDay, labelGetStage;
    private SharedPreferences mPrefs;
	/**
	 * Keys into the GetIDPref preferences file, which CountActivity opens under the same name;
	 * PrefTCount and PrefRRCount hold its saved counts as strings.
	 */
	public static final String PREFS_NAME = "GetIDPref";
	public static final String PREF_ONE = "PrefOne";
	public static final String PREF_TWO = "PrefTwo";
	public static final String PREF_TCOUNT = "PrefTCount";
	public static final String PREF_RRCount = "PrefRRCount";

	/**
	 * The constructor only keeps the activity as context; no database connection exists until
	 * open() is called.
	 */
	DatabaseUtil dbUtil = new DatabaseUtil(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);       
        setContentView(R.layout.activity_check);
        
        final View includedLayout = findViewById(R.id.toolbar);
	    Toolbar toolbar = (Toolbar) includedLayout.findViewById(R.id.toolbar);
	    btnAdd = (Button) includedLayout.findViewById(R.id.btnAdd);
	    setSupportActionBar(toolbar);
	   

	    mPrefs =   getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		spinnerDay = (Spinner) findViewById(R.id.spinnerDay);
		spinnerStage = (Spinner) findViewById(R.id.spinnerStage);		
		lb_today = (TextView) findViewById(R.id.lb_today);
		lb_today.setText(getResources().getString(R.string.lb_today_is) + " " + common.getToday() );
		
		//For show instruction
		txtInst = (TextView) findViewById(R.id.txtInst);

		// add button listener
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Order matters: the table is emptied before the insert, so tb_current ends with
				// one row, which CountActivity reads through fetchCurrentLast.
				dbUtil.open();
				dbUtil.deleteAll();
				// Example: stage position 2 and day position 0 query stage 3 with checkdate 1,
				// which takes the lowest matching _id; any other day position takes the highest.
				Cursor c = dbUtil.fetchStageSearchID(labelGetStage + 1,common.getToday(),labelGetDay + 1);
				// Column 0 is the matched tb_data _id, stored as getid with done set to 0.
				dbUtil.InsertCurrentStage(Integer.parseInt(c.getString(0)));
				c.close();
				dbUtil.close();	
				
				//Clear the saved counts
				SharedPreferences.Editor e1 = mPrefs.edit(); 	
					// An empty string is the value CountActivity tests for to start both counters
					// at zero instead of parsing saved values.
					e1.putString(PREF_TCOUNT, ""); 
					e1.putString(PREF_RRCount, ""); 
					e1.commit(); 
					
					Intent intentd2 = new Intent();
					intentd2.setClass(CheckActivity.this, MainActivity.class);
					startActivity(intentd2);

			}
                }
        );
		
		loadDay();
		loadStages();
	}

	/**
	 * Fills the day spinner from common.getDayLength(); the chosen position later decides which
	 * ordering fetchStageSearchID uses.
	 */
	private void loadDay() {
		// Spinner Drop down elements
		List<String> lablesType = common.getDayLength();

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lablesType);

		// Drop down layout style - list view with radio button
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinnerDay.setAdapter(dataAdapter1);
		spinnerDay.setOnItemSelectedListener(this);
	
	}
	
	/**
	 * Position n in this list is queried as stage n + 1, so the list order has to follow the
	 * tb_data stage numbers.
	 */
	private void loadStages() {
		// Spinner Drop down elements
		List<String> lablesType = common.getStages(this);

		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, lablesType);

		// Drop down layout style - list view with radio button
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// attaching data adapter to spinner
		spinnerStage.setAdapter(dataAdapter1);
		spinnerStage.setOnItemSelectedListener(this);
	
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Spinner click listener
		// Both spinners share this listener; the view id decides which field is set.
		if (parent.getId() == R.id.spinnerDay) {
			// Example: picking the third entry stores 2L, which the add button sends as 3.
			labelGetDay = parent.getItemIdAtPosition(pos);
		} else if (parent.getId() == R.id.spinnerStage) {
			labelGetStage = parent.getItemIdAtPosition(pos);
		}
	}

	

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.countcommon, menu);
		return true;
	}

	
	
	/**
	 * Each handled item starts an activity and returns true; R.id.edit starts this same activity
	 * again, and any other id goes to the superclass.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean eventoutput = false;
	    Intent intentd;
	    switch (item.getItemId()) {        
	        case android.R.id.home:
	        	
		        	intentd = new Intent();
		        	intentd.setClass(CheckActivity.this, MainActivity.class);
					startActivity(intentd);	
					eventoutput = true;
					break;

	        case R.id.level:
		        	intentd = new Intent();
		        	intentd.setClass(CheckActivity.this, StageActivity.class);
					startActivity(intentd);
					eventoutput = true;	
					break;
					
	        case R.id.edit:
	        	intentd = new Intent();
	        	intentd.setClass(CheckActivity.this, CheckActivity.class);
				startActivity(intentd);
				eventoutput = true;				
				break;
	        	
	        case R.id.setting:
		        	intentd = new Intent();
		        	intentd.setClass(CheckActivity.this, SettingsActivity.class);
					startActivity(intentd);	
					eventoutput = true;	
					break;
					
	        case R.id.about:
	        	intentd = new Intent();
	        	intentd.setClass(CheckActivity.this, AboutActivity.class);
				startActivity(intentd);
				eventoutput = true;
				break;

	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    
	    return eventoutput;
	}

	/**
	 * Back opens IndexActivity; every key, back included, returns false, so the event is reported
	 * as not handled.
	 */
	@Override  
	public boolean onKeyDown(int key, KeyEvent event) {  
	
	Intent intentd;
	  
	switch (key) {  
	  
		case KeyEvent.KEYCODE_BACK:  
			intentd = new Intent();
			intentd.setClass(CheckActivity.this, IndexActivity.class);
			startActivity(intentd);
			break;  
	  
		}  
	  
		return false;  
	
	}   
	
}
