/*
 * Schedules and cancels AlarmReceiver broadcasts through AlarmManager for one reminder id at a
 * time; callers call setAlarmId first and then a set method, and AlarmReceiver reads the same id
 * back from the "id" extra.
 */
package com.zensatia.callerid;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zensatia.broadcast.AlarmReceiver;

import java.util.Calendar;

/**
 * Wrapper over AlarmManager. alarmId is the PendingIntent request code, so set and cancel must
 * use the same id to reach the same alarm.
 */
public class Alarm {
	Context context;
	AlarmManager alarmManager;

	// call reminder unique id
	int alarmId = 12;

	public Alarm(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	public void setAlarmId(int id) {
		alarmId = id;
	}

	public void setAlarm(Calendar targetCal) {

		long time = targetCal.getTimeInMillis();

		// A target that has already passed moves one day on: asking for 08:00 at 09:00 gives 08:00
		// the next day, and the alarm then repeats every day.
		if (System.currentTimeMillis() > time) {
			time += AlarmManager.INTERVAL_DAY;
		}
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", alarmId);
		// Flag 0 reuses any existing PendingIntent with this request code as it is, extras
		// included; the extra is the same id, so nothing is lost.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time,AlarmManager.INTERVAL_DAY , pendingIntent);
	}

	public void setAlarmOnce(long timeInmilisec) {

		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeInmilisec, pendingIntent);
	}

	public void cancelAlarm() {
		// No extra is put here because extras play no part in PendingIntent matching, so this
		// still finds the alarm set under alarmId.
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, 0);
		alarmManager.cancel(pendingIntent);
	}
	/**
	 * Cancels the alarm for any reminder id without changing alarmId.
	 */
	public void cancelAlarm(int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				id, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	public void setSnooze(int min) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.putExtra("id", alarmId);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				alarmId, intent, 0);
		// min1 is 60000 ms, so min 5 fires once, 300000 ms from now.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
				+ CallReminderWindow.min1 * min, pendingIntent);
		ToastMessage("snooze for " + min + " min");
	}

	public void ToastMessage(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

}
