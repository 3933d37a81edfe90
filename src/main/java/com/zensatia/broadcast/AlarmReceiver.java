package com.zensatia.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.lordatra.MainAnnouncerActivity;
import com.caverns.den.callerid.R;
import com.database.AlarmReminder;
import com.database.DatabaseHandler;
import com.zensatia.callerid.CallReminder;
import com.zensatia.callerid.TopBannerViewAlert;
import com.utils.BitmapCropping;

/**
 * Fires when a one-shot reminder alarm from Alarm.setAlarmOnce goes off. The "id" extra names the
 * stored reminder row.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		int id = intent.getIntExtra("id", 0);
		DatabaseHandler db = new DatabaseHandler(context);
		// No stored row for this id (a daily alarm whose row went at its first firing): nothing to
		// remind of.
		if (db.getCallReminder(id).isEmpty()) return;
		AlarmReminder remiider = db.getCallReminder(id).get(0);
		String number = remiider.getIncommingNumber();

		// The row is deleted once it fires, so getUniqueForAlarm can hand this id out again.
		CallReminder.cancelReminder(context, id);

		showNotification(id, context, number);

	}

	@SuppressLint("NewApi")
	public void showNotification(int id, Context context, String number) {

		NotificationManager notificationmanager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews remoteView = new RemoteViews(context.getPackageName(),
				R.layout.notification_layout_small);

		remoteView.setTextViewText(R.id.notification_text, "Reminder " + number);
		remoteView.setImageViewBitmap(R.id.notifiation_image, BitmapCropping.getCroppedBitmap(TopBannerViewAlert.getContactPhoto(context, number), 90));

		/* dailer window pending intent */
		Intent dailCallIntent = new Intent(context, DailCallReceiver.class);
		dailCallIntent.putExtra("id", id);
		dailCallIntent.putExtra("number", number);
		// Extras are not part of PendingIntent matching, so the reminder id as request code keeps
		// each notification's call intent from reusing another reminder's number, and
		// FLAG_UPDATE_CURRENT puts this number in when the id is handed out again.
		PendingIntent dailPendeingIntent = PendingIntent.getBroadcast(context, id, dailCallIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.call, dailPendeingIntent);

		/* snooze pending intent */

		Intent snoozeIntent = new Intent(context, SnoozeReceiver.class);
		snoozeIntent.putExtra("id", id);
		snoozeIntent.putExtra("number", number);

		PendingIntent snoozePendingIntent = PendingIntent.getBroadcast(context, id, snoozeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteView.setOnClickPendingIntent(R.id.snooze, snoozePendingIntent);

		/* main Activity Intent */

		Intent mainActivityIntent = new Intent(context,
				MainAnnouncerActivity.class);
		// Every reminder shares request code 0 here, which works because this intent carries no
		// extras.
		PendingIntent announcerIntent = PendingIntent.getActivity(context, 0,
				mainActivityIntent, 0);

		android.support.v4.app.NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);

		builder.setSmallIcon(R.drawable.callnow_btn)
				.setWhen(System.currentTimeMillis())

				.setContentTitle("Caller ID")

				.setContentIntent(announcerIntent).setOngoing(false);
		Notification notify = builder.build();
		// The custom RemoteViews is set after build so it replaces the builder's standard content
		// layout.
		notify.contentView = remoteView;
		notify.contentIntent = announcerIntent;
		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		notify.defaults = Notification.DEFAULT_ALL;

		// The notification id equals the reminder id, so DailCallReceiver and SnoozeReceiver can
		// cancel it from their "id" extra.
		notificationmanager.notify(id, notify);
	}

}
