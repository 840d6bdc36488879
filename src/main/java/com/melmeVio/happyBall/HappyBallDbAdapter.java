/*
 * Stores and reads scores in a single SQLite table. DatabaseHelper creates the table on first use,
 * and drops and recreates it when DATABASE_VERSION changes. open fetches a writable database into
 * mDb for inserts and deletes. The query methods fetch one again from the same helper and return a
 * cursor sorted by score, highest first, which the caller closes.
 */
package com.melmeVio.happyBall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Score table access. Call open() before any other method and close() when done.
 */
public class HappyBallDbAdapter {
    public static final String KEY_PLAYER = "player";
    public static final String KEY_SCORE = "score";
    public static final String KEY_MISSION = "missionnumber";
    public static final String KEY_TIME = "time";
    public static final String KEY_ROWID = "_id";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private static final String DATABASE_NAME = "dbForHappyBall20110521.db";
    private static final String TABLE_NAME = "happyScoreScore";
    /**
     * Raising this runs onUpgrade, which discards every saved score.
     */
    private static final int DATABASE_VERSION = 1;
    private final Context mCtx;
    
    private static class DatabaseHelper extends SQLiteOpenHelper {

    	DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

    	@Override
        public void onCreate(SQLiteDatabase db) {
        	// _id is assigned automatically, every other column is required, and time is kept as
        	// text.
        	String createDB = "CREATE TABLE happyScoreScore (_id integer primary key autoincrement,score int not null, player text not null, missionnumber int not null,time text not null);";
			Log.i("haiyang:createDB=",createDB);
            db.execSQL(createDB);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        	db.execSQL("DROP TABLE IF EXISTS happyScoreScore");
        	onCreate(db);
        }
    }

   
    public HappyBallDbAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    public HappyBallDbAdapter open() throws SQLException {
        // mDbHelper and mDb are only assigned here, so every other method needs open to have run
        // first.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    public void close() {
      mDbHelper.close();
    }
    public boolean deleteScore(long rowId) {
        // True only when a row with that _id existed and was removed.
        return mDb.delete(TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
    }    
 public void deleteTable(){
	 mDb.execSQL("DROP TABLE IF EXISTS happyScoreScore");
	 }
    /**
     * Holds the cursor most recently returned, the same object the caller gets.
     */
    private Cursor mCursor;
    public Cursor getAllScores(SQLiteDatabase mdb) {
    	
		 mdb = mDbHelper.getWritableDatabase();
	    	String selectDB ="select score  from happyScoreScore order by  score  desc  ";
			Log.i("zy:selectDB=",selectDB);
			
		mCursor =	mdb.rawQuery(selectDB, null);
		return mCursor;
		}

    /**
     * Same ordering as getAllScores, but the cursor is moved to the first row.
     */
    public Cursor getAllUser(SQLiteDatabase mdb) {
    	
		 mdb = mDbHelper.getWritableDatabase();
	    	String selectDB =
	    		"select t.* from(select  missionnumber, _id, player,time,score  from happyScoreScore order by score  desc )t ";
			Log.i("zy:selectDB=",selectDB);
			
		mCursor =	mdb.rawQuery(selectDB, null);
		if(mCursor!=null)
			mCursor.moveToFirst();
		return mCursor;
		}
    public Cursor getUserScores(SQLiteDatabase mdb,String name) {
    	
		 mdb = mDbHelper.getWritableDatabase();
	    	String selectDB =
	    		"select t.* from(select  _id,score  from happyScoreScore where player= ? order by score  desc )t ";
			Log.i("zy:selectDB=",selectDB);
		mCursor =	mdb.rawQuery(selectDB, new String[] { name });
		// When no rows match, moveToFirst just returns false and the cursor is still returned.
		mCursor.moveToFirst();
		return mCursor;
		}
    public boolean saveScore(int number,String player ,String time) {
    
  
     
    	Log.e("player","="+player);
    	Log.e("DBsaveScore","="+number);
        ContentValues initialValues = new ContentValues();
        // The same number goes into both missionnumber and score, so saveScore(120, ...) stores
        // 120 in each. The result of insert is not checked, so true comes back even when no row is
        // added.
        initialValues.put(KEY_MISSION, number);
        initialValues.put(KEY_PLAYER, player);
        initialValues.put(KEY_TIME, time);
        initialValues.put(KEY_SCORE, number);
        mDb.insert(TABLE_NAME, null, initialValues);
        return true;
    }
}
