package com.mivinia.jungle.marble.blast.asset;

/**
 * A pair of ints: a point (x, y) on the level layout, or a full-screen ad's index and how often
 * it has been shown.
 */
public final class AdShowRecord {
    public int x;
    public int y;
    public final int index;
    public final int showTimes;

    public AdShowRecord(int x, int y) {
        this.x = x;
        this.y = y;
        this.index = x;
        this.showTimes = y;
    }
}
