package com.mivinia.jungle.marble.blast;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.util.Random;

public final class RewardVideoAds {
    private static String adColonyAppId = "YOUR_ADCOLONY_APP_ID";
    private static String adColonyZoneId = "YOUR_ADCOLONY_ZONE_ID";
    private static boolean showing = false;
    private static String tag = "Video Ads";
    private static String unityGameId = "YOUR_UNITY_GAME_ID";
    private static String vungleAppId = "YOUR_VUNGLE_APP_ID";

    /**
     * Configures the four video networks that showVideoAd chooses from. This method only caches
     * Chartboost video; the Chartboost session itself is started in AdsController.
     */
    public static void initVideoAds(Activity paramActivity) {
        VunglePub.getInstance().init(paramActivity, vungleAppId);
        UnityAds.init(paramActivity, unityGameId, new IUnityAdsListener() {
            public void onVideoCompleted(String rewardItemKey, boolean skipped) {
            }

            public void onVideoStarted() {
            }

            public void onHide() {
            }

            public void onShow() {
            }

            public void onFetchCompleted() {
                Log.e("Reward video", "onFetchCompleted");
            }

            public void onFetchFailed() {
                Log.e("Reward video", "error loading video");
            }
        });
        AdColony.configure(paramActivity, "version:1.0,store:google", adColonyAppId, new String[]{adColonyZoneId});
        Chartboost.cacheRewardedVideo("Default");
    }

    public static void showVideoAd(Activity a, boolean rewardCoin) {
        // This static flag is shared by all callers and is cleared at the end whether or not a
        // video played.
        if (!showing) {
            showing = true;
            // The start index is 0 to 3: AdColony, Unity, Vungle, Chartboost.
            int loadAd = new Random().nextInt(4);
            Log.e(tag, "Loading video ad:" + loadAd);
            int k = 4;
            // Stays 1 only if a break happens before the four tries run out.
            int m = 1;
            // Starting at a random network, try each one once until one plays a video
            while (true) {
                if (k <= 0) {
                    m = 0;
                    break;
                }
                k--;
                if (loadAd == 0) {
                    Log.e(tag, "try AdColonyV4VCAd");
                    AdColonyV4VCAd localAdColonyV4VCAd =  new AdColonyV4VCAd();
                    if (!localAdColonyV4VCAd.isReady()) {
                        loadAd = 1;
                        continue;
                    }
                    Log.e(tag, "Loading AdColonyV4VCAd succ");
                    localAdColonyV4VCAd.show();
                } else if (loadAd == 1) {
                    Log.e(tag, "try UnityAds");
                    if (!UnityAds.canShow()) {
                        loadAd = 2;
                        continue;
                    }
                    Log.e(tag, "Loading UnityAds succ");
                    // The zone is set before show so the rewarded-video zone is used.
                    UnityAds.setZone("rewardedVideo");
                    UnityAds.show();
                } else if (loadAd == 2) {
                    Log.e(tag, "try VunglePubAd");
                    if (!VunglePub.getInstance().isAdPlayable()) {
                        loadAd = 3;
                        continue;
                    }
                    Log.e(tag, "Loading VunglePubAd succ");
                    VunglePub.getInstance().playAd();
                } else {
                    if (loadAd != 3) {
                        continue;
                    }
                    Log.e(tag, "try ChartboostAd");
                    if (!Chartboost.hasRewardedVideo("Default")) {
                        loadAd = 0;
                        continue;
                    }
                    Log.e(tag, "Loading ChartboostAd succ");
                    Chartboost.showRewardedVideo("Default");
                    // Caches the next rewarded video right after showing one.
                    Chartboost.cacheRewardedVideo("Default");
                }
                break;
            }
            // This requires the activity to be a MainActivity, because both branches cast it.
            if (m == 0) {
                Toast.makeText(a, "No Video Ad Now", Toast.LENGTH_SHORT).show();
                ((MainActivity) a).logEvent("videoAdFail");
            } else {
                ((MainActivity) a).logEvent("videoAdSucc");
            }
            showing = false;
        }
    }
}
