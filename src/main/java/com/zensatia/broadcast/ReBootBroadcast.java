/*
 * After a boot, restarts TopBannerCallService and schedules again an alarm for every reminder row
 * in the database, since alarms held by AlarmManager do not survive a restart.
 */
package com.zensatia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordatra.TopBannerCallService;
import com.database.AlarmReminder;
import com.database.DatabaseHandler;
import com.zensatia.callerid.CallReminder;

import java.util.ArrayList;

public class ReBootBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent arg1) {

		Intent service = new Intent(context, TopBannerCallService.class);
		context.startService(service);

		// set up all the alarms

		DatabaseHandler db = new DatabaseHandler(context);
		ArrayList<AlarmReminder> reminders = db.getAllAlarmReminders();

		for (AlarmReminder reminder : reminders) {
			int id = reminder.getId();
			String number = reminder.getIncommingNumber();
			long time = reminder.getTime();
			// setReminderWithEntry only schedules, so the existing row is not added a second time;
			// a stored time that has already passed fires at once.
			CallReminder.setReminderWithEntry(context, id, number, time);
		}

	}

}
