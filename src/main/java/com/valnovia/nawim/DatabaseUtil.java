/*
 * Wraps the nawin.db SQLite file: tb_data holds the stage rows, tb_current holds the stage being
 * counted with a done flag, and tb_msg maps lb_column keys to lb_msg text. Callers call open()
 * before any query and close() afterwards. Each fetch method returns a cursor already moved to its
 * first row, so callers read columns directly and close it themselves. DatabaseHelper creates no
 * tables, so the schema must already exist in the file.
 */
package com.valnovia.nawim;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtil {
	
	///Database setting ////	
	private static final String DATABASE_NAME = "nawin.db";
	/**
	 * onUpgrade does nothing, so raising this number would change only the version stored in the
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;

	///Table All ////	

	//tb_current table current
	private static final String CURR_TABLE = "tb_current";
    /**
     * Columns of tb_current: getid holds a tb_data _id, and done is 0 when inserted and 1 after
     * updateCurrent.
     */
    public static final String C_GETID = "getid";
    public static final String C_DONE = "done";

	//tb_data table stage
    public static final String T_ID = "_id";
	public static final String T_Stage = "stage";
    public static final String T_Date1 = "getdate1";
    public static final String T_Date2 = "getdate2";
    public static final String T_Text = "gettext";
    public static final String T_Count = "tickcount";
    public static final String T_Veg = "vegedate";
    

	////Database setting////
	
	private final Context myContext;

	// Variable to hold the database instance
	private SQLiteDatabase mDb;
	// Database open/upgrade helper
	private DatabaseHelper mDbHelper;
	
	public DatabaseUtil(Context ctx)
	{
		this.myContext = ctx;
	}

	/**
	 * Builds a new helper on each call and opens a writable connection; close() closes the helper
	 * created by the latest open().
	 */
	public DatabaseUtil open() throws SQLException {

		mDbHelper = new DatabaseHelper(myContext);
		mDb = mDbHelper.getWritableDatabase();

		return this;
	}
	
	public void close() {
		mDbHelper.close();
	}
	
	public Cursor fetchStage(Integer stageid) {

        // Returns every tb_data row of one stage in _id order, with _id as column 6.
        Cursor fCursor = mDb.rawQuery("Select stage, getdate1, getdate2, gettext, tickcount, vegedate, _id FROM tb_data WHERE stage = "+ stageid + " Order by _id", null);
	    if (fCursor != null) {
	    	fCursor.moveToFirst();
	    }
	    
	    return fCursor;
	}
	
	public Cursor fetchStageid(Integer stageid) {

        // Filters on _id rather than stage; callers read columns 0 to 5 by index, so this column
        // order must stay as it is.
        Cursor fCursor = mDb.rawQuery("Select stage, getdate1, getdate2, gettext, tickcount, vegedate FROM tb_data WHERE _id = "+ stageid, null);
        if (fCursor != null) {
            fCursor.moveToFirst();
        }

        return fCursor;
    }
	
	public Cursor getMyanmayDate(String engDate) {
		
		  Cursor fCursor = mDb.rawQuery("Select getdate1, getdate2 FROM tb_data WHERE getdate1 = ?" , new String[]{engDate});
			   
		    if (fCursor != null) {
		    	fCursor.moveToFirst();
		    }
		    return fCursor;
	}

    public Cursor fetchCurrent() {

        Cursor fCursor = mDb.rawQuery("Select done, getid FROM tb_current", null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    public Cursor deleteAll() {

        // rawQuery only prepares the DELETE; it takes effect when moveToFirst steps the cursor.
        Cursor fCursor = mDb.rawQuery("Delete FROM tb_current", null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    public Cursor fetchCurrentLast() {

        // The highest _id is the most recently inserted row; columns are done, then getid.
        Cursor fCursor = mDb.rawQuery("Select done, getid FROM tb_current ORDER BY _id DESC limit 1", null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    public Cursor fetchStageSearchID(Long stageid, String dayof, Long checkdate) {

        Cursor fCursor;

        // Among rows of that stage whose getdate1 equals dayof, checkdate 1 takes the lowest _id
        // and any other value the highest. CheckActivity passes the day position plus one, so only
        // its first entry selects ascending order.
        if (checkdate == 1) {

                fCursor = mDb.rawQuery("Select _id FROM tb_data WHERE Stage =" + stageid + " AND getdate1 = ?  ORDER BY _id ASC LIMIT 1", new String[]{dayof});

                if (fCursor != null) {
                    fCursor.moveToFirst();
                }
        } else
        {
                fCursor = mDb.rawQuery("Select _id FROM tb_data WHERE Stage =" + stageid + " AND getdate1 = ?  ORDER BY _id DESC LIMIT 1", new String[]{dayof});
                if (fCursor != null) {
                    fCursor.moveToFirst();
                }

        }

        return fCursor;
    }

    public Cursor fetchMsg(String lcolumn) {

        Cursor fCursor = mDb.rawQuery("Select lb_msg FROM tb_msg WHERE lb_column = ?", new String[]{lcolumn});

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    public Cursor fetchMsgRev(String lcolumn) {

        // Prefix match: the key is trimmed and % appended, so "abc " matches any message starting
        // with "abc".
        Cursor fCursor = mDb.rawQuery("Select lb_column FROM tb_msg WHERE lb_msg LIKE ?", new String[]{lcolumn.trim() + "%"});

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    public long updateCurrent() {

        ContentValues initialValues = new ContentValues();
        initialValues.put(C_DONE, 1);

        // A null where clause updates every row in tb_current; the return value is the number of
        // rows changed.
        return mDb.update(CURR_TABLE, initialValues, null, null);
    }

    //latest finished record
    public Cursor fetchCurrentDone() {

        // Ordered by getid, not _id, so this returns the done row pointing furthest into tb_data
        // rather than the latest one inserted.
        Cursor fCursor = mDb.rawQuery("Select done, getid FROM tb_current WHERE done = 1 ORDER BY getid DESC LIMIT 1", null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    //for not done
    public Cursor fetchCurrentNotDone() {

        Cursor fCursor = mDb.rawQuery("Select done, getid FROM tb_current WHERE done = 0 ORDER BY getid DESC LIMIT 1", null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    //for not done
    public Cursor fetchCurrentNotDoneAll() {

        Cursor fCursor = mDb.rawQuery("Select done, getid FROM tb_current WHERE done = 0", null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }
        return fCursor;
    }

    public Cursor getNextStage(Integer getcurrentid) {

        // Next tb_data row by _id; past the last row the cursor is empty, which CountActivity
        // checks with getCount before reading column 2.
        Cursor fCursor = mDb.rawQuery("Select _id, getdate1, vegedate FROM tb_data WHERE _id > " + getcurrentid  + " ORDER BY _id LIMIT 1" , null);

        if (fCursor != null) {
            fCursor.moveToFirst();
        }

        return fCursor;
    }
	
	public long InsertCurrentStage(Integer getcurrentid)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(C_GETID, getcurrentid);
		initialValues.put(C_DONE, 0);
		
		// Returns the new row id, or -1 if SQLite rejects the insert.
		return mDb.insert(CURR_TABLE, null, initialValues);
	}

	
	/**
	 * Opens nawin.db at DATABASE_VERSION; both callbacks are empty, so no table is created or
	 * migrated here.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		
		DatabaseHelper(Context context) {
			
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	} 
}
