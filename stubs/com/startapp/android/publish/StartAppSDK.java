package com.startapp.android.publish;

import android.app.Activity;

/**
 * Stand-in for the StartApp SDK set-up: no ad service is reached here.
 */
public class StartAppSDK {

    /**
     * Empty here; the real call initializes the SDK.
     */
    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
    }
}
