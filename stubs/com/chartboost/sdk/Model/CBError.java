package com.chartboost.sdk.Model;

/** Stand-in for Chartboost's error kinds. */
public final class CBError {
    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
