/*
 * Static helpers shared across the app: short DatabaseUtil sessions that open, query one cursor
 * and close, clock and weekday readers, integer arithmetic, fixed digit-string tables,
 * custom-layout toasts and a one-button dialog that routes to another activity. Each database
 * helper builds its own DatabaseUtil, so it needs no prior setup but every call pays a full open
 * and close. getStages makes nine such sessions in a row.
 */
package com.valnovia.nawim;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Day names come from SimpleDateFormat in English, the form that tb_data's getdate1 holds, whatever
 * the device's locale.
 */
@SuppressLint("SimpleDateFormat")
public class common {
	
	/**
	 * Only reports whether anything exists at the path; it does not open the file or check that it
	 * is a database.
	 */
	public static boolean checkDBExist(String FILENAME)    
    {    
		File dbtest = new File(FILENAME);
		return dbtest.exists(); 
    }  
	
	/**
	 * True when fetchCurrent yields at least one row; the cursor and the connection are both
	 * closed before returning.
	 */
	public static boolean checkCurrentStage(Context ctx){
        DatabaseUtil dbUtil = new DatabaseUtil(ctx);
        dbUtil.open();
        Cursor cursor = dbUtil.fetchCurrent();
        int getCount = cursor.getCount();
        cursor.close();
        dbUtil.close();
		return getCount != 0;		
	}	
	
	/**
	 * Reads column 1 without moving the cursor, so it relies on fetchCurrent returning a cursor
	 * already on a row; with no rows, getString throws.
	 */
	public static String getCurrentId(Context ctx){
		DatabaseUtil dbUtil = new DatabaseUtil(ctx);
        dbUtil.open();
        Cursor cursor = dbUtil.fetchCurrent();        
        String getCurrent = cursor.getString(1);
        cursor.close();
        dbUtil.close();
        return getCurrent;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static boolean checkCanStart(){
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		Date d = new Date();
		String dayOfTheWeek = sdf.format(d);
		return dayOfTheWeek.equals("Monday");
	}
	
	/**
	 * Each call takes a fresh Calendar, so reading hour, minute and second through three calls can
	 * straddle a tick, e.g. 10:59:59 read as 10:00:00.
	 */
	public static Integer getNowHour(){
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	
	public static Integer getNowMin(){
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
	
	public static Integer getNowSec(){
		return Calendar.getInstance().get(Calendar.SECOND);
	}
	
	public static String getToday(){
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
		Date d = new Date();
		String dayOfTheWeek = sdf.format(d);
		return dayOfTheWeek;
	}
	
	/**
	 * Java's % keeps the sign of x, e.g. mod(-7, 3) is -1, not 2; a y of 0 throws
	 * ArithmeticException and a null argument throws on unboxing.
	 */
	public static int mod(Integer x, Integer y)
	{	   
	    return x % y;
	}
	
	/**
	 * Integer division truncates toward zero, e.g. div(7, 2) is 3 and div(-7, 2) is -3.
	 */
	public static int div(Integer x, Integer y)
	{	   
	    return x/y;
	}
	
	/**
	 * Whole hours modulo 24 as a string, e.g. 90,000,000 ms is 25 hours and gives "1"; a negative
	 * input gives a negative hour.
	 */
	public static String convertToHour(long milli){	
		return "" + (int)((milli/(1000*60*60)) % 24);		
	}
	
	@SuppressLint("InflateParams")
	public static void myToast(Context ctx, String myString){
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.mytoast, null);
		TextView textView1=(TextView)view.findViewById(R.id.rowText);
		textView1.setText(Html.fromHtml(myString));
		
		Toast toast = new Toast(ctx.getApplicationContext());
		toast.setView(view);
		toast.show();
	}
	
	@SuppressLint("InflateParams")
	public static void vegToast(Context ctx, String myString){
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.vegtoast, null);
		
		TextView textView1=(TextView)view.findViewById(R.id.rowText);		

		textView1.setText(Html.fromHtml(myString));
		
		Toast toast = new Toast(ctx.getApplicationContext());
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * Returns column 0 of the cursor that fetchMsg gives for key lb_column, read without moving
	 * the cursor; the connection closes before the string is returned.
	 */
	public static String udf_translate(Context ctx, String lb_column) {
		DatabaseUtil dbUtil = new DatabaseUtil(ctx);
        dbUtil.open();
        Cursor cursor = dbUtil.fetchMsg(lb_column);        
        String retMsg = cursor.getString(0);
        cursor.close();
        dbUtil.close();
		return retMsg;
	}
	
	/**
	 * Maps each of 0 to 9 to one fixed escape string; any other value returns null, and a null
	 * argument throws on unboxing at the first comparison.
	 */
	public static String convertMyanmar(Integer i) {
        String mmNumber = null;

        if (i == 0)
            mmNumber = "\u1040";
        else if (i == 1)
            mmNumber = "\u1041";
        else if (i == 2)
        	mmNumber = "\u1042";
        else if (i == 3)
        	mmNumber = "\u1043";
        else if (i == 4)
        	mmNumber = "\u1044";
        else if (i == 5)
        	mmNumber = "\u1045";
        else if (i == 6)
        	mmNumber = "\u1046";
        else if (i == 7)
        	mmNumber = "\u1047";
        else if (i == 8)
        	mmNumber = "\u1048";
        else if (i == 9)
        	mmNumber = "\u1049";

        return mmNumber;
}
	
	/**
	 * Returns 108 times n for the string convertMyanmar gives for n, with n from 1 to 9, e.g. its
	 * string for 3 gives 324. The string for 0 or any other input leaves engNumber null, so
	 * unboxing on return throws NullPointerException.
	 */
	public static int convertTotalTickCount(String i) {
		Integer engNumber = null;
		
        if (i.equals("\u1041"))
        	engNumber = 108;
        else if (i.equals("\u1042"))
        	engNumber = 216;
        else if (i.equals("\u1043"))
        	engNumber = 324;
        else if (i.equals("\u1044"))
        	engNumber = 432;
        else if (i.equals("\u1045"))
        	engNumber = 540;
        else if (i.equals("\u1046"))
        	engNumber = 648;
        else if (i.equals("\u1047"))
        	engNumber = 756;
        else if (i.equals("\u1048"))
        	engNumber = 864;
        else if (i.equals("\u1049"))
        	engNumber = 972;
		
		return engNumber;
}
	
	
	
	/**
	 * Shows an untitled dialog whose OK button acts by typeofgo: "main" opens CheckActivity,
	 * "count" opens MainActivity, "vege" only dismisses, and any other value does nothing. The
	 * first two start the activity from ctx without dismissing the dialog.
	 */
	public static void showAlertDialog(final Context ctx, String alertMessage, final String typeofgo) {		
		final Dialog dialog = new Dialog(ctx);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_popup);

		TextView textView = (TextView) dialog.findViewById(R.id.textView);
		textView.setText(alertMessage);

		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeofgo.equals("main")){
					Intent intent = new Intent();
					intent.setClass(ctx, CheckActivity.class);
					ctx.startActivity(intent);
				}else if (typeofgo.equals("count")) {
					Intent intent = new Intent();
					intent.setClass(ctx, MainActivity.class);
					ctx.startActivity(intent);
				} else if (typeofgo.equals("vege")){
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	/**
	 * Builds a new two-item list on each call, so a caller may change it.
	 */
	public static List<String> getDayLength() {

		List<String> labels = new ArrayList<String>();

		labels.add("\u1015\u1011\u1019\u101b\u1000\u1039");
		labels.add("\u1012\u102f\u1010\u102d\u101a\u101b\u1000\u1039");

		return labels;
	}
	
	/**
	 * Looks up the keys "1" to "9" in order, so list index n holds the label for key n+1.
	 */
	public static List<String> getStages(Context ctx) {

		List<String> labels = new ArrayList<String>();

		labels.add(udf_translate(ctx, "1"));
		labels.add(udf_translate(ctx, "2"));
		labels.add(udf_translate(ctx, "3"));
		labels.add(udf_translate(ctx, "4"));
		labels.add(udf_translate(ctx, "5"));
		labels.add(udf_translate(ctx, "6"));
		labels.add(udf_translate(ctx, "7"));
		labels.add(udf_translate(ctx, "8"));
		labels.add(udf_translate(ctx, "9"));

		return labels;
	}
		
}
