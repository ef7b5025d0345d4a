/*
 * Runs the game on Android and serves its AdPlatform callbacks for ads, analytics, rating and
 * saved progress. onCreate starts the ad-config fetch, creates the ad controllers, starts the
 * game, and loads the state of 32 levels from the "setting" preferences that AdConfig also writes
 * to. Callbacks that show UI or launch activities are posted with runOnUiThread, while the getters
 * read AdConfig's static fields and AdImageCache directly. onResume and onPause forward to the ad
 * and analytics libraries inside a try that logs failures.
 */
package com.mivinia.jungle.marble.blast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.Array;
import com.app.util.MiscUtils;
import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.mivinia.jungle.marble.blast.asset.AdShowRecord;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.level.Level;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.ads.android.UnityAds;
import com.vungle.publisher.VunglePub;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends AndroidApplication implements AdPlatform {
    /**
     * Created in onCreate. onResume and onPause call getStartAppAd on it inside their try blocks.
     */
    private AdsController adManager;
    /**
     * In-memory copy of "isRate", loaded in onCreate and set true when the user taps Rate Me,
     * after which showRateDialog does nothing.
     */
    private boolean isRated = false;
    SharedPreferences settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called first so that AdImageCache has a context. Its results land later from background
        // threads, so any ad values read during onCreate come from earlier runs.
        AdConfig.fetchAdConfig(this);

        adManager = new AdsController(this);
        RewardVideoAds.initVideoAds(this);

        settings = getSharedPreferences("setting", Context.MODE_PRIVATE);
        isRated = settings.getBoolean("isRate", false);
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.useGL20 = true;
        BlastGame blastGame = new BlastGame(this);
        initialize(blastGame, cfg);
        // Levels 1 to 32 use the keys star_N, bs_N and lock_N. Missing keys give 0 stars, a score
        // of 0 and a locked level.
        for(int i=0;i<32;i++)
        {
            Level l =LevelManager.getInstance().getLevel(i+1);
            int stars =settings.getInt("star_" + (i+1), 0);
            int score =settings.getInt("bs_" + (i+1), 0);
            boolean isLocked =settings.getBoolean("lock_" + (i+1), true);
            // The first level reads its own key and defaults to unlocked
            if(i==0) isLocked= settings.getBoolean("lock_" + (i), false);

            l.setScore(score);
            l.setLocked(isLocked);
            l.setStars(stars);
        }
        // Sound defaults to on when the key has never been saved.
        SoundManager.enabled = settings.getBoolean("SoundOn",true);
    }

    @Override
    public final void saveSoundSetting() {
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("SoundOn", SoundManager.getInstance().isEnabled());
        editor.commit();
    }

    @Override
    public final void saveLevelProgress() {
        SharedPreferences.Editor editor = settings.edit();
        // Commits once per level, so 32 commits are made. If the loop stops partway, the levels
        // already handled stay saved.
        for(int i=0;i<32;i++)
        {
            Level l =LevelManager.getInstance().getLevel(i+1);
            editor.putInt("star_" + (i+1), l.getStars());
            editor.putInt("bs_" + (i+1), l.getScore());
            editor.putBoolean("lock_" + (i+1), l.isLocked());
            editor.commit();
        }
    }

    @Override
    public final void openMarketPage() {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
                    activity.startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public final void showRateDialog() {
        // The flag is checked on the calling thread, and the dialog is built on the UI thread.
        if (! isRated) {
            runOnUiThread(new Runnable() {
                public final void run() {
                    new AlertDialog.Builder(MainActivity.this).setPositiveButton("Rate Me", new DialogInterface.OnClickListener() {
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            // The rated flag is saved before the store is opened, so it stays set
                            // even if the launch fails.
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("isRate", true);
                            editor.commit();
                            isRated = true;
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW");
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                            } catch (Exception localException) {
                            }
                        }
                    }).setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        // Cancel does nothing, so the dialog appears again on the next call.
                        public final void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create().show();
                }
            });
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Chartboost.onStart(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Chartboost.onDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A single try covers every call, so if one library throws, the calls after it are skipped
        // for this resume.
        try {
            Chartboost.onResume(this);
            VunglePub.getInstance().onResume();
            AdColony.resume(this);
            UnityAds.changeActivity(this);
            SupersonicFactory.getInstance().onResume(this);
            adManager.getStartAppAd().onResume();
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            MiscUtils.logError("onResume error", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // As in onResume, an exception from one library skips the remaining pause calls.
        try {
            Chartboost.onPause(this);
            VunglePub.getInstance().onPause();
            AdColony.pause();
            SupersonicFactory.getInstance().onPause(this);
            adManager.getStartAppAd().onPause();
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            MiscUtils.logError("onPause error", e);
        }
    }

    @Override
    public final void showVideoAd() {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public final void run() {
                RewardVideoAds.showVideoAd(activity, false);
            }
        });
    }

    @Override
    public final void showInterstitial() {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public final void run() {
                activity.adManager.showInterstitial();
            }
        });
    }

    @Override
    public final void logEvent(final String eventId) {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobclickAgent.onEvent(activity, eventId);
            }
        });
    }

    @Override
    public final void openFullAd(final String fullAdPackage) {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + fullAdPackage));
                    activity.startActivity(intent);
                    AdConfig.reportAdClick(activity, fullAdPackage, "fullAd");
                } catch (Exception localException) {
                }
            }
        });
    }

    @Override
    public final void openFirstIconAd() {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + AdConfig.firstAdPackage));
                    activity.startActivity(intent);
                    AdConfig.reportAdClick(activity, AdConfig.firstAdPackage, "iconAd");
                } catch (Exception localException) {
                }
            }
        });
    }

    @Override
    public final void openSecondIconAd() {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + AdConfig.secondAdPackage));
                    activity.startActivity(intent);
                    AdConfig.reportAdClick(activity, AdConfig.secondAdPackage, "iconAd");
                } catch (Exception localException) {
                }
            }
        });
    }

    @Override
    public final void openThirdIconAd() {
        final MainActivity activity = this;
        runOnUiThread(new Runnable() {
            public final void run() {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=" + AdConfig.thirdAdPackage));
                    activity.startActivity(intent);
                    AdConfig.reportAdClick(activity, AdConfig.thirdAdPackage, "iconAd");
                } catch (Exception localException) {
                }
            }
        });
    }

    @Override
    public final String getFirstAdPackage() {
        return AdConfig.firstAdPackage;
    }

    @Override
    public final String getSecondAdPackage() {
        return AdConfig.secondAdPackage;
    }

    @Override
    public final String getThirdAdPackage() {
        return AdConfig.thirdAdPackage;
    }

    @Override
    public final String getAdImagePath(String pkgName) {
        return AdImageCache.getImagePath(pkgName);
    }

    @Override
    public final boolean isAdImageCached(String pkgName) {
        return AdImageCache.isImageCached(pkgName);
    }

    @Override
    public final int getShowHouseAdFlag() {
        return MiscUtils.parseIntOrZero(settings.getString("showHouseAd", "true"), 0);
    }

    // Picks the least-shown full-screen ad whose app is not installed and whose image is cached
    @Override
    public final String getNextFullAd(boolean recordShow) {
        // Collects non-system installed package names so that ads for apps the user already has
        // are skipped. Only the presence of a key matters, since every value is true.
        List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
        Map<String, Boolean> installedPackages = new HashMap<String, Boolean>();
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installedPackages.put(packageInfo.packageName, true);
            }
        }
        String nextShowAd = "";
        String[] fullAdPackages = AdConfig.fullAdPackages;
        Array<AdShowRecord> records = new Array<AdShowRecord>();
        // Example: with packages A, B, C shown 2, 0 and 1 times and B's image not cached, the
        // records are A(2) and C(1). Sorting by show count ascending makes C the result.
        if ((fullAdPackages != null) && (fullAdPackages.length > 0)) {
            for (int i = 0; i < fullAdPackages.length; i++) {
                int showTimes = this.settings.getInt(fullAdPackages[i] + "_showTimes", 0);
                if ((! installedPackages.containsKey(fullAdPackages[i])) && (AdImageCache.isImageCached(fullAdPackages[i] + ".full"))) {
                    records.add(new AdShowRecord(i, showTimes));
                }
            }
            if (records.size > 0) {
                records.sort(new Comparator<AdShowRecord>() {
                    @Override
                    public final int compare(AdShowRecord left, AdShowRecord right) {
                        return left.showTimes - right.showTimes;
                    }
                });
                nextShowAd = fullAdPackages[records.get(0).index];
                // The show counter is increased only when recordShow is true, so a caller can
                // check the next ad without counting a view.
                if (recordShow) {
                    SharedPreferences.Editor editor = this.settings.edit();
                    editor.putInt(nextShowAd + "_showTimes", records.get(0).showTimes + 1);
                    editor.commit();
                }
            }
        }
        // Returns an empty string when no ads were loaded or none qualify.
        return nextShowAd;
    }

    @Override
    public final String getExtraText() {
        return "";
    }
}
