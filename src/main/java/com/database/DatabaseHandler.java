/*
 * Stores call reminders in one SQLite table whose primary key is the reminder id, with the number
 * as text and the time as an integer. Each write opens a writable database, makes one insert or
 * delete and closes it. Both readers go through query, which turns each cursor row into an
 * AlarmReminder and closes the cursor and database before returning.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The call reminders, one row per reminder id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "callReminder.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_REMINDERS = "reminders";
	private static final String KEY_ID = "id";
	private static final String KEY_NUMBER = "number";
	private static final String KEY_TIME = "time";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_REMINDERS + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_NUMBER + " TEXT, " + KEY_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version bump drops the table, so every stored reminder is lost rather than carried
		// over.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_REMINDERS);
		onCreate(db);
	}

	public void addReminder(int id, String number, long time) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, id);
		values.put(KEY_NUMBER, number);
		values.put(KEY_TIME, time);
		// An id already in the table breaks the primary key; SQLiteDatabase.insert then returns -1
		// instead of throwing, and the older row stays unchanged.
		db.insert(TABLE_REMINDERS, null, values);
		db.close();
	}

	public ArrayList<AlarmReminder> getCallReminder(int id) {
		// Because id is the primary key, the list holds either no reminder or exactly one.
		return query(KEY_ID + " = ?", new String[] { String.valueOf(id) });
	}

	public ArrayList<AlarmReminder> getAllAlarmReminders() {
		return query(null, null);
	}

	public void deleteReminder(int id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_REMINDERS, KEY_ID + " = ?", new String[] { String.valueOf(id) });
		db.close();
	}

	private ArrayList<AlarmReminder> query(String selection, String[] selectionArgs) {
		ArrayList<AlarmReminder> reminders = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_REMINDERS, new String[] { KEY_ID, KEY_NUMBER, KEY_TIME },
				selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			// Indexes 0, 1 and 2 follow the projection order given to db.query: id, number, time.
			reminders.add(new AlarmReminder(cursor.getInt(0), cursor.getString(1), cursor.getLong(2)));
		}
		cursor.close();
		db.close();
		return reminders;
	}
}
