package com.jirbo.adcolony;

/** Stand-in for AdColony's rewarded video: never ready. */
public class AdColonyV4VCAd {
    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
