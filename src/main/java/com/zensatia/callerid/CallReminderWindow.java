/*
 * Shows a single overlay window for a number, with Call, SMS, Dismiss and Remind columns, and
 * books call reminders from it. The inflated view and the service are kept in static fields, so
 * only one window exists at a time and the option listener can reach the service's banner view.
 * showCallerReminder must run before any listener click, and every way out goes through
 * dismissCallerReminderWindow, which removes the view and clears the field.
 */
package com.zensatia.callerid;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordatra.TopBannerCallService;
import com.caverns.den.callerid.R;
import com.utils.LayoutUtils;
import com.utils.LinearAnimation;

import java.util.ArrayList;

public class CallReminderWindow {

	/**
	 * Holds the view now added to the WindowManager, or null when none is shown; a second show
	 * removes the first view before adding its own.
	 */
	static View callreminderLayout;
	/**
	 * Set on each show and read by the Dismiss button and by onClickReminderListener.
	 */
	static TopBannerCallService service;

	/**
	 * Durations in milliseconds: min1 is 60000, so min15 is 900000, oneHour 3600000, ThreeHour
	 * 10800000 and Tommarrow 86400000, one full day from now.
	 */
	public static final long min1 = 60000L;
	public static final long min15 = min1 * 15;
	public static final long min2 = min1 * 2;
	public static final long oneHour = min1 * 60;
	public static final long ThreeHour = min1 * 180;
	public static final long Tommarrow = min1 * 1440;

	@SuppressWarnings("deprecation")
	public static void showCallerReminder(final Context context,
			final String InCommingNumber,
			final TopBannerCallService service) {

		CallReminderWindow.service = service;

		final WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		if (callreminderLayout != null) {
			CallReminderWindow.dismissCallerReminderWindow(context);
		}
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		callreminderLayout = li
				.inflate(R.layout.call_reminder_layout, null);

		final LinearLayout callLayout = (LinearLayout)callreminderLayout.findViewById(R.id.layout);
		// TYPE_PRIORITY_PHONE lets the window show above other apps; FLAG_NOT_FOCUSABLE keeps key
		// input with the app below, and FLAG_NOT_TOUCH_MODAL passes touches outside the window to
		// the windows behind it.
		LayoutParams wlCall = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT,
				LayoutParams.TYPE_PRIORITY_PHONE,
				LayoutParams.FLAG_NOT_FOCUSABLE |
				LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSPARENT);

		wlCall.height = LayoutParams.WRAP_CONTENT;
		wlCall.width = LayoutParams.MATCH_PARENT;

		wlCall.format = PixelFormat.TRANSLUCENT;

		// Measures the content before it is attached so it can be sized; the inner layout gets 100
		// px more than its measured height.
		callLayout.measure(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		callLayout.getLayoutParams().height = callLayout.getMeasuredHeight()+100;

		// With gravity TOP, y is the offset from the top, and it puts the window's bottom near
		// five-eighths of the screen: a height of 1600 and a measured height of 200 give 1000 −
		// 200 − 100 = 700.
		wlCall.y = (int) ((LayoutUtils.getWindowHeight(context)*2.5f)/4.0f)
				- callLayout.getMeasuredHeight() - 100;

		wlCall.gravity = Gravity.TOP;

		// set the view clicklisteners
		ImageButton ib_sms = (ImageButton) callreminderLayout
				.findViewById(R.id.sms);
		ib_sms.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the messaging app for the number, then closes the overlay; NEW_TASK is
				// needed to start an activity from a context that is not an activity.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.setData(Uri.parse("sms:" + InCommingNumber));
				smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(smsIntent);
				CallReminderWindow.dismissCallerReminderWindow(context);
			}
		});
		ImageButton ib_dail = (ImageButton) callreminderLayout
				.findViewById(R.id.calldial);
		ib_dail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call straight away instead of showing the dialer.
				Intent dail_intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + InCommingNumber));
				dail_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				context.startActivity(dail_intent);
				CallReminderWindow.dismissCallerReminderWindow(context);
			}
		});

		ImageButton ib_dismiss = (ImageButton) callreminderLayout
				.findViewById(R.id.dismiss);
		ib_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the overlay first, then asks the service's banner view to show its
				// missed-call list.
				CallReminderWindow.dismissCallerReminderWindow(context);
				CallReminderWindow.service.bannerView.showMissCallListOnWindow();
			}
		});

		final ImageButton ib_callremind = (ImageButton) callreminderLayout
				.findViewById(R.id.callremind);

		ImageButton ib_onehour = (ImageButton) callreminderLayout
				.findViewById(R.id.onehour);
		ImageButton ib_threehour = (ImageButton) callreminderLayout
				.findViewById(R.id.threeHour);
		ImageButton ib_tomm = (ImageButton) callreminderLayout
				.findViewById(R.id.tomm);
		ImageButton ib_fivemin = (ImageButton) callreminderLayout
				.findViewById(R.id.fiveMin);

		LinearLayout ll_5min = (LinearLayout) callreminderLayout
				.findViewById(R.id.layout15min);
		LinearLayout ll_onehour = (LinearLayout) callreminderLayout
				.findViewById(R.id.layoutOneHour);
		LinearLayout ll_threehour = (LinearLayout) callreminderLayout
				.findViewById(R.id.layoutThreeHour);
		LinearLayout ll_tomm = (LinearLayout) callreminderLayout
				.findViewById(R.id.layoutTommorrow);

		// The four reminder option rows start invisible, and menu toggles them when Remind is
		// pressed.
		ArrayList<View> callReminderListLayout = new ArrayList<View>();
		callReminderListLayout.add(ll_5min);
		callReminderListLayout.add(ll_onehour);
		callReminderListLayout.add(ll_threehour);
		callReminderListLayout.add(ll_tomm);
		ll_onehour.setVisibility(View.INVISIBLE);
		ll_threehour.setVisibility(View.INVISIBLE);
		ll_tomm.setVisibility(View.INVISIBLE);
		ll_5min.setVisibility(View.INVISIBLE);
		final LinearAnimation menu = new LinearAnimation(context,
				callReminderListLayout, 0, 0, 100,callLayout,true);

		ib_callremind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The Remind button's own getX() is its offset in its column; the options column
				// goes to its x in the window.
				int[] remindAt = new int[2];
				ib_callremind.getLocationInWindow(remindAt);
				callLayout.setX(remindAt[0]);
				menu.toggle();
			}
		});

		// One listener serves all four option buttons and tells them apart by view id.
		onClickReminderListener listener = new onClickReminderListener(context,
				InCommingNumber);

		ib_onehour.setOnClickListener(listener);
		ib_threehour.setOnClickListener(listener);
		ib_tomm.setOnClickListener(listener);
		ib_fivemin.setOnClickListener(listener);

		// Main call window icon
		LinearLayout ll_callDial = (LinearLayout) callreminderLayout
				.findViewById(R.id.calldialLayout);
		LinearLayout ll_sms = (LinearLayout) callreminderLayout
				.findViewById(R.id.smsLayout);
		LinearLayout ll_callReminder = (LinearLayout) callreminderLayout
				.findViewById(R.id.callReminderLayout);
		LinearLayout ll_dismiss = (LinearLayout) callreminderLayout
				.findViewById(R.id.dismissLayout);

		// Each of the four main columns gets a quarter of the window width: 1080 px gives 270 px
		// each.
		int columnWidth = LayoutUtils.getWindowWidth(context) / 4;
		ll_callDial.getLayoutParams().width = columnWidth;
		ll_sms.getLayoutParams().width = columnWidth;
		ll_dismiss.getLayoutParams().width = columnWidth;
		ll_callReminder.getLayoutParams().width = columnWidth;

		ArrayList<View> callWindowIcons = new ArrayList<View>();
		callWindowIcons.add(ll_callDial);
		callWindowIcons.add(ll_sms);
		callWindowIcons.add(ll_callReminder);
		callWindowIcons.add(ll_dismiss);
		// The icons start invisible; the delayed toggle below is what changes them.
		ll_callDial.setVisibility(View.INVISIBLE);
		ll_sms.setVisibility(View.INVISIBLE);
		ll_callReminder.setVisibility(View.INVISIBLE);
		ll_dismiss.setVisibility(View.INVISIBLE);

		final LinearAnimation animation = new LinearAnimation(context,
				callWindowIcons, 0, 0, 100, callLayout,false);

		// delay the animation
		Handler hander = new Handler();

		// The Handler uses this thread's looper, so the toggle runs 100 ms later, after this
		// method and its addView have finished.
		hander.postDelayed(new Runnable() {

			@Override
			public void run() {
				animation.toggle();

			}
		}, 100);

		// set up the number on the top
		TextView tv = (TextView) callreminderLayout.findViewById(R.id.number);
		tv.setText(InCommingNumber);

		// Added last, once sizes, position and listeners are set; the view stays until
		// dismissCallerReminderWindow removes it.
		wm.addView(callreminderLayout, wlCall);
	}

	public static void dismissCallerReminderWindow(Context context) {

		// The null check makes repeated calls do nothing, and clearing the field afterwards keeps
		// the next show from removing a view that is already gone.
		if (callreminderLayout != null) {

			final WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);

			wm
					.removeView(callreminderLayout);
			callreminderLayout = null;
		}

	}

	/**
	 * Books a reminder for the number at a fixed delay chosen by the pressed button's id; any
	 * other id does nothing.
	 */
	public static class onClickReminderListener implements OnClickListener {

		String InCommingNumber;
		Context context;

		public onClickReminderListener(Context context, String InCommingNumber) {
			this.InCommingNumber = InCommingNumber;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			// The fiveMin button uses min15, so the alarm fires 900000 ms from now. Each case
			// takes the lowest free id, stores and schedules the reminder, closes the overlay and
			// shows the service's missed-call list, which needs showCallerReminder to have set
			// service.
			case R.id.fiveMin:
				int unique = CallReminder.getUniqueForAlarm(context);
				long time = System.currentTimeMillis() + min15;
				CallReminder.setReminder(context, unique, InCommingNumber, time);
				CallReminderWindow.dismissCallerReminderWindow(context);
				service.bannerView.showMissCallListOnWindow();
				Toast.makeText(context, "call reminder is set for 15 mins",
						Toast.LENGTH_LONG).show();

				break;
			case R.id.onehour:
				 unique = CallReminder.getUniqueForAlarm(context);
				 time = System.currentTimeMillis() + oneHour;
				CallReminder.setReminder(context, unique, InCommingNumber, time);
				CallReminderWindow.dismissCallerReminderWindow(context);
				service.bannerView.showMissCallListOnWindow();
				Toast.makeText(context, "call reminder is set for 1 hour",
						Toast.LENGTH_LONG).show();

				break;
			case R.id.threeHour:
				unique = CallReminder.getUniqueForAlarm(context);
				time = System.currentTimeMillis() + ThreeHour;
				CallReminder.setReminder(context, unique, InCommingNumber, time);
				CallReminderWindow.dismissCallerReminderWindow(context);
				service.bannerView.showMissCallListOnWindow();
				Toast.makeText(context, "call reminder is set for 3 hours",
						Toast.LENGTH_LONG).show();

				break;
			// Tommarrow is 1440 min, so this fires 24 hours after the press, not at a set hour.
			case R.id.tomm:
				unique = CallReminder.getUniqueForAlarm(context);
				time = System.currentTimeMillis() + Tommarrow;
				CallReminder.setReminder(context, unique, InCommingNumber, time);
				CallReminderWindow.dismissCallerReminderWindow(context);
				service.bannerView.showMissCallListOnWindow();
				Toast.makeText(context, "call reminder is set for tomorrow",
						Toast.LENGTH_LONG).show();

				break;
			}

		}

	}

}
