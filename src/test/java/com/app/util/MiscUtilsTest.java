/*
 * Exercises MiscUtils's static helpers under Robolectric: string splitting and int parsing, an
 * HTTP download that arrives in pieces, byte encoding and object serialisation, deflate
 * compression, bit flags, per-app traffic counters, the app's version key and an evenly sampled
 * Bezier path. The Traffic shadow lets the test set the app's received and sent byte totals
 * directly. getTrafficStats is expected to report differences from its previous call, so its three
 * calls must run in the order shown. initBezierCurve must run before computeCurvePoints, which
 * reads the curve it set up.
 */
package com.app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Bundle;

import b.a.af;

import com.badlogic.gdx.utils.Array;
import com.mivinia.jungle.marble.blast.asset.AdShowRecord;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Installs Traffic in place of TrafficStats for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MiscUtilsTest.Traffic.class)
public class MiscUtilsTest {

    @Test
    public void splitStringTakesTheSeparatorLiterallyAndDropsOnlyTrailingEmptyParts() {
        assertArrayEquals(new String[] {"a", "b"}, MiscUtils.splitString("a.b", "."));
        // The separator is matched as literal text, not as a pattern. The leading run gives an
        // empty first part and the eight asterisks give one empty part between x and y. The
        // trailing run adds nothing because trailing empty parts are dropped.
        assertArrayEquals(new String[] {"", "x", "", "y"}, MiscUtils.splitString("****x********y****", "****"));
        // Empty input gives an empty array, not one empty part.
        assertArrayEquals(new String[0], MiscUtils.splitString("", ":"));
        assertNull(MiscUtils.splitString(null, ":"));
        // An empty separator gives null, just as a null input does.
        assertNull(MiscUtils.splitString("a:b", ""));
    }

    @Test
    public void parseIntOrZeroGivesZeroForNullOrBadText() {
        assertEquals(42, MiscUtils.parseIntOrZero("42", 7));
        assertEquals(0, MiscUtils.parseIntOrZero(null, 7));
        // The second argument is not the fallback: non-numeric text gives 0, not 7.
        assertEquals(0, MiscUtils.parseIntOrZero("true", 7));
    }

    @Test
    public void downloadStringDecodesACharacterThatArrivesInTwoReads() throws Exception {
        // é takes two bytes in UTF-8, so the three characters are four bytes.
        byte[] text = "a\u00e9b".getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes HttpServer send the body chunked, with no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            // Sends 'a' and only the first byte of é, then flushes and pauses, so a read can end
            // inside the character. Decoding each read on its own would garble it.
            body.write(text, 0, 2);
            body.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            body.write(text, 2, text.length - 2);
            body.close();
        });
        server.start();
        try {
            String url = "http://localhost:" + server.getAddress().getPort() + "/";
            assertEquals("a\u00e9b", MiscUtils.downloadString(url, "UTF-8"));
        } finally {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void encodingAndSerialisingRoundTrip() {
        // Pins the encoding of the single byte 0x3C to the two characters shown.
        assertEquals("dm", MiscUtils.encodeBytes(new byte[] {0x3C}));
        byte[] bytes = {-128, -1, 0, 1, 127};
        // The round trip covers both ends of the signed byte range and zero.
        assertArrayEquals(bytes, MiscUtils.decodeBytes(MiscUtils.encodeBytes(bytes)));

        ArrayList<String> list = new ArrayList<String>(Arrays.asList("one", "two"));
        assertEquals(list, MiscUtils.deserializeFromString(MiscUtils.serializeToString(list)));
        // null serialises to an empty string, and both the empty string and malformed text come
        // back as null rather than throwing.
        assertEquals("", MiscUtils.serializeToString(null));
        assertNull(MiscUtils.deserializeFromString(""));
        assertNull(MiscUtils.deserializeFromString("abcd"));
    }

    @Test
    public void compressedTextInflatesBack() throws Exception {
        byte[] packed = MiscUtils.compressString("marble marble marble", "UTF-8");
        // compressString leaves the length of its last output in the static deflatedSize.
        assertEquals(packed.length, MiscUtils.deflatedSize);
        // A default Inflater reads it back, so the output is zlib-wrapped deflate data.
        Inflater inflater = new Inflater();
        inflater.setInput(packed);
        byte[] out = new byte[100];
        assertEquals("marble marble marble", new String(out, 0, inflater.inflate(out), "UTF-8"));
        assertNull(MiscUtils.compressString("", "UTF-8"));
        assertNull(MiscUtils.deflate(new byte[0]));
    }

    @Test
    public void bitsAreSetAndCleared() {
        byte mask = MiscUtils.setBit((byte) 0, 7, true);
        // Bit 7 is the top bit, so setting it on zero gives 0x80, which is -128 as a byte.
        assertEquals((byte) 0x80, mask);
        assertTrue(MiscUtils.isBitSet(mask, 7));
        assertFalse(MiscUtils.isBitSet(mask, 6));
        // Clearing bit 0 of 0x81 leaves 0x80, so the other bits are untouched.
        assertEquals((byte) 0x80, MiscUtils.setBit((byte) 0x81, 0, false));
    }

    @Test
    public void trafficStatsReportTheTrafficSinceTheLastCall() {
        Context context = RuntimeEnvironment.getApplication();
        Traffic.rx = 1000;
        Traffic.tx = 300;
        // The first call has no earlier totals to subtract from, so it gives null.
        assertNull(MiscUtils.getTrafficStats(context));

        Traffic.rx = 1500;
        Traffic.tx = 320;
        af stats = MiscUtils.getTrafficStats(context);
        // 1500 - 1000 = 500 received bytes land in b_4, and 320 - 300 = 20 sent bytes land in a.
        assertEquals(500, stats.b_4);
        assertEquals(20, stats.a);

        // With the counters unchanged since the previous call there is no traffic to report.
        assertNull(MiscUtils.getTrafficStats(context));
    }

    @Test
    public void versionKeyNamesPackageVersionAndChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("no", MiscUtils.getUmengChannel(context));
        // With no channel metadata the key joins the package name, version code 1 and the channel
        // "no" with underscores.
        assertEquals("com.mivinia.jungle.marble.blast_1_no", MiscUtils.getAppVersionKey(context));

        Bundle metaData = new Bundle();
        metaData.putString("UMENG_CHANNEL", "store");
        // Gives the installed package's application info a UMENG_CHANNEL entry through the package
        // manager shadow.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals("store", MiscUtils.getUmengChannel(context));
    }

    @Test
    public void bezierPathIsEvenlySpacedFromStartToEnd() throws Exception {
        // The returned count is the number of segments of length 2 along the curve. The curve
        // bends up to y=100 on its way from (0,0) to (200,0), so it is longer than 200 and needs
        // more than 100 steps.
        int segments = MiscUtils.initBezierCurve(new AdShowRecord(0, 0), new AdShowRecord(100, 200),
                new AdShowRecord(200, 0), 2);
        assertTrue(segments > 100);
        Array<Float> first = MiscUtils.computeCurvePoints(0);
        assertEquals(0f, first.get(0), 0.01f);
        assertEquals(0f, first.get(1), 0.01f);
        Array<Float> last = MiscUtils.computeCurvePoints(segments);
        assertEquals(200f, last.get(0), 0.5f);
        assertEquals(0f, last.get(1), 0.5f);

        Array<Float> previous = first;
        for (int i = 1; i <= segments; i++) {
            Array<Float> point = MiscUtils.computeCurvePoints(i);
            float dx = point.get(0) - previous.get(0);
            float dy = point.get(1) - previous.get(1);
            // Each step between consecutive points must be 2 long, within 0.1.
            assertEquals(2f, (float) Math.sqrt(dx * dx + dy * dy), 0.1f);
            previous = point;
        }
        // Indexes outside 0..segments give null.
        assertNull(MiscUtils.computeCurvePoints(segments + 1));
        assertNull(MiscUtils.computeCurvePoints(-1));

        // shorter than half a step: no segment, and index 0 is the start point
        assertEquals(0, MiscUtils.initBezierCurve(new AdShowRecord(0, 0), new AdShowRecord(1, 1),
                new AdShowRecord(2, 0), 10));
        // Runs on a daemon thread with a ten-second limit, so a call that never returns fails the
        // test instead of hanging the run.
        FutureTask<Array<Float>> start = new FutureTask<Array<Float>>(() -> MiscUtils.computeCurvePoints(0));
        Thread thread = new Thread(start);
        thread.setDaemon(true);
        thread.start();
        assertEquals(0f, start.get(10, TimeUnit.SECONDS).get(0), 0.01f);
        assertEquals(0f, start.get().get(1), 0.01f);
    }

    /** The app's byte counters, set by the test. */
    @Implements(TrafficStats.class)
    public static class Traffic {
        /**
         * Static so the test methods can set them and the static implementations can read them.
         * The same totals are returned for every uid.
         */
        static long rx;
        static long tx;

        @Implementation
        protected static long getUidRxBytes(int uid) {
            return rx;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return tx;
        }
    }
}
