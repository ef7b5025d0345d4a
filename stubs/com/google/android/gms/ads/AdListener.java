package com.google.android.gms.ads;

/** Stand-in for AdMob's ad callbacks; the stand-in network never calls them. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
