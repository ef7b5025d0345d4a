package com.facebook.ads;

import android.content.Context;

/** Stand-in for Facebook Audience Network's interstitial: takes every call, never loads an ad. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }
}
