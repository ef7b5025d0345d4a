package com.mivinia.jungle.marble.blast.level;

import com.badlogic.gdx.Gdx;
import com.mivinia.jungle.marble.blast.asset.AdShowRecord;

/**
 * Level configuration read from "maps/level" + number: time limit, score goal, move limit,
 * start position and the further points that follow it.
 */
public final class Level {
    private int attempts = 1;
    private int moveLimit = 5;
    private int timeLimit = 50;
    private int scoreGoal = 100;
    private AdShowRecord startPosition = new AdShowRecord(0, 0);
    private AdShowRecord[] obstacles = new AdShowRecord[0];

    private int stars = 0;
    private boolean locked = true;
    private int score = 0;

    private int levelNumber = 1;

    /**
     * Parses the semicolon-separated config as time limit, score goal, move limit, "x,y" start,
     * then one "x,y" per further point. With fewer than 5 fields the defaults stay: 50, 100, 5,
     * (0,0) and no points. A non-numeric field throws NumberFormatException.
     */
    public Level(int number){
        this.attempts = number;

        String config = Gdx.files.internal("maps/level" + number).readString();
        String[] values = config.split(";");
        if(values != null && values.length >= 5){
            timeLimit = Integer.parseInt(values[0]);
            scoreGoal = Integer.parseInt(values[1]);
            moveLimit = Integer.parseInt(values[2]);
            String[] start = values[3].split(",");
            startPosition.x = Integer.parseInt(start[0]);
            startPosition.y = Integer.parseInt(start[1]);

            // Every field after index 3 becomes one point, so a file with 7 fields gives 3 points.
            obstacles = new AdShowRecord[values.length - 4];
            for (int i = 0; i < obstacles.length; ++i){
                String[] obstacle = values[i + 4].split(",");
                int x = Integer.parseInt(obstacle[0]);
                int y = Integer.parseInt(obstacle[1]);
                AdShowRecord c = new AdShowRecord(x, y);
                obstacles[i] = c;
            }
        }
    }

    /**
     * Reads the levelNumber field, which only setAttempts changes and which starts at 1.
     */
    public final int getAttempts() {
        return this.levelNumber;
    }

    public final void setAttempts(int attempts) {
        this.levelNumber = attempts;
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

    public final int getMoveLimit() {
        return this.moveLimit;
    }
    public final float getTimeLimit() {
        // The stored value is divided by 1000, so a stored 50 returns 0.05.
        return this.timeLimit / 1000f;
    }
    /**
     * Returns the number passed to the constructor.
     */
    public final int getLevelNumber() {
        return this.attempts;
    }
    public final int getScoreGoal() {
        return this.scoreGoal;
    }

    public final AdShowRecord getStartPosition(){
        return this.startPosition;
    }
    public final AdShowRecord[] getObstacles(){
        return this.obstacles;
    }
}
