/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. Names the
 * banner slot; the stand-in serves no ad, so no slot takes room.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
