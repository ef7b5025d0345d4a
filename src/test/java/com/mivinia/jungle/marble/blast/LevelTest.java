/*
 * Plays levels end to end and checks the rules behind them: scoring and stars, saved progress
 * keys, game over and Retry, pause, leaving a level, Next up to the last level, the sound switch,
 * popping groups, launcher colours, level data, unlock order and the map camera. Each test calls
 * launch() first, then opens levels through GameTest. clear seeds MathUtils.random, opens a level,
 * forces its combo counters and finishes it, returning the stars. Private state of BlastLevel is
 * read and written by reflection through get, set and pop, and chain builds a replacement chain
 * from colour and path-index pairs.
 */
package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.mivinia.jungle.marble.blast.aiming.AllPassScreen;
import com.mivinia.jungle.marble.blast.aiming.BallActor;
import com.mivinia.jungle.marble.blast.aiming.GameOverScreen;
import com.mivinia.jungle.marble.blast.aiming.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.aiming.PauseScreen;
import com.mivinia.jungle.marble.blast.aiming.Shooter;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.level.Level;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.screen.BlastLevel;
import com.mivinia.jungle.marble.blast.screen.GameScreen;
import com.mivinia.jungle.marble.blast.screen.LevelSelectScreen;
import com.mivinia.jungle.marble.blast.screen.LoadingScreen;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LevelTest extends GameTest {
    @Test
    public void clearingTheChainCompletesTheLevelAndSavesTheProgress() {
        launch();
        assertEquals(1, clear(1, FOUR_COLOURS_ALIKE));

        Level first = LevelManager.getInstance().getLevel(1);
        assertEquals(1, first.getStars());
        // 10+20+...+60 for the six that popped, then 10 a step for the rest of the path
        assertTrue(first.getScore() > 210 && (first.getScore() - 210) % 10 == 0);
        assertFalse(LevelManager.getInstance().getLevel(2).isLocked());
        // Progress is stored under the same keys LaunchTest writes before launch: bs_N for the
        // best score, star_N for the stars and lock_N for the lock.
        assertEquals(first.getScore(), settings().getInt("bs_1", 0));
        assertEquals(1, settings().getInt("star_1", 0));
        assertFalse(settings().getBoolean("lock_2", true));
        // The MobclickAgent stub writes each event to the log as "onEvent " plus its id, so this
        // checks that the level1 event was sent on completion.
        assertTrue(events().contains("onEvent level1"));
    }

    @Test
    public void theChainReachingTheEndIsGameOverAndRetryPlaysTheLevelAgain() throws Exception {
        launch();
        openLevel(1);
        BlastLevel level = (BlastLevel) stage(screen());
        // The test treats the chain as at the end once the leading ball's path index reaches
        // path.size - 19.
        assertTrue(until(() -> head().getPathIndex() >= BlastLevel.path.size - 19, 5000));
        // the end is reached: a release shoots nothing
        tap(480, 150);
        // get reads BlastLevel's private map of marbles in flight; an empty map means the tap
        // fired nothing.
        assertTrue(((Map<?, ?>) get(level, "flyingMarbles")).isEmpty());
        assertTrue(until(() -> GameOverScreen.instance.isVisible(), 100));
        assertTrue(balls().isEmpty());
        // Game over must reach the ads code, which leaves entries under the AdsController log tag.
        assertFalse(ShadowLog.getLogsForTag("AdsController").isEmpty());

        tap(GameOverScreen.instance.findActor("retrybutton"));
        assertFalse(GameOverScreen.instance.isVisible());
        // Retry rolls a fresh chain in; level 1's chain length is 5, so five balls on the path
        // means it has fully arrived.
        assertTrue(until(() -> launcher().isReady() && balls().size() == 5, 100));
    }

    @Test
    public void pauseStopsTheChainAndPlayContinuesIt() {
        launch();
        openLevel(1);
        tap(stage(screen()).getRoot().findActor("btnPause"));
        assertTrue(PauseScreen.instance.isVisible());
        // Pausing right after opening means 40 frames still leave fewer than the five balls of
        // level 1's chain on the path.
        frames(40);
        int rolledIn = balls().size();
        assertTrue(rolledIn < 5);

        tap(PauseScreen.instance.findActor("btnPlay"));
        assertFalse(PauseScreen.instance.isVisible());
        assertTrue(until(() -> launcher().isReady() && balls().size() == 5, 100));

        tap(stage(screen()).getRoot().findActor("btnPause"));
        frames(5);
        // Five frames are allowed for the pause to settle before the leading ball's index is
        // taken, and it must then stay fixed for 40 more.
        int at = head().getPathIndex();
        frames(40);
        assertEquals(at, head().getPathIndex());
        tap(PauseScreen.instance.findActor("btnPlay"));
        assertTrue(until(() -> head().getPathIndex() > at, 20));
    }

    @Test
    public void backAndThePauseScreensMenuLeaveTheLevelForTheMenu() {
        launch();
        openLevel(1);
        // The count of managed textures is taken with the level open; opening it again after Back
        // must give the same count, so leaving a level has to dispose of what it loaded.
        int textures = Texture.getNumManagedTextures();
        back();
        assertTrue(screen() instanceof MenuScreen);

        openLevel(1);
        assertEquals(textures, Texture.getNumManagedTextures());
        tap(stage(screen()).getRoot().findActor("btnPause"));
        tap(PauseScreen.instance.findActor("mainbtn"));
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void nextStartsTheFollowingLevelAndAfterTheLastAllLevelsArePassed() {
        launch();
        // Opens levels 2 to 32 in memory so that level 31 can be cleared directly and Next has
        // somewhere to go.
        unlock(2, 32);
        assertEquals(1, clear(31, FIVE_COLOURS_ALIKE));

        // The seed is set again before Next so that level 32 deals the same colours clear would
        // have given it.
        MathUtils.random.setSeed(FIVE_COLOURS_ALIKE);
        int textures = Texture.getNumManagedTextures();
        tap(LevelCompleteScreen.instance.findActor("nextbutton"));
        assertFalse(LevelCompleteScreen.instance.isVisible());
        assertEquals(textures, Texture.getNumManagedTextures());
        assertEquals(32, LevelManager.getInstance().getCurrentLevel().getLevelNumber());
        // Level 32's path starts near (40, 60), within 3 units, which shows its own map was loaded
        // rather than level 31's.
        assertEquals(40f, BlastLevel.path.get(0).get(0), 3f);
        assertEquals(60f, BlastLevel.path.get(0).get(1), 3f);
        assertEquals(1, finishLevel());

        tap(LevelCompleteScreen.instance.findActor("nextbutton"));
        // Level 32 has no next level (see levelsAreReadFromTheirMapsAndUnlockInTurn), so Next
        // shows AllPassScreen instead of opening a level.
        assertTrue(AllPassScreen.instance.isVisible());
        tap(AllPassScreen.instance.findActor("mainbtn"));
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void theSoundButtonSwitchesSoundAndTheChoiceIsReadAtTheNextLaunch() {
        launch();
        openLevel(1);
        tap(stage(screen()).getRoot().findActor("btnSound"));
        assertFalse(SoundManager.isEnabled());
        assertFalse(settings().getBoolean("SoundOn", true));
        tap(stage(screen()).getRoot().findActor("btnSound"));
        assertTrue(SoundManager.isEnabled());
        assertTrue(settings().getBoolean("SoundOn", false));
        tap(stage(screen()).getRoot().findActor("btnSound"));

        SoundManager.enabled = true; // a new process starts with the default
        // The three taps switched sound off, on and off again, so the last saved SoundOn is false
        // and launch() must read it back.
        launch();
        assertFalse(SoundManager.isEnabled());
    }

    @Test
    public void starsFollowTheLevelBandsAndTheCombos() {
        launch();
        unlock(3, 4);
        // levels 1-3 give three stars for 3 big combos and a best combo of 3; levels 4-6 need 5
        assertEquals(3, clear(3, FOUR_COLOURS_ALIKE, 3, 3));
        // a Retry counts the combos of the new attempt alone
        MathUtils.random.setSeed(FOUR_COLOURS_ALIKE);
        tap(LevelCompleteScreen.instance.findActor("retrybutton"));
        // Retry resets the combo counters that clear had forced, so finishing the replay gives a
        // single star.
        assertEquals(1, finishLevel());
        // Level 4 is in the band that needs 5, so the same 3 big combos and best combo of 3 now
        // give two stars instead of three.
        assertEquals(2, clear(4, FOUR_COLOURS_ALIKE, 3, 3));
        assertEquals(1, clear(4, FOUR_COLOURS_ALIKE, 0, 0));
        // past level 25 there is always one star
        unlock(2, 26);
        assertEquals(1, clear(26, FIVE_COLOURS_ALIKE, 99, 99));
    }

    @Test
    public void threeTouchingBallsOfAColourPopAndAGapOfTwentyKeepsThemApart() throws Exception {
        launch();
        openLevel(1);
        BlastLevel level = (BlastLevel) stage(screen());

        set(level, "marbles", chain(0, 18, 1, 36, 1, 55, 1, 74));
        int score = (Integer) get(level, "score");
        assertEquals(3, pop(level, 2));
        assertEquals(1, ((Array<?>) get(level, "marbles")).size);
        assertEquals(score + 60, get(level, "score"));

        set(level, "marbles", chain(0, 18, 1, 36, 1, 56, 1, 75));
        assertEquals(1, pop(level, 1));
        assertEquals(4, ((Array<?>) get(level, "marbles")).size);

        set(level, "marbles", chain(1, 18, 1, 36));
        assertEquals(2, pop(level, 0));
        assertEquals(2, ((Array<?>) get(level, "marbles")).size);
    }

    @Test
    public void onceNoMoreBallsComeAColourWithNoneLeftLeavesTheLauncher() throws Exception {
        launch();
        openLevel(1);
        BlastLevel level = (BlastLevel) stage(screen());
        Shooter launcher = launcher();

        // After loadOnly the launcher holds only colour 2 balls, while colours 0 and 2 are
        // enabled. Popping the three colour-2 balls leaves none of that colour in the chain. With
        // one shot left, the swap still yields colour 2.
        loadOnly(launcher, 2);
        set(level, "shotsLeft", 1);
        set(level, "marbles", chain(2, 18, 2, 36, 2, 54, 0, 72));
        pop(level, 0);
        assertEquals(2, launcher.swapBalls().getBallIndex());

        loadOnly(launcher, 2);
        set(level, "shotsLeft", 0);
        set(level, "marbles", chain(2, 18, 2, 36, 2, 54, 0, 72));
        pop(level, 0);
        // With no shots left, colour 2 is dropped once the chain has none of it, and both swaps
        // give colour 0.
        assertEquals(0, launcher.swapBalls().getBallIndex());
        assertEquals(0, launcher.swapBalls().getBallIndex());
    }

    @Test
    public void levelsAreReadFromTheirMapsAndUnlockInTurn() {
        settings().edit().putBoolean("lock_2", false).putBoolean("lock_3", false).commit();
        launch();
        Level first = LevelManager.getInstance().getLevel(1);
        assertEquals(0.06f, first.getAdvanceInterval(), 1e-6f);
        assertEquals(21, first.getBallCount());
        assertEquals(5, first.getChainLength());
        assertEquals(430, first.getStartPosition().x);
        assertEquals(250, first.getStartPosition().y);
        assertEquals(6, first.getPathPoints().length);
        assertEquals(360, first.getPathPoints()[5].x);
        assertEquals(420, first.getPathPoints()[5].y);
        assertEquals(3, LevelManager.getInstance().getLevel(4).getBackgroundNumber());

        LevelManager levels = LevelManager.getInstance();
        // lock_2 and lock_3 were cleared, so levels 1 to 3 are open. The first locked level is 4,
        // found at zero-based index 3.
        assertEquals(3, levels.getFirstLockedIndex());
        levels.selectLevel(3);
        assertTrue(levels.hasNextLevel());
        // With level 3 selected, unlocking the next one opens level 4, and the first locked index
        // moves on to 4.
        levels.unlockNextLevel();
        assertEquals(4, levels.getFirstLockedIndex());
        levels.selectLevel(32);
        assertFalse(levels.hasNextLevel());
        levels.unlockNextLevel();
        // Level 32 is the last one: hasNextLevel is false, and advanceLevel gives null.
        assertNull(levels.advanceLevel());
    }

    @Test
    public void aLockedLevelOnTheMapDoesNothing() {
        settings().edit().putBoolean("lock_2", false).commit();
        launch();
        reachMenu();
        tap(stage(screen()).getRoot().findActor("start"));

        // Only lock_2 was cleared, so tapping level 3 leaves the map open while tapping level 2
        // starts loading it.
        tap(stage(screen()).getRoot().findActor("3"));
        assertTrue(screen() instanceof LevelSelectScreen);
        tap(stage(screen()).getRoot().findActor("2"));
        assertTrue(screen() instanceof LoadingScreen);
    }

    @Test
    public void theMapFollowsADragAndGlidesOnAfterAFling() throws Exception {
        launch();
        reachMenu();
        tap(stage(screen()).getRoot().findActor("start"));
        Camera camera = stage(screen()).getCamera();
        // The map camera starts at x 480. The drag must move it to at least 1000, and after
        // release it keeps moving on its own for the next frames.
        assertEquals(480f, camera.position.x, 0f);

        drag(800, 200, 620);
        float released = camera.position.x;
        assertTrue(released >= 1000);
        frames(10);
        assertTrue(camera.position.x > released);
    }

    /** Clears a level with its combo counts set as the player would have reached them; its stars. */
    private int clear(int number, long seed, int bigCombos, int bestCombo) {
        // A level still on screen is left through its LevelCompleteScreen's main button, so clear
        // expects the previous level to have been finished.
        if (screen() instanceof GameScreen) {
            tap(LevelCompleteScreen.instance.findActor("mainbtn"));
        }
        // The seed is set before openLevel so that the colours dealt for the level are fixed by
        // it.
        MathUtils.random.setSeed(seed);
        openLevel(number);
        try {
            set(stage(screen()), "bigCombos", bigCombos);
            set(stage(screen()), "bestCombo", bestCombo);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are turned into test failures, since clear itself declares no
            // checked exceptions.
            throw new AssertionError(e);
        }
        // finishLevel reports the stars the level awarded with the forced combo counts.
        return finishLevel();
    }

    /**
     * Both ends are included; a from larger than to unlocks nothing.
     */
    private static void unlock(int from, int to) {
        for (int i = from; i <= to; i++) {
            LevelManager.getInstance().getLevel(i).setLocked(false);
        }
    }

    /**
     * Clearing the enabled colours first means initBalls loads only the given colour. Colour 0 is
     * enabled again afterwards, so later refills can fall back to it.
     */
    private static void loadOnly(Shooter launcher, int colour) {
        launcher.clearEnabled();
        launcher.enableBall(colour);
        launcher.initBalls();
        launcher.enableBall(0);
    }

    /**
     * Arguments come in pairs of colour and path index, in chain order; an odd count throws
     * ArrayIndexOutOfBoundsException on the last index.
     */
    private static Array<BallActor> chain(int... colourAndPlace) {
        Array<BallActor> chain = new Array<BallActor>();
        for (int i = 0; i < colourAndPlace.length; i += 2) {
            BallActor ball = new BallActor(colourAndPlace[i]);
            ball.setPathIndex(colourAndPlace[i + 1]);
            chain.add(ball);
        }
        return chain;
    }

    /**
     * Calls the private popMatchingGroup on the ball at the given chain index, always passing
     * true, and returns the group size it reports.
     */
    private static int pop(BlastLevel level, int index) throws ReflectiveOperationException {
        Method pop = BlastLevel.class.getDeclaredMethod("popMatchingGroup", int.class, boolean.class);
        pop.setAccessible(true);
        return (Integer) pop.invoke(level, index, true);
    }

    /**
     * The field is always looked up on BlastLevel, so the owner has to be a BlastLevel or
     * Field.get throws.
     */
    private static Object get(Object owner, String name) throws ReflectiveOperationException {
        Field field = BlastLevel.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field field = BlastLevel.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
