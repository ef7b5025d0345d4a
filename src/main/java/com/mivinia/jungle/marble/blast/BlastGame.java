package com.mivinia.jungle.marble.blast;

import com.badlogic.gdx.Game;
import com.mivinia.jungle.marble.blast.asset.FontManager;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.screen.LoadingScreen2;

/**
 * Game entry point that forwards every platform request to the AdPlatform it was built with. No
 * call here checks the platform for null.
 */
public final class BlastGame extends Game {
    /**
     * Holds the most recently constructed game and is overwritten by each new instance.
     */
    public static BlastGame instance = null;
    private AdPlatform platform;

    public BlastGame(AdPlatform p) {
        BlastGame firstGame = this;
        instance = firstGame;
        this.platform = p;
        // Fonts and textures are initialised in the constructor, before create() sets the loading
        // screen.
        FontManager.init();
        TextureManager.init();
    }

    public final void create() {
        setScreen(new LoadingScreen2());
    }

    public final void pauseGame() {
        this.platform.pauseGame();
    }

    public final void resumeGame() {
        this.platform.resumeGame();
    }

    public final void disposeGame() {
        this.platform.disposeGame();
    }

    public final void stopGame() {
        this.platform.stopGame();
    }

    public final void onEvent() {
        this.platform.onEvent();
    }

    public final void onTick() {
        this.platform.onTick();
    }

    /**
     * Forwards the name to the platform's logEvent.
     */
    public final void setSaveName(String name) {
        this.platform.logEvent(name);
    }

    public final String getSaveData(String name) {
        return this.platform.getSaveData(name);
    }

    public final boolean hasSaveData(String name) {
        return this.platform.hasSaveData(name);
    }

    public final String getLevelName() {
        return this.platform.getLevelName();
    }

    public final void putSaveData(String value) {
        this.platform.putSaveData(value);
    }

    public final void nextLevel() {
        this.platform.nextLevel();
    }

    public final void previousLevel() {
        this.platform.previousLevel();
    }

    public final void restartLevel() {
        this.platform.restartLevel();
    }

    /**
     * The argument is a boolean and is passed through unchanged.
     */
    public final String getLocaleText(boolean stringId) {
        return this.platform.getLocaleText(stringId);
    }

    public final int getScore() {
        return this.platform.getScore();
    }

    public final String getPlayerName() {
        return this.platform.getPlayerName();
    }

    public final String getVersion() {
        return this.platform.getVersion();
    }

    public final String getDeviceInfo() {
        return this.platform.getDeviceInfo();
    }
}
