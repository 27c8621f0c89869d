/*
 * Shows the days of one stage as a list. The stage id is kept in the fragment arguments and read
 * back in onCreate. onCreateView puts the stage's translated name in the header. onActivityCreated
 * then starts LoadStageDays, which fetches the stage's rows off the main thread and binds them to
 * the list through displayAdapter. The cursor is held in a field so that onDestroyView can close
 * it when the view goes away.
 */
package com.valnovia.nawim;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * The fragment takes its stage id and context through a constructor, which this annotation keeps
 * lint from flagging; the id is also kept in the arguments, so that a fragment that the system
 * re-creates through the empty constructor gets it back in onCreate.
 */
@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment {		
	private SimpleCursorAdapter dataAdapter;
	/**
	 * Set by LoadStageDays in the background, read by its onPostExecute and closed in
	 * onDestroyView.
	 */
	private Cursor cursor;
	private DatabaseUtil dbUtil;
	private ListView listView;
	private String ptitle;
	private TextView lb_stage;
	private Context c;
	
	public DetailFragment() {
	}
	
	public DetailFragment(String mydataid, Context ctx) {		
		ptitle = mydataid;
		c = ctx;
		Bundle args = new Bundle();
		args.putString("ptitle", mydataid);
		setArguments(args);
	}
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ptitle = getArguments().getString("ptitle");
        // The host activity serves as context instead of the one passed to the constructor, so a
        // re-created fragment has one too.
        c = getActivity();
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The list that showed the cursor is gone; onActivityCreated loads a new one.
		if (cursor != null) cursor.close();
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so listView already exists when onPostExecute sets the
        // adapter.
        new LoadStageDays().execute(ptitle);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,		
			Bundle savedInstanceState) {		
		
			View view = inflater.inflate(R.layout.detail, container, false);
			listView = (ListView) view.findViewById(R.id.listView1);
		    lb_stage = (TextView)view.findViewById(R.id.lb_stage);
		    lb_stage.setText(common.udf_translate(c, ptitle));
		    return view;
	}
	
	
	protected class LoadStageDays extends AsyncTask<String, Void, Cursor> {
	    private ProgressDialog progressDialog;
	    
		@Override
		protected void onPreExecute() {   
			progressDialog = ProgressDialog.show(c, "", "Loading...");
		}

		@Override
		protected Cursor doInBackground(String... stageIds) {
			dbUtil = new DatabaseUtil(c);
			dbUtil.open();
			// The id must be a decimal integer string or parseInt throws; for example, "3" fetches
			// the rows of stage 3.
			cursor = dbUtil.fetchStage(Integer.parseInt(stageIds[0]));
			dbUtil.close();
			
			return cursor;
		}	

	    @Override
	    protected void onPostExecute(Cursor stageDays) {	          
	        //instantiate custom adapter
	    	String[] columns = new String[] {
	                "getdate2",
	                "gettext",
	                "tickcount",  
	                "vegedate"
	                
	            };
	        
	        // The columns bind to the views in the same order: getdate2 to txtDay, gettext to
	        // txtToday, tickcount to txtTickCount and vegedate to imgVegSign.
	        dataAdapter = new displayAdapter(
	                c, R.layout.activity_text, 
	                cursor,    
	                columns,
	                new int[] {R.id.txtDay, R.id.txtToday, R.id.txtTickCount, R.id.imgVegSign}, 
	                0);
	        
	        listView.setAdapter(dataAdapter);	       
	        progressDialog.dismiss();
	    }	
	}
	
}
