/*
 * Stand-in for the ads SDK (com.google.android.gms.ads), which no registry here serves. An ad
 * service is not rebuilt: a request here carries nothing, since the stand-in serves no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
