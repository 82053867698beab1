/*
 * Defines the SQLite schema for one history table and hands the database out through
 * SQLiteOpenHelper. The public column constants are shared with HistoryDatasource, which reads the
 * columns by position. onCreate builds the table in a new database. onUpgrade drops and rebuilds
 * it, so any raise of the version deletes every stored row.
 */
package com.dorrarel.mathsmash.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorrarel.util.Log;

public class DbHelper extends SQLiteOpenHelper {

		public static final String TABLE_HISTORY = "history";
		public static final String FIELD_ID = "history_id";
		/**
		 * SQLite fills this from current_timestamp when no value is given, as UTC text in
		 * yyyy-MM-dd HH:mm:ss form, the same pattern HistoryDatasource parses.
		 */
		public static final String FIELD_DATE = "datestamp";
		public static final String FIELD_LEVEL = "level";
		public static final String FIELD_OPPONENT = "opponent";
		public static final String FIELD_DURATION_MS = "duration_ms";
		public static final String FIELD_GAME = "game";
		public static final String FIELD_OPPONENT_GAME = "opponent_game";
		/**
		 * Holds the winner flag as 1 or 0, and readers compare its text to "1".
		 */
		public static final String FIELD_WINNER = "winner";

        private static final String DATABASE_NAME = "mathsmash.db";
        /**
         * Raising this makes SQLiteOpenHelper call onUpgrade, which erases the history.
         */
        private static final int DATABASE_VERSION = 1;
        



		/**
		 * No database is opened here; that happens on the first getWritableDatabase call.
		 */
		public DbHelper(Context context) {
				super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

        // Database creation sql statement
        private static final String DATABASE_CREATE =  "create table "
                                                + TABLE_HISTORY
                                                + "( "
                                                + FIELD_ID
                                                + " integer primary key autoincrement, "
                                                + FIELD_DATE
                                                + " datetime default current_timestamp, "
                                                + FIELD_LEVEL
                                                + " integer not null, "
                                                + FIELD_OPPONENT
                                                + " text null, "
 										        + FIELD_DURATION_MS
										        + " integer not null, "
										        + FIELD_GAME
										        + " text not null, "
										        + FIELD_OPPONENT_GAME
										        + " text null, "
                                                + FIELD_WINNER
                                                + " integer );" 
                                                ;
       
       
       

        @Override
        public void onCreate(SQLiteDatabase database) {
                database.execSQL(DATABASE_CREATE);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(DbHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            // The create statement has no IF NOT EXISTS, so the old table must be dropped first or
            // onCreate would fail.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY );
            onCreate(db);
        }

}
