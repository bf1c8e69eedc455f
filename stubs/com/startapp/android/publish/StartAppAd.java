package com.startapp.android.publish;

import android.content.Context;

/**
 * Stand-in for the StartApp ad: no ad service is reached here, so it is never ready.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        // Always false here; the real ad is ready once one has loaded.
        return false;
    }

    public void showAd() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
