/*
 * Runs one pass of checks each time it is started, then stops itself. First it moves the program
 * on: when a stage has been completed, none is pending and the next stage is dated today, that
 * stage is inserted as current. Then, while a stage is pending, it posts reminders at set minutes
 * as the two settings allow. It closes every cursor and the database before stopSelf.
 */
package com.valnovia.nawim;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;

public class GetService extends Service {
	DatabaseUtil dbUtil = new DatabaseUtil(this);
	
	/**
	 * Returning null means the service cannot be bound; it runs only through startService.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {		
		SharedPreferences prefs = 
		PreferenceManager.getDefaultSharedPreferences(this);
		
		// Both settings count as on when they have never been saved.
		boolean checkCountBead = prefs.getBoolean("checkBox1", true);
		boolean checkVegetarian = prefs.getBoolean("checkBox2", true);
		
		dbUtil.open();
		
		Cursor lastDone = dbUtil.fetchCurrentDone();
		Cursor lastNotDone = dbUtil.fetchCurrentNotDone();
		
		if (lastDone.getCount() !=0) {
			// Column 1 of the completed row is the stage id passed in; the result gives the next
			// id in column 0 and its date in column 1.
			Cursor getNextID = dbUtil.getNextStage(Integer.parseInt(lastDone.getString(1)));
			
			// It advances only when nothing is still pending, so no stage is added while another
			// is unfinished.
			if (lastNotDone.getCount() ==0 && getNextID.getCount() != 0) {
				if (getNextID.getString(1).equals(common.getToday())) {
					dbUtil.InsertCurrentStage(Integer.parseInt(getNextID.getString(0)));
				}
			}
			getNextID.close();
		}
		
		if (lastNotDone.getCount() != 0) {					
			
			if (checkCountBead) {
				// The 6 to 23 window holds both reminder times. Each reminder fires only when a
				// run falls within its exact minute, 21:10 or 22:10.
				if (common.getNowHour() >= 6 && common.getNowHour() <=23) {  
						if (common.getNowHour() == 21 && common.getNowMin() == 10) {
							showNotification(1,"Today counting bead not done yet");
						}
						
						if (common.getNowHour() == 22 && common.getNowMin() == 10) {
							showNotification(1,"Today counting bead not done yet");
						}				
				}
			}
			
			if (checkVegetarian) {
				Cursor stageRow = dbUtil.fetchStageid(Integer.parseInt(lastNotDone.getString(1)));
				// Column 5 of the stage row is "1" on a vegetarian day; this notice goes out only
				// in the 6:10 minute.
				if (lastNotDone.getCount() != 0 && stageRow.getString(5).equals("1")) {   				
					if (common.getNowHour() == 6 && common.getNowMin() == 10) {
						showNotification(0,"Today is vegetarian day");
					}				
				}		
				stageRow.close();
			}			
		}
			
		lastDone.close();
		lastNotDone.close();
		dbUtil.close();
		this.stopSelf();
		
	}
    
	/**
	 * nType 1 is the bead reminder and any other value is the vegetarian notice. Both post under
	 * notification id 0, so a new notice replaces one still shown. Both open MainActivity when
	 * tapped, clear themselves on tap, and play the default notification sound when one exists.
	 */
	private void showNotification(Integer nType, String notiString)
    {
		if (nType == 1) {
			Notification notification = new Notification(R.drawable.ic_launcher, "9NaWin notification", System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
			notification.setLatestEventInfo(GetService.this, "9NaWin notification", notiString, contentIntent);
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
			
	        Uri noti = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
 	        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), noti);
 	        if (r != null) r.play();
		} else {
			Notification notification = new Notification(R.drawable.ic_launcher, "9NaWin notification", System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
			notification.setLatestEventInfo(GetService.this, "9NaWin notification", notiString, contentIntent);
			NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notificationManager.notify(0, notification);
			
	        Uri noti = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
 	        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), noti);
 	        if (r != null) r.play();
		}
    } 
	
    @Override    
    public void onDestroy() {        
        super.onDestroy();
    }

}
