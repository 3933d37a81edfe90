/*
 * Starts TopBannerCallService on every broadcast this receiver gets, whatever the intent holds;
 * startService on a service that is already running just delivers another start to it.
 */
package com.zensatia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.lordatra.TopBannerCallService;

public class PhoneStateReceiver extends BroadcastReceiver {

	Context context;



	@Override
	public void onReceive(Context context, Intent incomingCallIntent) {

		PreferenceManager.getDefaultSharedPreferences(context);

		Intent service = new Intent(context, TopBannerCallService.class);
		context.startService(service);

	}

}
