/*
 * Binds each cursor row to a list row by column position. Columns 2, 3 and 4 fill the day, today
 * and tick-count texts, and column 5 shows or hides the imgVegSign icon.
 */
package com.valnovia.nawim;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class displayAdapter extends SimpleCursorAdapter {
	
	public displayAdapter(Context context, int layout, Cursor cur, String[] from, int[] to, int flags) {
		super(context, layout, cur, from, to);
	}

	@Override
	public void bindView(View v, Context c, Cursor cur){ 
		
		String sday = cur.getString(2);
		String stoday = cur.getString(3);
		String scount = cur.getString(4);
		String simage = cur.getString(5);
		
		TextView day	= (TextView) v.findViewById(R.id.txtDay);		
		TextView today = (TextView) v.findViewById(R.id.txtToday);
		TextView tickcount = (TextView) v.findViewById(R.id.txtTickCount);	        		
		ImageView icon = (ImageView) v.findViewById(R.id.imgVegSign);
		
		day.setText(sday);		
		today.setText(stoday);
		tickcount.setText(scount);
		// A null image column throws here. GONE leaves the hidden icon no space.
		if (simage.equals("1")){
			icon.setVisibility(View.VISIBLE);	
		}else{
			icon.setVisibility(View.GONE);
		}
	}             

}
