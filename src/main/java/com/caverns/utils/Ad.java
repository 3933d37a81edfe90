/*
 * Builds a standard-size banner whose unit id comes from a string resource, adds it to the
 * activity's content frame at full width and pinned to the bottom, then starts loading an ad.
 */
package com.caverns.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caverns.den.callerid.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Puts a banner ad at the bottom of a screen.
 */
public class Ad {

    public static void initAd(Activity activity) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner));
        // The content frame places children by FrameLayout gravity, so the banner lies over the
        // bottom of the screen's own layout instead of pushing it up.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
