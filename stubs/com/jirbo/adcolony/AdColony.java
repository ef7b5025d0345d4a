package com.jirbo.adcolony;

import android.app.Activity;

/** Stand-in for AdColony's SDK: takes every call. */
public final class AdColony {
    public static void configure(Activity activity, String clientOptions, String appId, String[] zoneIds) {
    }

    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
