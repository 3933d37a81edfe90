/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. An ad
 * service is not rebuilt: this stand-in serves no ad, so no listener is ever told of a loaded ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
