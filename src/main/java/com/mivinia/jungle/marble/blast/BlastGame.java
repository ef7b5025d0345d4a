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
        this.platform.saveLevelProgress();
    }

    public final void resumeGame() {
        this.platform.openMarketPage();
    }

    public final void disposeGame() {
        this.platform.showRateDialog();
    }

    public final void stopGame() {
        this.platform.saveSoundSetting();
    }

    public final void onEvent() {
        this.platform.showVideoAd();
    }

    public final void onTick() {
        this.platform.showInterstitial();
    }

    /**
     * Forwards the name to the platform's logEvent.
     */
    public final void setSaveName(String name) {
        this.platform.logEvent(name);
    }

    public final String getSaveData(String name) {
        return this.platform.getAdImagePath(name);
    }

    public final boolean hasSaveData(String name) {
        return this.platform.isAdImageCached(name);
    }

    public final String getLevelName() {
        return this.platform.getExtraText();
    }

    public final void putSaveData(String value) {
        this.platform.openFullAd(value);
    }

    public final void nextLevel() {
        this.platform.openFirstIconAd();
    }

    public final void previousLevel() {
        this.platform.openSecondIconAd();
    }

    public final void restartLevel() {
        this.platform.openThirdIconAd();
    }

    /**
     * The argument is a boolean and is passed through unchanged.
     */
    public final String getLocaleText(boolean stringId) {
        return this.platform.getNextFullAd(stringId);
    }

    public final int getScore() {
        return this.platform.getShowHouseAdFlag();
    }

    public final String getPlayerName() {
        return this.platform.getFirstAdPackage();
    }

    public final String getVersion() {
        return this.platform.getSecondAdPackage();
    }

    public final String getDeviceInfo() {
        return this.platform.getThirdAdPackage();
    }
}
