/*
 * Serves as the game's entry point: it opens on a loading screen and routes each platform request,
 * such as saving progress, showing ads or reading house-ad packages, to the AdPlatform passed in.
 * Every method after create forwards to that object and returns its result unchanged.
 */
package com.mivinia.jungle.marble.blast;

import com.badlogic.gdx.Game;
import com.mivinia.jungle.marble.blast.asset.FontManager;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.screen.LoadingScreen2;

public final class BlastGame extends Game {
    /**
     * Set by the constructor so other code can reach the game without a reference. It stays null
     * until a BlastGame is built, and a second construction replaces it.
     */
    public static BlastGame instance = null;
    private AdPlatform platform;

    public BlastGame(AdPlatform p) {
        instance = this;
        this.platform = p;
        // The font and texture managers are initialised here, before create runs and shows the
        // loading screen.
        FontManager.init();
        TextureManager.init();
    }

    /**
     * libGDX calls this once the application is ready, so the loading screen is the first screen
     * shown.
     */
    public final void create() {
        setScreen(new LoadingScreen2());
    }

    public final void saveLevelProgress() {
        this.platform.saveLevelProgress();
    }

    public final void openMarketPage() {
        this.platform.openMarketPage();
    }

    public final void showRateDialog() {
        this.platform.showRateDialog();
    }

    public final void saveSoundSetting() {
        this.platform.saveSoundSetting();
    }

    public final void showVideoAd() {
        this.platform.showVideoAd();
    }

    public final void showInterstitial() {
        this.platform.showInterstitial();
    }

    /**
     * Forwards the event id to the platform's logEvent.
     */
    public final void logEvent(String eventId) {
        this.platform.logEvent(eventId);
    }

    public final String getAdImagePath(String pkgName) {
        return this.platform.getAdImagePath(pkgName);
    }

    public final boolean isAdImageCached(String pkgName) {
        return this.platform.isAdImageCached(pkgName);
    }

    public final String getExtraText() {
        return this.platform.getExtraText();
    }

    public final void openFullAd(String fullAdPackage) {
        this.platform.openFullAd(fullAdPackage);
    }

    public final void openFirstIconAd() {
        this.platform.openFirstIconAd();
    }

    public final void openSecondIconAd() {
        this.platform.openSecondIconAd();
    }

    public final void openThirdIconAd() {
        this.platform.openThirdIconAd();
    }

    public final String getNextFullAd(boolean recordShow) {
        return this.platform.getNextFullAd(recordShow);
    }

    public final int getShowHouseAdFlag() {
        return this.platform.getShowHouseAdFlag();
    }

    public final String getFirstAdPackage() {
        return this.platform.getFirstAdPackage();
    }

    public final String getSecondAdPackage() {
        return this.platform.getSecondAdPackage();
    }

    public final String getThirdAdPackage() {
        return this.platform.getThirdAdPackage();
    }
}
