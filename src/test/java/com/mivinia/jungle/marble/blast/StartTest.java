package com.mivinia.jungle.marble.blast;

import ads.example.AdServer;

import com.badlogic.gdx.Screen;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;

import java.io.File;

import org.junit.Test;

/**
 * The README's start (mvn -Pstart test), not part of the test run: MainActivity on the device
 * stand-in with the house-ad server stand-in running, at real speed until the main menu shows.
 */
public class StartTest extends GameTest {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(new File("stubs/ads/example"), 80);
        server.start();
        try {
            launch();
            Screen shown = null;
            for (int i = 0; i < 1000 && !(shown instanceof MenuScreen); i++) {
                if (screen() != shown) {
                    shown = screen();
                    System.out.println("screen: " + shown.getClass().getSimpleName());
                }
                frame();
                Thread.sleep(FRAME_MS);
            }
        } finally {
            server.stop();
        }
    }
}
