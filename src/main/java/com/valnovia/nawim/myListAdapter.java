/*
 * Backs a list with an in-memory list of maps, one map per row, and fills the same view ids that
 * displayAdapter uses. The four key names given at construction choose which map entries fill the
 * day, today and count texts and decide the icon. getView recycles rows by keeping a ViewHolder in
 * each row's tag.
 */
package com.valnovia.nawim;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class myListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;   
	private String tday,ttext,tcount,timage;

	private ArrayList<HashMap<String, Object>> days; 

	/**
	 * Keeps pDays by reference, so later changes to that list show after notifyDataSetChanged.
	 */
	public myListAdapter(ArrayList<HashMap<String, Object>> pDays,Context context, String dday,String dtext,String dcount,String dimage){   

		days =  pDays;
		mInflater = LayoutInflater.from(context);
		
		tday = dday;
		ttext = dtext;
		tcount = dcount;
		timage = dimage;
	}		  

	@Override
	public int getCount() {		
		return days.size();
	}

	@Override
	public Object getItem(int position) {		
		return days.get(position);
	}

	@Override
	public long getItemId(int pos) { 		
		return pos;
	}	

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {  		  
		ViewHolder holder;

		// Only a new row does the findViewById lookups; a recycled row gets its holder back from
		// the tag. Every field is set again below, so nothing from the row's earlier position
		// stays.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.activity_text, null);            
			holder = new ViewHolder();
			holder.dayView = (TextView)convertView.findViewById(R.id.txtDay);	
			holder.todayView = (TextView)convertView.findViewById(R.id.txtToday);
			holder.tickCountView = (TextView)convertView.findViewById(R.id.txtTickCount);
			holder.icon = (ImageView)convertView.findViewById(R.id.imgVegSign);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}  
		
		holder.dayView.setText((String) days.get(pos).get(tday));	
		holder.todayView.setText((String) days.get(pos).get(ttext));        
		holder.tickCountView.setText((String) days.get(pos).get(tcount));
		// The image entry must be a String; a missing key gives null and throws here.
		if(((String) days.get(pos).get(timage)).equals("1"))
			holder.icon.setVisibility(View.VISIBLE);				
		else
			{
				holder.icon.setVisibility(View.GONE);
			}
		
		return convertView;
	}

	class ViewHolder{
		TextView dayView,todayView,tickCountView; 
		ImageView icon;
	}
}
