package com.pelnenex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the user has bought, as PurchaseFlow recorded it from the store.
 */
public class AppPremium {
	static final String UNLOCK_ALL = "unlock_all";
	/** One sku per paid theme: ThemeActivity's themes 3 to 14 are SKU_THEMES[0] to [11]. */
	public static final String[] SKU_THEMES = {"theme_1", "theme_2", "theme_3", "theme_4", "theme_5", "theme_6",
			"theme_7", "theme_8", "theme_9", "theme_10", "theme_11", "theme_12"};

	static SharedPreferences purchases(Context context) {
		return context.getSharedPreferences("purchases", Context.MODE_PRIVATE);
	}

	public static boolean isUnlockAllPurchased(Context context) {
		return purchases(context).getBoolean(UNLOCK_ALL, false);
	}

	public static boolean isThemePurchased(Context context, int i) {
		return purchases(context).getBoolean(SKU_THEMES[i], false);
	}
}
