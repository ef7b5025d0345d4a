/*
 * Plays rewarded video ads from four networks through static methods. initVideoAds must run first:
 * it initialises Vungle, Unity Ads and AdColony and starts caching a Chartboost rewarded video.
 * showVideoAd then starts at a random network, moves to the next one whenever the current one has
 * no video ready, and plays the first available video. The outcome goes to MainActivity's
 * logEvent, and a toast appears when no video could play.
 */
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
    /**
     * A static guard set while showVideoAd runs, so a nested call returns without trying any
     * network.
     */
    private static boolean showing = false;
    private static String tag = "Video Ads";
    private static String unityGameId = "YOUR_UNITY_GAME_ID";
    private static String vungleAppId = "YOUR_VUNGLE_APP_ID";

    public static void initVideoAds(Activity activity) {
        VunglePub.getInstance().init(activity, vungleAppId);
        UnityAds.init(activity, unityGameId, new IUnityAdsListener() {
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
        AdColony.configure(activity, "version:1.0,store:google", adColonyAppId, new String[]{adColonyZoneId});
        // Caches under the location name Default, the same name showVideoAd checks and shows.
        Chartboost.cacheRewardedVideo("Default");
    }

    public static void showVideoAd(Activity activity, boolean rewardCoin) {
        if (!showing) {
            showing = true;
            // network is 0 to 3, meaning 0 AdColony, 1 Unity Ads, 2 Vungle and 3 Chartboost. A
            // failed readiness check moves to the next network, and 3 wraps to 0.
            int network = new Random().nextInt(4);
            Log.e(tag, "Loading video ad:" + network);
            int tries = 4;
            // played starts at 1 and is set to 0 only when tries runs out. Example: starting at 2,
            // Vungle is not playable (3), Chartboost has none (0), AdColony is not ready (1), and
            // Unity cannot show (2). tries is now 0, so the next pass sets played to 0.
            int played = 1;
            // Starting at a random network, try each one once until one plays a video
            while (true) {
                if (tries <= 0) {
                    played = 0;
                    break;
                }
                tries--;
                if (network == 0) {
                    Log.e(tag, "try AdColonyV4VCAd");
                    AdColonyV4VCAd adColonyAd =  new AdColonyV4VCAd();
                    if (!adColonyAd.isReady()) {
                        network = 1;
                        continue;
                    }
                    Log.e(tag, "Loading AdColonyV4VCAd succ");
                    adColonyAd.show();
                } else if (network == 1) {
                    Log.e(tag, "try UnityAds");
                    if (!UnityAds.canShow()) {
                        network = 2;
                        continue;
                    }
                    Log.e(tag, "Loading UnityAds succ");
                    UnityAds.setZone("rewardedVideo");
                    UnityAds.show();
                } else if (network == 2) {
                    Log.e(tag, "try VunglePubAd");
                    if (!VunglePub.getInstance().isAdPlayable()) {
                        network = 3;
                        continue;
                    }
                    Log.e(tag, "Loading VunglePubAd succ");
                    VunglePub.getInstance().playAd();
                } else {
                    if (network != 3) {
                        continue;
                    }
                    Log.e(tag, "try ChartboostAd");
                    if (!Chartboost.hasRewardedVideo("Default")) {
                        network = 0;
                        continue;
                    }
                    Log.e(tag, "Loading ChartboostAd succ");
                    Chartboost.showRewardedVideo("Default");
                    // A new rewarded video is cached right after showing, so the next call can
                    // find one.
                    Chartboost.cacheRewardedVideo("Default");
                }
                break;
            }
            // The casts need the passed activity to be a MainActivity, or they throw
            // ClassCastException.
            if (played == 0) {
                Toast.makeText(activity, "No Video Ad Now", Toast.LENGTH_SHORT).show();
                ((MainActivity) activity).logEvent("videoAdFail");
            } else {
                ((MainActivity) activity).logEvent("videoAdSucc");
            }
            // Reset at the end of the call so the next request can try again.
            showing = false;
        }
    }
}
