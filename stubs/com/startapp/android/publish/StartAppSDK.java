package com.startapp.android.publish;

import android.app.Activity;

/** Stand-in for StartApp's SDK set-up. */
public final class StartAppSDK {
    public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
    }
}
