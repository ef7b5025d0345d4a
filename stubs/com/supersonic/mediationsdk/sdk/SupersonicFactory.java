package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

/** Stand-in for Supersonic's factory: one instance that takes every call and never has an ad ready. */
public final class SupersonicFactory {
    private static final Supersonic INSTANCE = new Supersonic() {
        public void setInterstitialListener(InterstitialListener listener) {
        }

        public void initInterstitial(Activity activity, String appKey, String userId) {
        }

        public void loadInterstitial() {
        }

        public boolean isInterstitialReady() {
            return false;
        }

        public void showInterstitial() {
        }

        public void onResume(Activity activity) {
        }

        public void onPause(Activity activity) {
        }
    };

    public static Supersonic getInstance() {
        return INSTANCE;
    }
}
