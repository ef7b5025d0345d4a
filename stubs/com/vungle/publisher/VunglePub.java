package com.vungle.publisher;

import android.content.Context;

/** Stand-in for Vungle's SDK: takes every call, never has a playable ad. */
public class VunglePub {
    private static final VunglePub INSTANCE = new VunglePub();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, String appId) {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public boolean isAdPlayable() {
        return false;
    }

    public void playAd() {
    }
}
