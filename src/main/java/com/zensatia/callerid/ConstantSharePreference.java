/*
 * Holds constant key strings for SharedPreferences: four colour keys, caller ID and call announcer
 * keys, and one key for when missed calls were last seen.
 */
package com.zensatia.callerid;

public class ConstantSharePreference {

	public static final String SP_BACKGROUND_COLOR = "spbackgroundcolor";
	public static final String SP_BUTTON_COLOR = "spbuttoncolor";
	public static final String SP_BUTTON_COLOR_ACTIVE = "spbuttoncoloractive";
	public static final String SP_NUMBER_COLOR = "spnumbercolor";

	public static final String SP_CALLER_ID = "topcallerID";
	public static final String SP_CALL_ANNOUNCER = "callAnnouncer";

	public static final String SP_MISS_CALL_SEEN_TIME = "lasttime";

}
