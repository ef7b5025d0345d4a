package com.startapp.android.publish;

import android.content.Context;

/** Stand-in for StartApp's interstitial: takes every call, never has an ad ready. */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
