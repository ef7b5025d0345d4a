package com.mivinia.jungle.marble.blast.level;

import com.badlogic.gdx.Gdx;
import com.mivinia.jungle.marble.blast.asset.AdShowRecord;

/**
 * Level configuration read from "maps/level" + number: advance interval, ball count, chain
 * length, launcher position and the path points that follow it.
 */
public final class Level {
    private int levelNumber = 1;
    private int chainLength = 5;
    private int advanceInterval = 50;
    private int ballCount = 100;
    private AdShowRecord startPosition = new AdShowRecord(0, 0);
    private AdShowRecord[] pathPoints = new AdShowRecord[0];

    private int stars = 0;
    private boolean locked = true;
    private int score = 0;

    private int backgroundNumber = 1;

    /**
     * Parses the semicolon-separated config as advance interval, ball count, chain length, "x,y"
     * launcher position, then one "x,y" per path point. With fewer than 5 fields the defaults
     * stay: 50, 100, 5, (0,0) and no points. A non-numeric field throws NumberFormatException.
     */
    public Level(int number){
        this.levelNumber = number;

        String config = Gdx.files.internal("maps/level" + number).readString();
        String[] values = config.split(";");
        if(values != null && values.length >= 5){
            advanceInterval = Integer.parseInt(values[0]);
            ballCount = Integer.parseInt(values[1]);
            chainLength = Integer.parseInt(values[2]);
            String[] start = values[3].split(",");
            startPosition.x = Integer.parseInt(start[0]);
            startPosition.y = Integer.parseInt(start[1]);

            // Every field after index 3 becomes one point, so a file with 7 fields gives 3 points.
            pathPoints = new AdShowRecord[values.length - 4];
            for (int i = 0; i < pathPoints.length; ++i){
                String[] point = values[i + 4].split(",");
                int x = Integer.parseInt(point[0]);
                int y = Integer.parseInt(point[1]);
                pathPoints[i] = new AdShowRecord(x, y);
            }
        }
    }

    /**
     * The number of the level's background image, which only setBackgroundNumber changes and
     * which starts at 1.
     */
    public final int getBackgroundNumber() {
        return this.backgroundNumber;
    }

    public final void setBackgroundNumber(int backgroundNumber) {
        this.backgroundNumber = backgroundNumber;
    }

    public final int getStars() {
        return this.stars;
    }

    public final void setStars(int stars) {
        this.stars = stars;
    }

    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean flag) {
        this.locked = flag;
    }

    public final int getScore() {
        return this.score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getChainLength() {
        return this.chainLength;
    }
    public final float getAdvanceInterval() {
        // The stored value is divided by 1000, so a stored 50 returns 0.05.
        return this.advanceInterval / 1000f;
    }
    /**
     * Returns the number passed to the constructor.
     */
    public final int getLevelNumber() {
        return this.levelNumber;
    }
    public final int getBallCount() {
        return this.ballCount;
    }

    public final AdShowRecord getStartPosition(){
        return this.startPosition;
    }
    public final AdShowRecord[] getPathPoints(){
        return this.pathPoints;
    }
}
