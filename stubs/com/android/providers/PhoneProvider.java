/*
 * Stand-in for the phone's contacts and call log providers (authorities com.android.contacts and
 * call_log), which Robolectric lacks. It keeps the rows inserted into it in an in-memory SQLite
 * database and answers the app's queries from those rows: a contact inserted with display_name and
 * number is found by PhoneLookup on a matching number, and CallLog.Calls rows are queried with
 * the caller's projection, selection and order. It holds no photos. The start and the tests
 * register it with Robolectric for both authorities.
 */
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

public class PhoneProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, number TEXT)");
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER,"
                + " type INTEGER, duration INTEGER)");
        return true;
    }

    private static boolean isCallLog(Uri uri) {
        return CallLog.AUTHORITY.equals(uri.getAuthority());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (isCallLog(uri)) {
            return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (!"phone_lookup".equals(uri.getPathSegments().get(0))) {
            return null;
        }
        String number = uri.getLastPathSegment();
        MatrixCursor found = new MatrixCursor(projection);
        Cursor contacts = db.query("contacts", null, null, null, null, null, null);
        while (contacts.moveToNext()) {
            if (PhoneNumberUtils.compare(number, contacts.getString(contacts.getColumnIndexOrThrow("number")))) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = contacts.getString(contacts.getColumnIndexOrThrow(projection[i]));
                }
                found.addRow(row);
            }
        }
        contacts.close();
        return found;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(isCallLog(uri) ? "calls" : "contacts", null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(isCallLog(uri) ? "calls" : "contacts", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(isCallLog(uri) ? "calls" : "contacts", values, selection, selectionArgs);
    }
}
