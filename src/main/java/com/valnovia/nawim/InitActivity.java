/*
 * Entry screen that prepares the database and the background alarm. onCreate checks whether
 * nawin.db exists in the app's database directory. If it does not, UnzipInfo unpacks it from the
 * bundled asset zip, schedules GetService and opens IndexActivity. If it does, LoadPage only
 * schedules GetService and opens IndexActivity. The Enter button opens IndexActivity at any time,
 * and because both tasks schedule GetService through the same request, whichever runs leaves one
 * half-hourly alarm.
 */
package com.valnovia.nawim;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class InitActivity extends ActionBarActivity {
   private Button btnEnter;
   private TextView rowText;
   
   private Toolbar toolbar;
	
   private String DB_PATH;
   DatabaseUtil dbUtil = new DatabaseUtil(this);
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.activity_init);
	   // This is the database file's directory with a trailing slash; unpackZip writes each zip
	   // entry beneath it.
	   DB_PATH = getDatabasePath("nawin.db").getParent() + "/";
	   
	   rowText = (TextView)findViewById(R.id.rowText); 
	   btnEnter = (Button)findViewById(R.id.btnEnter);
	   btnEnter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(InitActivity.this, IndexActivity.class);
				startActivity(intent);
			}
	   });			
	   
	   
		// This check decides between unpacking and just scheduling.
		boolean dbExist = common.checkDBExist(DB_PATH + "nawin.db");
	   
	   if (!dbExist) {
		   String fakeCreatePATH1 = "";
		   try
	       {				
			   dbUtil.open();
			   
			   Cursor cursor = dbUtil.fetchCurrent();
			   fakeCreatePATH1 = cursor.getString(1);
			   
			   cursor.close();
			   dbUtil.close();
	       }
	       catch (Exception ex)
	       {

	       }  
		   
		   // unpackZip looks for this asset name under database/.
		   new UnzipInfo().execute("nawin.zip");
		   
	   } else {
		   new LoadPage().execute(""); 
	   }	    
   }
	
   /**
    * Unpacks the bundled database, schedules GetService, then opens IndexActivity. The result is
    * the message from unpackZip; a failure is shown instead of opening IndexActivity.
    */
   private class UnzipInfo extends AsyncTask<String, Void, String> {
   		@Override
   		protected void onPreExecute() {
   			// The button is hidden while unpacking so IndexActivity cannot be opened before the
   			// database is written.
   			btnEnter.setVisibility(View.INVISIBLE);
   		}
   		
   		@Override
   		protected String doInBackground(String... args) {
   			// The alarm below is scheduled whether or not the unpacking succeeded.
   			String getZipInfo = unpackZip(args[0]);
   			
   			Intent intent = new Intent(InitActivity.this, GetService.class);
			PendingIntent pintent = PendingIntent.getService(InitActivity.this, 0, intent, 0);
			
			Calendar calendar = Calendar.getInstance();
			
			AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			// Wakes the device every half hour, starting now. Both tasks use the same intent and
			// request code 0, so scheduling again replaces the alarm rather than adding a second.
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_HALF_HOUR, pintent);
   			
   			return getZipInfo;	
   		}
   		
   		@Override
   		protected void onPostExecute(String result) {
   			// This matches the prefix unpackZip returns on an IOException; the message stays on
   			// screen and the Enter button stays hidden.
   			if (result.startsWith("Installation failed")) {
   				rowText.setText(result);
   				return;
   			}
   			Intent intent = new Intent();
			intent.setClass(InitActivity.this, IndexActivity.class);
			startActivity(intent);			
   		}
   }
	
	/**
	 * Copies each entry of assets/database/<ZIP_NAME> into DB_PATH under the entry's own name,
	 * replacing any existing file, in chunks of up to 1024 bytes. It returns a completion message,
	 * or on IOException "Installation failed. " followed by the exception message, which UnzipInfo
	 * checks for.
	 */
	private String unpackZip(String ZIP_NAME) {
        InputStream is;
        ZipInputStream zis;
         
        try {
            String filename;
            is = getAssets().open("database/" + ZIP_NAME);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
 
            // getNextEntry returns null after the last entry and ends the loop; an empty zip
            // writes nothing and still reports completion.
            while ((ze = zis.getNextEntry()) != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                 
                filename = ze.getName();
 
                FileOutputStream fout = new FileOutputStream(DB_PATH+filename);
                 
                // Each chunk passes through baos, which is reset after every write so it never
                // holds more than one read.
                while ((count = zis.read(buffer)) != -1) {
                    baos.write(buffer, 0, count);
                    byte[] bytes = baos.toByteArray();
                    fout.write(bytes);             
                    baos.reset();
                }
                 
                fout.close();
                zis.closeEntry();
            }
 
            zis.close();
            return "Installation completed. Enjoy it.";
        } catch(IOException e) {
            return "Installation failed. " + e.getMessage();
        }
    }
	
	/**
	 * This path runs when the database already exists.
	 */
	private class LoadPage extends AsyncTask<String, Void, String> {
		
		@Override
   		protected void onPreExecute() {
	        // The text and button show only briefly, since onPostExecute opens IndexActivity once
	        // the alarm is set.
	        rowText.setText("Click on Enter");
	        btnEnter.setVisibility(View.VISIBLE);
   		}
		
		@Override
   		protected String doInBackground(String... args) {
	        Intent intent = new Intent(InitActivity.this, GetService.class);
			
			PendingIntent pintent = PendingIntent.getService(InitActivity.this, 0, intent, 0);
			
			Calendar calendar = Calendar.getInstance();
			
			AlarmManager alarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
			alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),AlarmManager.INTERVAL_HALF_HOUR, pintent);
	        
	        return "";
   		}
        
   		@Override
   		protected void onPostExecute(String result) {
   			Intent intent = new Intent();
			intent.setClass(InitActivity.this, IndexActivity.class);
			startActivity(intent);			
   		}
	}

}
