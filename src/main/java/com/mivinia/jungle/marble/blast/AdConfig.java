/*
 * Downloads ad settings from a server in the background and spreads them into the "setting"
 * preferences and into static fields that the game reads. fetchAdConfig makes one request and
 * splits the reply on "****" into three sections. It hands the icon and full-screen sections to
 * two worker threads and stores the third itself on the download thread. Each worker compares
 * stored image versions with the new ones and calls AdImageCache.downloadAdImage when an image is
 * newer or missing. fetchAdConfig also gives AdImageCache the context it needs to build paths.
 * reportAdClick sends a single request for a clicked ad and ignores the reply.
 */
package com.mivinia.jungle.marble.blast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.app.util.MiscUtils;

public final class AdConfig {
    /**
     * Package names of the three icon ads. They start empty, and the icon worker fills them from
     * the "ad1", "ad2" and "ad3" preferences on a background thread while UI code may be reading
     * them.
     */
    public static String firstAdPackage = "";
    public static String secondAdPackage = "";
    public static String thirdAdPackage = "";
    /**
     * Full-screen ad packages in the order of the reply lines. This is null until the full-ad
     * worker runs, and each fetch replaces it with a new array, which is why readers check for
     * null.
     */
    public static String[] fullAdPackages;
    /**
     * App version key from MiscUtils.getAppVersionKey, sent as the plat parameter. Both public
     * methods reassign it before using it.
     */
    static String platformId = "";

    /**
     * Reads the telephony service and the preferences on the caller's thread, then does all
     * network and parsing work on new threads. It therefore returns before any ad data has
     * arrived.
     */
    public static void fetchAdConfig(final Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
        platformId = MiscUtils.getAppVersionKey(activity);
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Must come before the workers start, because isImageCached and downloadAdImage build
        // paths from this context.
        AdImageCache.setContext(activity);

        new Thread() {
            public final void run() {
                try {
                    // Sends the current screen orientation value as the fx parameter, so the reply
                    // can depend on it.
                    String orientation = "&fx=" + activity.getResources().getConfiguration().orientation;
                    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                    // The response holds three sections: icon ads, full-screen ads and plain settings
                    final String[] response = MiscUtils.splitString(MiscUtils.downloadString("http://ads.example/showad2.jsp?plat=" + platformId + "&imei=" + telephonyManager.getDeviceId() + orientation, "UTF-8"), "****");

                    // Icon-ad worker. Any exception here, such as a reply with too few sections or
                    // a null split result, is caught and logged, and the icon fields keep their
                    // earlier values.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String adUpdates = response[0];

                                Log.e("marbleblastdebug", adUpdates);
                                SharedPreferences.Editor dataEditor = sharedPreferences.edit();
                                // Each line is expected as "key:package:version", and only lines
                                // that split into exactly three parts are kept. For example,
                                // "ad1:com.x.y:5" stores ad1=com.x.y and ad1versiontmp=5, while a
                                // line with two or four parts is skipped.
                                String[] adItems = MiscUtils.splitString(adUpdates, "\n");
                                int adCount = 3;
                                // These are the versions recorded when each image was last saved.
                                // They are read before the new values are committed so the two can
                                // be compared.
                                int oldAd1Version = sharedPreferences.getInt("ad1version", 0);
                                int oldAd2Version = sharedPreferences.getInt("ad2version", 0);
                                int oldAd3Version = sharedPreferences.getInt("ad3version", 0);

                                if (adItems != null) {
                                    for (int i = 0; i < adItems.length; i++) {
                                        String[] items = MiscUtils.splitString(adItems[i], ":");
                                        if ((items != null) && (items.length == adCount)) {
                                            dataEditor.putString(items[0], items[1]);
                                            int tmpVersion = MiscUtils.parseIntOrZero(items[2], 0);
                                            dataEditor.putInt(items[0] + "versiontmp", tmpVersion);
                                        }
                                    }
                                }
                                dataEditor.commit();
                                // Reads back from preferences rather than from the parsed lines. A
                                // key missing from this reply therefore keeps its last saved
                                // value, or the field's current value if it was never saved.
                                AdConfig.firstAdPackage = sharedPreferences.getString("ad1", AdConfig.firstAdPackage);
                                AdConfig.secondAdPackage = sharedPreferences.getString("ad2", AdConfig.secondAdPackage);
                                AdConfig.thirdAdPackage = sharedPreferences.getString("ad3", AdConfig.thirdAdPackage);
                                int newAd1Version = sharedPreferences.getInt("ad1versiontmp", 0);
                                int newAd2Version = sharedPreferences.getInt("ad2versiontmp", 0);
                                int newAd3Version = sharedPreferences.getInt("ad3versiontmp", 0);
                                // Downloads when the server version is higher or the file is
                                // absent. With old 3 and new 4 it downloads; with old 4, new 4 and
                                // the file present it skips. downloadAdImage writes the new
                                // version to "ad1version" after a successful fetch, so the next
                                // run compares against it.
                                if ((newAd1Version > oldAd1Version) || (! AdImageCache.isImageCached(firstAdPackage))) {
                                    AdImageCache.downloadAdImage(firstAdPackage, sharedPreferences, "ad1version", newAd1Version);
                                }
                                if ((newAd2Version > oldAd2Version) || (! AdImageCache.isImageCached(secondAdPackage))) {
                                    AdImageCache.downloadAdImage(secondAdPackage, sharedPreferences, "ad2version", newAd2Version);
                                }
                                if ((newAd3Version > oldAd3Version) || (! AdImageCache.isImageCached(thirdAdPackage))) {
                                    AdImageCache.downloadAdImage(thirdAdPackage, sharedPreferences, "ad3version", newAd3Version);
                                }
                            } catch (Exception e) {
                                MiscUtils.logError("", e);
                            }
                        }
                    }).start();

                    // Full-screen worker. Every line must split into at least three colon parts. A
                    // shorter line throws at the index access, which ends this worker and logs
                    // "loadFullAd Fail".
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String fullAdsInfo = response[1];
                                Log.e("marbleblastdebug", fullAdsInfo);
                                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                                String[] fullAdsInfoStrings = MiscUtils.splitString(fullAdsInfo, "\n");
                                AdConfig.fullAdPackages = new String[fullAdsInfoStrings.length];
                                // Versions are tracked by line position: the i-th line is compared
                                // with the preference "fullad" + (i+1) + "version". If the server
                                // reorders its lines, an ad is compared against another ad's
                                // stored version.
                                int[] oldFullAdVersion = new int[fullAdsInfoStrings.length];
                                int[] newFullAdVersion = new int[fullAdsInfoStrings.length];

                                for (int i = 0; i < fullAdsInfoStrings.length; i++) {
                                    oldFullAdVersion[i] = sharedPreferences.getInt("fullad" + (i + 1) + "version", 0);
                                    String[] fullAdItemStrings = MiscUtils.splitString(fullAdsInfoStrings[i], ":");
                                    fullAdPackages[i] = fullAdItemStrings[1];
                                    newFullAdVersion[i] = MiscUtils.parseIntOrZero(fullAdItemStrings[2], 0);
                                    // Saves the line's key mapped to its package. Only the package
                                    // array and the version arrays are used afterwards in this
                                    // method.
                                    sharedPreferencesEditor.putString(fullAdItemStrings[0], fullAdItemStrings[1]);
                                    Log.e("marbleblastdebug", fullAdItemStrings[0] + " " + fullAdItemStrings[1] + " " + fullAdItemStrings[2]);
                                }
                                sharedPreferencesEditor.commit();
                                for (int i = 0; i < fullAdsInfoStrings.length; i++) {
                                    Log.e("marbleblastdebug", newFullAdVersion[i] + " " + oldFullAdVersion[i] + " " + fullAdPackages[i] + ".full:" + AdImageCache.isImageCached(fullAdPackages[i] + ".full"));
                                    // The image key adds ".full", which toFileKey turns into
                                    // "_full". The full-screen image file is therefore kept
                                    // separate from the icon file of the same package.
                                    if ((newFullAdVersion[i] > oldFullAdVersion[i]) || (! AdImageCache.isImageCached(fullAdPackages[i] + ".full"))) {
                                        AdImageCache.downloadAdImage(fullAdPackages[i] + ".full", sharedPreferences, "fullad" + (i + 1) + "version", newFullAdVersion[i]);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("marbleblastdebug", "loadFullAd Fail", e);
                            }
                        }
                    }).start();

                    // Settings section: each "key:value" line is stored as a string preference,
                    // for example "showHouseAd:1" for getShowHouseAdFlag. A line without ":"
                    // throws before the commit, so none of this section's values are saved.
                    String showHouseAdValue = response[2];
                    String[] valuePairs = MiscUtils.splitString(showHouseAdValue, "\n");
                    for (int i = 0; i < valuePairs.length; i++) {
                        String[] pair = MiscUtils.splitString(valuePairs[i], ":");
                        sharedPreferencesEditor.putString(pair[0], pair[1]);
                        Log.e("marbleblastdebug", pair[0] + " " + pair[1]);
                    }
                    sharedPreferencesEditor.commit();
                } catch (Exception e) {
                    MiscUtils.logError("", e);
                }
            }
        }
        .start();
    }

    /**
     * Sends one click report carrying the package and ad type on a new thread. The response is
     * discarded and failures are only logged.
     */
    public static void reportAdClick(final Activity activity, final String packageName, final String adType) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService("phone");
        platformId = MiscUtils.getAppVersionKey(activity);
        new Thread() {
            public final void run() {
                try {
                    MiscUtils.downloadString("http://ads.example/adclick.jsp?plat=" + AdConfig.platformId + "&imei=" + telephonyManager.getDeviceId() + "&ad=" + packageName + "&adType=" + adType, "UTF-8");
                } catch (Exception e) {
                    MiscUtils.logError("", e);
                }
            }
        }
        .start();
    }
}
