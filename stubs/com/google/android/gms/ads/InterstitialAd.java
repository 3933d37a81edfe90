/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. An ad
 * service is not rebuilt: loadAd serves no ad, so onAdLoaded is never called and show has nothing
 * to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    final Context context;
    String adUnitId;
    AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // No ad is served.
    }

    public void show() {
        // Nothing was loaded, so there is nothing to show.
    }
}
