package com.zensatia.callerid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;

/**
 * Contact lookup and call control for the banner.
 */
public class PhoneUtils {

	/**
	 * The display name of the contact with this number, or "Unknown Person" when there is none.
	 */
	public static String getCallerName(Context context, String number) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
		String name = "Unknown Person";
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}
		return name;
	}

	/** Answers the ringing call. */
	@SuppressLint("MissingPermission")
	public static void handleClick(Context context) {
		((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
	}

	/** Ends the call. */
	@SuppressLint("MissingPermission")
	public static void killCall(Context context) {
		((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
	}
}
