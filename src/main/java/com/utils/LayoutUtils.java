package com.utils;

import android.content.Context;

/**
 * Display size helpers for the overlay windows, which are placed in pixels.
 */
public class LayoutUtils {

    static Context context;

    public static void setContext(Context context) {
        LayoutUtils.context = context.getApplicationContext();
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
