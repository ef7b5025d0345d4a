package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

/** Stand-in for Supersonic's mediation interface. */
public interface Supersonic {
    void setInterstitialListener(InterstitialListener listener);

    void initInterstitial(Activity activity, String appKey, String userId);

    void loadInterstitial();

    boolean isInterstitialReady();

    void showInterstitial();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
