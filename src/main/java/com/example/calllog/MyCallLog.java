package com.example.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.HashMap;

/**
 * Reads missed calls from the phone's call log.
 */
public class MyCallLog {

	/**
	 * The missed calls after since, keyed by number; a number that was missed more than once keeps
	 * its newest call.
	 */
	public static HashMap<String, MissCallLog> missCallNumberNotRepeated(Context context, long since) {
		HashMap<String, MissCallLog> map = new HashMap<>();
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] { CallLog.Calls.NUMBER, CallLog.Calls.DATE },
				CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.DATE + " > ?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(since) }, null);
		if (cursor == null) {
			return map;
		}
		while (cursor.moveToNext()) {
			String number = cursor.getString(0);
			long date = cursor.getLong(1);
			MissCallLog seen = map.get(number);
			if (seen == null || seen.getDate() < date) {
				map.put(number, new MissCallLog(number, date));
			}
		}
		cursor.close();
		return map;
	}
}
