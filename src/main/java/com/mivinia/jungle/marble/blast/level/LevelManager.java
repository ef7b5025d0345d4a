/*
 * Builds all 32 levels once, keyed 1 to 32, when the single instance is first created, and tracks
 * which level is current in currentIndex, which starts at 1. getCurrentLevel reads that index.
 * selectLevel and advanceLevel move it. hasNextLevel and unlockNextLevel check it against the last
 * level, 32.
 */
package com.mivinia.jungle.marble.blast.level;

import java.util.HashMap;

public final class LevelManager {

    private static LevelManager instance;

    /**
     * Keys are level numbers 1 to 32, so getLevel, selectLevel and getCurrentLevel return null for
     * any other number.
     */
    private HashMap<Integer, Level> levels;

    private int currentIndex = 1;

    private LevelManager(){
        levels = new HashMap<Integer, Level>();

        // Each Level reads its own map file here, so a missing file or a non-numeric field throws
        // while the manager is being built.
        for (int i = 0; i < 32; i++)
            levels.put(i+1, new Level(i+1));
    }

    public static LevelManager getInstance(){
        if(instance == null){
            instance = new LevelManager();

            // These calls run only after instance has been assigned, so each getInstance returns
            // that object instead of building another. Each stored value (1 to 3) is what
            // Level.getBackgroundNumber later returns.
            getInstance().getLevel(1).setBackgroundNumber(1);
            getInstance().getLevel(2).setBackgroundNumber(2);
            getInstance().getLevel(3).setBackgroundNumber(2);
            getInstance().getLevel(4).setBackgroundNumber(3);
            getInstance().getLevel(5).setBackgroundNumber(2);
            getInstance().getLevel(6).setBackgroundNumber(3);
            getInstance().getLevel(7).setBackgroundNumber(2);
            getInstance().getLevel(8).setBackgroundNumber(3);
            getInstance().getLevel(9).setBackgroundNumber(3);
            getInstance().getLevel(10).setBackgroundNumber(2);
            getInstance().getLevel(11).setBackgroundNumber(2);
            getInstance().getLevel(12).setBackgroundNumber(2);
            getInstance().getLevel(13).setBackgroundNumber(1);
            getInstance().getLevel(14).setBackgroundNumber(2);
            getInstance().getLevel(15).setBackgroundNumber(3);
            getInstance().getLevel(16).setBackgroundNumber(1);
            getInstance().getLevel(17).setBackgroundNumber(2);
            getInstance().getLevel(18).setBackgroundNumber(3);
            getInstance().getLevel(19).setBackgroundNumber(2);
            getInstance().getLevel(20).setBackgroundNumber(1);
            getInstance().getLevel(21).setBackgroundNumber(3);
            getInstance().getLevel(22).setBackgroundNumber(2);
            getInstance().getLevel(23).setBackgroundNumber(1);
            getInstance().getLevel(24).setBackgroundNumber(2);
            getInstance().getLevel(25).setBackgroundNumber(3);
            getInstance().getLevel(26).setBackgroundNumber(1);
            getInstance().getLevel(27).setBackgroundNumber(2);
            getInstance().getLevel(28).setBackgroundNumber(3);
            getInstance().getLevel(29).setBackgroundNumber(1);
            getInstance().getLevel(30).setBackgroundNumber(2);
            getInstance().getLevel(31).setBackgroundNumber(3);

            getInstance().getLevel(32).setBackgroundNumber(1);
        }
        return instance;
    }

    public final Level getLevel(int level){
        return levels.get(level);
    }

    /**
     * The number is stored unchecked, so a value outside 1 to 32 makes this call and later
     * getCurrentLevel calls return null.
     */
    public final Level selectLevel(int level){
        this.currentIndex = level;
        return levels.get(level);
    }

    public final Level getCurrentLevel(){
        return levels.get(currentIndex);
    }

    public final boolean hasNextLevel(){
        return currentIndex + 1 <= 32;
    }

    public final void unlockNextLevel(){
        if(currentIndex + 1 <= 32)
            levels.get(currentIndex + 1).setLocked(false);
    }

    /**
     * Increments without the 32 bound that hasNextLevel and unlockNextLevel check, so from level
     * 32 it moves to 33 and returns null.
     */
    public final Level advanceLevel(){
        ++currentIndex;
        return levels.get(currentIndex);
    }

    /**
     * Returns the zero-based position of the first locked level, one less than its number. With
     * levels 1 and 2 unlocked and 3 locked, it returns 2. Every Level starts locked, so it returns
     * 0 until level 1 is unlocked, and 32 when no level is locked.
     */
    public final int getFirstLockedIndex(){
        for (int i = 0; i < 32; i++){
             if(levels.get(i+1).isLocked())
                 return i;
        }
        return 32;
    }
}
