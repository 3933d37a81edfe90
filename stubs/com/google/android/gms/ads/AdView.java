/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. An ad
 * service is not rebuilt: this banner view keeps its size and unit id and stays empty, since the
 * stand-in serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

    AdSize adSize;
    String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // No ad is served.
    }
}
