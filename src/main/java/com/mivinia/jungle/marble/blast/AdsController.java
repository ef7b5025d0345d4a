/*
 * Shows full-screen interstitial ads by rotating over five ad network wrappers that share one
 * load/show contract. The constructor builds each wrapper and calls load once, so each SDK starts
 * fetching. showInterstitial picks a random starting wrapper and calls show on each in turn until
 * one reports that it displayed an ad. Each show checks its SDK for a ready ad and then asks for
 * another, so a later call has something to show.
 */
package com.mivinia.jungle.marble.blast;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.InterstitialListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.util.Random;

public final class AdsController {
	/**
	 * Static, so it is shared by every AdsController. It is set only while showInterstitial's loop
	 * runs, and a nested call during that time returns without showing anything.
	 */
	private static boolean adInProgress = false;
	private Activity activity;
	/**
	 * Holds the wrappers in construction order. Index 4 must stay the StartApp wrapper because
	 * getStartAppAd casts that slot.
	 */
	private AdNetwork[] adNetworks;
	private AdNetwork[] ads;
	private String tag = "AdsController";

	final class AdMobAdNetwork extends AdsController.AdNetwork {
		private com.google.android.gms.ads.InterstitialAd interstitialAd;

		private AdMobAdNetwork() {
			super();
		}

		/**
		 * Builds a fresh request on each call. It runs from load and again after every show
		 * attempt, so a later show can find a loaded ad.
		 */
		private void requestAd() {
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
					.addTestDevice("771F4BC30CDFF471B673CC7315DCA148").build();
			this.interstitialAd.loadAd(adRequest);
		}

		public final void load() {

			super.load();
			// The ad object is created with the outer activity, so load must run after the
			// constructor has stored it.
			this.interstitialAd = new com.google.android.gms.ads.InterstitialAd(AdsController.this.activity);
			this.interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
			this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
				public final void onAdClosed() {
				}

				public final void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
				}

			});

			AdMobAdNetwork.this.requestAd();
		}

		public final boolean show() {
			Log.e(AdsController.this.tag, "Loading AdMob");
			boolean shown = false;
			// Returns true only when an ad was already loaded. A new request follows either way,
			// so a false result still starts a fetch for the next call.
			if (this.interstitialAd.isLoaded()) {
				this.interstitialAd.show();
				shown = true;
			}
			AdMobAdNetwork.this.requestAd();
			return shown;
		}
	}

	/**
	 * show must return whether an ad was actually displayed, since showInterstitial uses that to
	 * decide whether to move to the next network. load has an empty default and runs once from the
	 * controller's constructor.
	 */
	abstract class AdNetwork {
		private AdNetwork() {
		}

		public void load() {
		}

		public abstract boolean show();
	}

	final class ChartboostAdNetwork extends AdsController.AdNetwork {
		private ChartboostDelegate delegate;

		private ChartboostAdNetwork() {
			super();
			this.delegate = new ChartboostDelegate() {
				public final void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
					super.didFailToLoadInterstitial(location, error);
					Log.e(ChartboostAdNetwork.this.getAdsController().tag, "didFailToLoadInterstitial:" + error.name());
				}

				public final void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
					super.didFailToLoadInterstitial(location, error);
					Log.e(ChartboostAdNetwork.this.getAdsController().tag, "didFailToLoadRewardedVideo:" + error.name());
				}
			};
		}

		/**
		 * Starts the SDK and caches an interstitial under the location name Default. show checks,
		 * shows and re-caches that same name, so all three uses must match.
		 */
		public final void load() {

			Chartboost.startWithAppId(AdsController.this.activity, "YOUR_CHARTBOOST_APP_ID",
					"YOUR_CHARTBOOST_APP_SIGNATURE");
			Chartboost.setLoggingLevel(CBLogging.Level.ALL);
			Chartboost.setDelegate(this.delegate);
			Chartboost.onCreate(AdsController.this.activity);
			Chartboost.cacheInterstitial("Default");
		}

		public final boolean show() {
			Log.e(AdsController.this.tag, "Loading Chartboost");
			boolean shown = false;
			if (Chartboost.hasInterstitial("Default")) {
				Chartboost.showInterstitial("Default");
				shown = true;
			}
			Chartboost.cacheInterstitial("Default");
			return shown;
		}

		public final AdsController getAdsController() {
			return AdsController.this;
		}
	}

	final class FacebookAdNetwork extends AdsController.AdNetwork {
		private InterstitialAd interstitialAd;
		private InterstitialAdListener listener;

		private FacebookAdNetwork() {
			super();
			this.listener = new InterstitialAdListener() {
				public final void onAdClicked(Ad ad) {
				}

				public final void onAdLoaded(Ad ad) {
					Log.e(FacebookAdNetwork.this.getAdsController().tag, "onAdLoaded FackbookAd" + ad.toString());
				}

				public final void onError(Ad ad, AdError adError) {
					Log.e(FacebookAdNetwork.this.getAdsController().tag, "onError FackbookAd" + adError.getErrorMessage());
				}

				public final void onInterstitialDismissed(Ad ad) {
				}

				public final void onInterstitialDisplayed(Ad ad) {
				}
			};
		}

		public final void load() {

			// Each load call creates a new InterstitialAd and replaces any earlier one; show only
			// reloads the existing object.
			this.interstitialAd = new InterstitialAd(AdsController.this.activity, "YOUR_FACEBOOK_PLACEMENT_ID");
			this.interstitialAd.setAdListener(this.listener);
			this.interstitialAd.loadAd();
		}

		public final boolean show() {
			Log.e(AdsController.this.tag, "Loading FackbookAd");
			boolean shown = false;
			if (this.interstitialAd.isAdLoaded()) {
				this.interstitialAd.show();
				shown = true;
			}
			this.interstitialAd.loadAd();
			return shown;
		}

		public final AdsController getAdsController() {
			return AdsController.this;
		}
	}

	final class StartAppAdNetwork extends AdsController.AdNetwork {
		private StartAppAd ad;

		private StartAppAdNetwork() {
			super();
		}

		public final void load() {

			super.load();
			StartAppSDK.init(AdsController.this.activity, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", false);
			this.ad = new StartAppAd(AdsController.this.activity);
			this.ad.loadAd();
		}

		public final boolean show() {
			Log.e(AdsController.this.tag, "Loading StartApp");
			boolean shown = false;

			if (this.ad.isReady()) {
				this.ad.showAd();
				shown = true;
			}
			this.ad.loadAd();

			return shown;
		}

		public final StartAppAd getAd() {
			return this.ad;
		}

	}

	final class SupersonicAdNetwork extends AdsController.AdNetwork {
		private InterstitialListener listener;
		private Supersonic supersonic;
		/**
		 * This initializer runs when the wrapper is built and reads the outer activity, so the
		 * controller must assign activity before creating this wrapper.
		 */
		private TelephonyManager telephonyManager = (TelephonyManager) AdsController.this.activity.getSystemService("phone");

		private SupersonicAdNetwork() {
			super();
			this.listener = new InterstitialListener() {
				public final void onInterstitialClick() {
				}

				public final void onInterstitialClose() {
					SupersonicAdNetwork.this.supersonic.loadInterstitial();
				}

				public final void onInterstitialInitFailed(SupersonicError error) {
					Log.e(SupersonicAdNetwork.this.getAdsController().tag, "onInterstitialInitFailed " + error.getErrorMessage());
				}

				// Here loading is driven from the listener, after init succeeds and after each
				// close, rather than from load.
				public final void onInterstitialInitSuccess() {
					Log.e(SupersonicAdNetwork.this.getAdsController().tag, "onInterstitialInitSuccess ");
					SupersonicAdNetwork.this.supersonic.loadInterstitial();
				}

				public final void onInterstitialLoadFailed(SupersonicError error) {
					Log.e(SupersonicAdNetwork.this.getAdsController().tag, "onInterstitialLoadFailed " + error.getErrorMessage());
				}

				public final void onInterstitialOpen() {
				}

				public final void onInterstitialReady() {
				}

				public final void onInterstitialShowFailed(SupersonicError error) {
					Log.e(SupersonicAdNetwork.this.getAdsController().tag, "onInterstitialShowFailed " + error.getErrorMessage());
				}

				public final void onInterstitialShowSuccess() {
				}
			};
		}

		public final void load() {

			this.supersonic = SupersonicFactory.getInstance();
			this.supersonic.setInterstitialListener(this.listener);
			// The device id from TelephonyManager is passed as the third argument. Success or
			// failure arrives through the listener registered just before.
			this.supersonic.initInterstitial(AdsController.this.activity, "YOUR_SUPERSONIC_APP_KEY", this.telephonyManager.getDeviceId());
		}

		/**
		 * A shown ad is reloaded in onInterstitialClose; with none ready, a new one is requested
		 * here, as the other networks do, so a failed load is tried again.
		 */
		public final boolean show() {
			Log.e(AdsController.this.tag, "Loading MobileCore");
			boolean shown = false;
			if (this.supersonic.isInterstitialReady()) {
				this.supersonic.showInterstitial();
				shown = true;
			} else {
				this.supersonic.loadInterstitial();
			}

			return shown;
		}

		public final AdsController getAdsController() {
			return AdsController.this;
		}
	}

	public AdsController(Activity activity) {
		// Assigned first because the SupersonicAdNetwork field initializer and every load read it.
		this.activity = activity;
		this.ads = new AdNetwork[5];
		this.adNetworks = new AdNetwork[5];
		this.adNetworks[0] = new AdMobAdNetwork();
		this.adNetworks[1] = new FacebookAdNetwork();
		this.adNetworks[2] = new SupersonicAdNetwork();
		this.adNetworks[3] = new ChartboostAdNetwork();
		this.adNetworks[4] = new StartAppAdNetwork();

		// Each wrapper's load runs exactly once here, in array order, so all five SDKs start
		// fetching when the controller is created.
		for (int i = 0; i < this.ads.length; i++) {
			this.adNetworks[i].load();
			this.ads[i] = this.adNetworks[i];
		}
	}

	/**
	 * Relies on slot 4 holding the StartApp wrapper. Reordering the constructor would make this
	 * cast throw ClassCastException.
	 */
	public final StartAppAd getStartAppAd() {
		return ((StartAppAdNetwork) this.adNetworks[4]).getAd();
	}

	public final void showInterstitial() {
		if (!adInProgress) {
			adInProgress = true;
			// Starting at a random network, try each one once until one shows an ad
			int network = new Random().nextInt(5);
			// tries caps the loop at one attempt per network. Example: starting at 3, Chartboost
			// and StartApp return false, network wraps from 5 to 0, then AdMob shows and the loop
			// breaks. If all five return false, the call ends with nothing shown.
			int tries = 5;
			while (tries > 0) {
				tries--;
				if (!ads[network].show()) {
					network++;
					if (network >= 5) {
						network = 0;
					}
				} else {
					break;
				}
			}


			// Cleared after the loop so the next call can run.
			adInProgress = false;
		}
	}
}
