/*
 * Stores and reads game history rows as HistoryRecord objects on top of DbHelper. open must run
 * before create, delete, clearHistoryRecords or getHistoryRecords, since they all use the database
 * it sets, and close releases it through the helper. Item lists are joined into semicolon-ended
 * text on insert and split back on read. Rows are mapped by column position, and a row whose date
 * will not parse or that has no game items comes back as null and is left out of lists.
 */
package com.dorrarel.mathsmash.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.dorrarel.mathsmash.game.Item;
import com.dorrarel.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Accesses the historical records of past performance.
 *
 */
public class HistoryDatasource {

    private static final String TAG = HistoryDatasource.class.getSimpleName();
  // Database fields
  private SQLiteDatabase database;
  private DbHelper dbHelper;
  /**
   * Matches the text form of SQLite's current_timestamp. SimpleDateFormat keeps state, so one
   * instance should not be shared across threads.
   */
  private DateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  
  /**
   * cursorToHistoryRecord reads by the index order here, where duration is 3 and opponent is 4,
   * unlike the table's column order.
   */
  private String[] allColumns = {
		  DbHelper.FIELD_ID, 
		  DbHelper.FIELD_DATE, 
		  DbHelper.FIELD_LEVEL,
		  DbHelper.FIELD_DURATION_MS,
		  DbHelper.FIELD_OPPONENT,
		  DbHelper.FIELD_GAME,
		  DbHelper.FIELD_OPPONENT_GAME,
		  DbHelper.FIELD_WINNER
		  };

  public HistoryDatasource(Context context) {
    dbHelper = new DbHelper(context);
  }

  public void open() throws SQLException {
    database = dbHelper.getWritableDatabase();
  }

  public void close() {
	  dbHelper.close();
  }

  /**
   * Inserts a record - does not edit once created.
   * @param record
   * @return the stored record as read back, or null if it cannot be read
   */
  public HistoryRecord create(HistoryRecord record) {
	  
	  ContentValues values = new ContentValues();
	  values.put(DbHelper.FIELD_LEVEL, record.getLevel());
	  values.put(DbHelper.FIELD_GAME, HistoryRecord.itemListToString(record.getGameItems()));
	  values.put(DbHelper.FIELD_OPPONENT_GAME, HistoryRecord.itemListToString(record.getOpponentItems()));
	  values.put(DbHelper.FIELD_DURATION_MS, record.getDuration());
	  values.put(DbHelper.FIELD_OPPONENT, record.getOpponent());
	  values.put(DbHelper.FIELD_WINNER, record.isWinner());//true->1 in cursor
	  // The returned row id is used to read the row back, so the result carries the id and date
	  // that SQLite filled in.
	  long insertId = database.insert(DbHelper.TABLE_HISTORY, null,  values);

	  Cursor cursor = database.query(DbHelper.TABLE_HISTORY, allColumns, DbHelper.FIELD_ID + " = " + insertId, null,
	        null, null, null);
	    cursor.moveToFirst();
	    HistoryRecord newRecord = cursorToHistoryRecord(cursor);
	    cursor.close();
	    return newRecord;
	  
  }

  public void delete(HistoryRecord record) {
    long id = record.getId();
    System.out.println("HistoryRecord deleted with id: " + id);
    database.delete(DbHelper.TABLE_HISTORY, DbHelper.FIELD_ID
        + " = " + id, null);
  }

  public void clearHistoryRecords() {
	    System.out.println("Clear History");
	    database.delete(DbHelper.TABLE_HISTORY, null, null);
	  }
  
  
  public List<HistoryRecord> getHistoryRecords( int limit ) {
	    List<HistoryRecord> records = new ArrayList<HistoryRecord>();
	    String orderBy = DbHelper.FIELD_DATE + " DESC";
	    String howMany = String.valueOf(limit);
	    // Zero means no LIMIT; for example, 5 becomes LIMIT 5 on the newest-first query.
	    if(limit==0) {
	    	howMany = null;
	    }


	    Cursor cursor = database.query(DbHelper.TABLE_HISTORY, allColumns, null,
	        null, null, null, orderBy, howMany );

	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	      HistoryRecord record = cursorToHistoryRecord(cursor);
	      Log.d(TAG, "Found history record=" + record);
	      // Unreadable rows are skipped, so a request for 5 with one bad row returns 4.
	      if(record!=null) {
	    	  records.add(record);
	      }
	      cursor.moveToNext();
	    }
	    // make sure to close the cursor
	    cursor.close();
	    return records;
	  }

  private HistoryRecord cursorToHistoryRecord(Cursor cursor) {
    HistoryRecord record = new HistoryRecord();
    record.setId(cursor.getLong(0));
    
    String dateStr = cursor.getString(1);
    try {
    	long datestamp = iso8601Format.parse( dateStr).getTime();
    	record.setDatestamp( datestamp);
    } catch( Exception e) {
    	Log.e(TAG,  "unable to parse date=" + dateStr, e);
    	return null;
    }

    record.setLevel( cursor.getInt(2));
    record.setDuration( cursor.getInt(3));
    record.setOpponent( cursor.getString(4));
    record.setGameItems( HistoryRecord.stringToItemList(cursor.getString(5)));
    record.setOpponentItems( HistoryRecord.stringToItemList(cursor.getString(6)));
    
    // The winner column is an integer, so true was stored as 1 and reads back as the text "1".
    record.setWinner( "1".equals(cursor.getString(7)));

    // Game type comes from the first game item. A row stored with no items has empty text and
    // parses to an empty list.
    if (record.getGameItems().size() > 0) {
        Item item = record.getGameItems().get(0);
        record.setGameType(item.getGameType());
    } else {
    	// records without game items are skipped
    	record = null;
    }
    
    return record;
  }
}
