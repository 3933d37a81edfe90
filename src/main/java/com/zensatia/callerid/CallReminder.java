/*
 * Ties each reminder's alarm to its database row: setting a reminder schedules and stores it,
 * rescheduling after boot only schedules, and cancelling only deletes the row, which makes
 * AlarmReceiver skip the alarm when it fires.
 */
package com.zensatia.callerid;

import android.content.Context;

import com.database.AlarmReminder;
import com.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CallReminder {

	public static void setReminder(Context context, int id, String number,
			long time) {
		DatabaseHandler db = new DatabaseHandler(context);
		
		Alarm call_reminder = new Alarm(context);

		call_reminder.setAlarmId(id);
		call_reminder.setAlarmOnce(time);

		db.addReminder(id, number, time);
	}

	public static void setReminderWithEntry(Context context, int id,
			String number, long time) {
		Alarm call_reminder = new Alarm(context);
		call_reminder.setAlarmId(id);
		call_reminder.setAlarmOnce(time);
	}

	public static void cancelReminder(Context context, int id) {
		DatabaseHandler db = new DatabaseHandler(context);
		db.deleteReminder(id);
	}

	// returns the lowest id not yet used by a stored reminder
	public static int getUniqueForAlarm(Context context) {

		DatabaseHandler db = new DatabaseHandler(context);
		ArrayList<AlarmReminder> list = db.getAllAlarmReminders();

		// Rows are sorted by id because the gap search below needs them in ascending order.
		Collections.sort(list, new Comparator<AlarmReminder>() {

			@Override
			public int compare(AlarmReminder first, AlarmReminder second) {
				int firstId = first.getId();
				int secondId = second.getId();
				return firstId < secondId ? -1 : firstId > secondId ? 1 : 0;
			}
		});
		int id = 0;
		for (AlarmReminder l : list) {
			System.out.println("list1 = " + l.getId());

			// Returns the first gap in the ascending ids: rows 0,1,3 give 2, rows 0,1,2 give 3,
			// and no rows give 0.
			if(id != l.getId())
			{
			return id;
			}
			id++;
			
		}

		return id;
	}
}
