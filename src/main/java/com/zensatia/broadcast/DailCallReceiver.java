/*
 * Handles the Call button on a reminder notification: places a call to the number carried in the
 * intent, removes that notification by its id, then closes the notification shade.
 */
package com.zensatia.broadcast;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class DailCallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id falls back to 1, so notification 1 is the one cancelled.
		int id = intent.getIntExtra("id", 1);
		String number = intent.getStringExtra("number");

		Intent dail_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ number));
		dail_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(dail_intent);

		((NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
		context.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
	}

}
