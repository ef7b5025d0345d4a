package com.unity3d.ads.android;

import android.app.Activity;

/** Stand-in for Unity Ads: takes every call, never can show a video. */
public final class UnityAds {
    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
    }

    public static void changeActivity(Activity activity) {
    }

    public static boolean canShow() {
        return false;
    }

    public static boolean setZone(String zoneId) {
        return true;
    }

    public static boolean show() {
        return false;
    }
}
