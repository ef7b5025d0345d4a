package com.mivinia.jungle.marble.blast;

/**
 * What the game asks of the Android side: progress and sound settings, ads, market pages and
 * analytics events. MainActivity implements it and BlastGame forwards to it.
 */
public interface AdPlatform {
    void saveSoundSetting();

    void saveLevelProgress();

    void openMarketPage();

    void showRateDialog();

    void showVideoAd();

    void showInterstitial();

    void logEvent(String eventId);

    void openFullAd(String fullAdPackage);

    void openFirstIconAd();

    void openSecondIconAd();

    void openThirdIconAd();

    String getFirstAdPackage();

    String getSecondAdPackage();

    String getThirdAdPackage();

    String getAdImagePath(String pkgName);

    boolean isAdImageCached(String pkgName);

    int getShowHouseAdFlag();

    String getNextFullAd(boolean recordShow);

    String getExtraText();
}
