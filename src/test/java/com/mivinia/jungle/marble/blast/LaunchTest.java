/*
 * Checks start-up through GameTest's helpers. Values written to the settings before launch() must
 * show up in LevelManager and SoundManager once it returns, and the splash screen must hand over
 * to the menu. Presses on the menu's start actor and then on a level tile must lead through the
 * level map and LoadingScreen into a GameScreen for that level.
 */
package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.level.Level;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.screen.GameScreen;
import com.mivinia.jungle.marble.blast.screen.LevelSelectScreen;
import com.mivinia.jungle.marble.blast.screen.LoadingScreen;
import com.mivinia.jungle.marble.blast.screen.LoadingScreen2;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;

import org.junit.Test;

public class LaunchTest extends GameTest {

    @Test
    public void launchAppliesSavedProgressAndReachesTheMenuThroughTheSplash() {
        // Keys are per level number (star_2, bs_2, lock_2) plus a global SoundOn. They are
        // committed before launch() so that start-up can apply them.
        settings().edit().putInt("star_2", 3).putInt("bs_2", 450).putBoolean("lock_2", false)
                .putBoolean("SoundOn", false).commit();
        launch();

        Level second = LevelManager.getInstance().getLevel(2);
        assertEquals(3, second.getStars());
        assertEquals(450, second.getScore());
        assertFalse(second.isLocked());
        assertFalse(LevelManager.getInstance().getLevel(1).isLocked());
        // Level 1 is open with no key written, while level 3 stays locked because only lock_2 was
        // cleared.
        assertTrue(LevelManager.getInstance().getLevel(3).isLocked());
        assertFalse(SoundManager.isEnabled());
        assertTrue(screen() instanceof LoadingScreen2);
        reachMenu();
    }

    @Test
    public void startOpensTheLevelMapAndAnOpenLevelStarts() throws Exception {
        launch();
        reachMenu();
        Actor start = stage(screen()).getRoot().findActor("start");
        frame();
        // pressed and released away from it: undimmed, and nothing opens
        drag(480, 60, 315);
        assertEquals(1f, start.getColor().r, 0f);
        // released over it after a press elsewhere: nothing opens
        drag(60, 480, 315);
        assertTrue(screen() instanceof MenuScreen);

        tap(start);
        assertTrue(screen() instanceof LevelSelectScreen);

        tap(stage(screen()).getRoot().findActor("1"));
        assertTrue(screen() instanceof LoadingScreen);
        // LoadingScreen switches on its own, so the test waits for GameScreen rather than
        // expecting it right after the tap.
        assertTrue(until(() -> screen() instanceof GameScreen, 100));
        assertEquals(1, LevelManager.getInstance().getCurrentLevel().getLevelNumber());
    }
}
