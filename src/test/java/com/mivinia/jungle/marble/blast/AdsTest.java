/*
 * Drives the game through GameTest's frame-by-frame device and checks its ads: house-ad icons and
 * full-screen ads served by a local AdServer, the exit dialog, the video ad button and the rating
 * prompt. launchWithHouseAds starts the server before the activity. It waits until all five ad
 * version settings reach 1 before creating the game, so the menu opens with the ads loaded. Click
 * reports reach the server on another thread, so waitFor polls them in wall-clock time instead of
 * playing frames. stopServer stops any server a test started.
 */
package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;

import ads.example.AdServer;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mivinia.jungle.marble.blast.aiming.ExitDialog;
import com.mivinia.jungle.marble.blast.aiming.GameOverScreen;
import com.mivinia.jungle.marble.blast.aiming.HouseAdDialog;
import com.mivinia.jungle.marble.blast.aiming.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends GameTest {
    /**
     * The packages behind icon slots ad1, ad2 and ad3, in that order.
     */
    private static final String[] ICON_ADS = {"com.example.games.puzzle", "com.example.games.racing",
            "com.example.games.cards"};
    /**
     * Stays null in tests that use plain launch.
     */
    private AdServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void iconAdsShowOnceCachedAndOpenTheirMarketPage() throws Exception {
        launchWithHouseAds();
        // Closes the full-screen house ad shown at startup so the icons can be tapped.
        tap(menu().findActor("adclose"));

        for (int i = 0; i < 3; i++) {
            tap(menu().findActor("ad" + (i + 1)));
            assertEquals("market://details?id=" + ICON_ADS[i], startedIntent().getDataString());
        }
        // Each click report is a query string carrying the version key, the package and the type
        // iconAd.
        waitFor(() -> server.clicks().size() == 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(server.clicks().contains("plat=com.mivinia.jungle.marble.blast_1_no&imei=null&ad="
                    + ICON_ADS[i] + "&adType=iconAd"));
        }

        // The same icon ads are also placed on the game-over and level-complete screens.
        openLevel(1);
        assertNotNull(GameOverScreen.instance.findActor("ad2"));
        assertNotNull(LevelCompleteScreen.instance.findActor("ad3"));
    }

    @Test
    public void theFullScreenHouseAdIsTheLeastShownOfTheAppsNotInstalled() throws Exception {
        launchWithHouseAds();
        assertTrue(houseAd().isVisible());
        // The show count is saved under the package name plus "_showTimes".
        assertEquals(1, settings().getInt("com.example.games.farm_showTimes", 0));
        assertTrue(events().contains("onEvent showHouseAdcom.example.games.farm"));
        tap(menu().findActor("adclose"));
        assertNull(houseAd());

        back();
        assertTrue(ExitDialog.instance.isVisible());
        // Farm has now been shown once and chess never, so the exit dialog's ad is chess.
        assertTrue(houseAd().isVisible());
        assertTrue(events().contains("onEvent showHouseAdcom.example.games.chess"));
        // A tap opens the market page, logs a click event and reports a fullAd click to the
        // server.
        tap(houseAd().findActor("adbtn"));
        assertEquals("market://details?id=com.example.games.chess", startedIntent().getDataString());
        assertTrue(events().contains("onEvent clickHouseAdcom.example.games.chess"));
        waitFor(() -> server.clicks().contains(
                "plat=com.mivinia.jungle.marble.blast_1_no&imei=null&ad=com.example.games.chess&adType=fullAd"));

        PackageInfo farm = new PackageInfo();
        farm.packageName = "com.example.games.farm";
        // Once farm is installed it can no longer be offered, so chess is chosen again and its
        // count reaches 2.
        shadowOf(activity.getPackageManager()).installPackage(farm);
        back();
        back();
        assertTrue(houseAd().isVisible());
        assertEquals(2, settings().getInt("com.example.games.chess_showTimes", 0));
    }

    @Test
    public void backOnTheMenuOpensTheExitDialogAndAsksEveryNetworkForAnInterstitial() {
        launch();
        reachMenu();
        // Clears earlier logs so that only this back press's load requests are counted.
        ShadowLog.clear();
        back();
        assertTrue(ExitDialog.instance.isVisible());
        Set<String> asked = new HashSet<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdsController")) {
            asked.add(item.msg);
        }
        // Each of the five networks must log one load under the AdsController tag; the set ignores
        // order and repeats.
        assertEquals(Set.of("Loading AdMob", "Loading FackbookAd", "Loading MobileCore", "Loading Chartboost",
                "Loading StartApp"), asked);
    }

    @Test
    public void theExitDialogClosesOpensThisAppsMarketPageAndExits() {
        launch();
        reachMenu();
        back();
        tap(ExitDialog.instance.findActor("noBtn"));
        assertFalse(ExitDialog.instance.isVisible());

        // After noBtn has hidden the dialog, back opens it again.
        back();
        tap(ExitDialog.instance.findActor("ratemeBtn"));
        assertEquals("market://details?id=com.mivinia.jungle.marble.blast", startedIntent().getDataString());
        tap(ExitDialog.instance.findActor("exitBtn"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAdButtonAsksForAVideoAndSaysWhenThereIsNone() {
        launch();
        reachMenu();
        tap(menu().findActor("rate"));
        // With no video loaded the player gets a toast and a videoAdFail event is logged.
        assertEquals("No Video Ad Now", ShadowToast.getTextOfLatestToast());
        assertTrue(events().contains("onEvent videoAdFail"));
    }

    @Test
    public void goingOnToTheNextLevelAsksForARatingUntilThePlayerHasRated() {
        launch();
        // The seed makes level 1's chain one colour, so one shot clears it.
        clear(1, FOUR_COLOURS_ALIKE);
        tap(LevelCompleteScreen.instance.findActor("nextbutton"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frame();
        // Accepting stores isRate and opens this app's own market page.
        assertTrue(settings().getBoolean("isRate", false));
        assertEquals("market://details?id=com.mivinia.jungle.marble.blast", startedIntent().getDataString());

        back();
        clear(1, FOUR_COLOURS_ALIKE);
        tap(LevelCompleteScreen.instance.findActor("nextbutton"));
        // The same dialog object is still the latest, so no new prompt was built.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // After a relaunch the stored isRate still suppresses the prompt.
        launch();
        clear(1, FOUR_COLOURS_ALIKE);
        tap(LevelCompleteScreen.instance.findActor("nextbutton"));
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Launches with the house-ad server up, once the config and its images have arrived. */
    private void launchWithHouseAds() throws IOException {
        // Serves the files under stubs/ads/example on port 80.
        server = new AdServer(new File("stubs/ads/example"), 80);
        server.start();
        startActivity();
        waitFor(() -> settings().getInt("ad1version", 0) == 1 && settings().getInt("ad2version", 0) == 1
                && settings().getInt("ad3version", 0) == 1 && settings().getInt("fullad1version", 0) == 1
                && settings().getInt("fullad2version", 0) == 1);
        // The game is created only once the ads are in, so the menu it builds already has them.
        createGame();
        reachMenu();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Fails after ten seconds of wall-clock time, checking every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private Intent startedIntent() {
        // Each call takes the next started activity off the shadow's queue, so repeated calls see
        // successive intents.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Group menu() {
        return stage(MenuScreen.instance).getRoot();
    }

    /** The house ad last added to the menu. */
    private static HouseAdDialog houseAd() {
        // Keeps the last match because later children are added later, and returns null when the
        // menu holds none.
        HouseAdDialog last = null;
        for (Actor actor : menu().getChildren()) {
            if (actor instanceof HouseAdDialog) {
                last = (HouseAdDialog) actor;
            }
        }
        return last;
    }
}
