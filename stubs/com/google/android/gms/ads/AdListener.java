package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads listener. No ad loads here, so it is never called.
 */
public abstract class AdListener {

    /**
     * Only this callback exists here; the real listener has more.
     */
    public void onAdLoaded() {
    }
}
