/*
 * Handles the Snooze button on a reminder notification: removes it, then books a new one-off
 * reminder for the same number a preference-set number of minutes ahead.
 */
package com.zensatia.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.zensatia.callerid.CallReminder;
import com.zensatia.callerid.CallReminderWindow;

public class SnoozeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 1);
		String number = intent.getStringExtra("number");

		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);

		// The snooze gets a fresh lowest-free id, not the old one, because AlarmReceiver deleted
		// the old row when it fired.
		int uniqueId = CallReminder.getUniqueForAlarm(context);
		// The preference is stored as a string: "10" gives 10 × 60000 = 600000 ms from now, and a
		// non-numeric value makes parseInt throw.
		int snooze_min = Integer.parseInt(PreferenceManager
				.getDefaultSharedPreferences(context).getString("snooze", "15"));
		long time = System.currentTimeMillis() + CallReminderWindow.min1 * snooze_min;
		CallReminder.setReminder(context, uniqueId, number, time);
		Toast.makeText(context, "Snooze for " + snooze_min + " mins",
				Toast.LENGTH_LONG).show();

		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
	}

}
