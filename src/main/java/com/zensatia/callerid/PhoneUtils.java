package com.zensatia.callerid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;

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

	/**
	 * Whether two numbers name the same line; a missing or empty number can't be told apart, so it
	 * matches.
	 */
	public static boolean isPhoneNumberMatched(String number1, String number2) {
		if (number1 == null || number1.isEmpty() || number2 == null || number2.isEmpty()) {
			return true;
		}
		return PhoneNumberUtils.compare(number1, number2);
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
