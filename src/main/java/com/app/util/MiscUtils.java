/*
 * Gathers helpers that share only this class. Instances hold animation settings: createDefault
 * fills the AnimValue slots and boxed options, copyFrom copies them between instances, and the
 * chained setters reset groups of them. The quadratic Bezier code keeps one curve in static
 * fields, so initBezierCurve must run before arcLengthAt or computeCurvePoints reads them. Other
 * statics read package metadata, fetch text over HTTP, split and parse strings, and pick ads and
 * ball indices. The rest test bit flags, deflate bytes while recording the size in deflatedSize,
 * serialize objects to letter strings and back, and turn saved traffic counters into per-call
 * deltas kept in shared preferences.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import b.a.af;
import b.a.ak;
import b.a.ao;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.AdShowRecord;
import com.mivinia.jungle.marble.blast.level.LevelManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.zip.Deflater;

// constructor is package-private
public class MiscUtils<C> {
    int repeatCount;
    boolean visible;
    int loopCount;
    float scaleX;
    float scaleY;
    /**
     * Static curve state written by initBezierCurve and read by every later computeCurvePoints
     * call; a new init replaces it for all callers.
     */
    private static AdShowRecord startPoint; //（起始点坐标）
    private static AdShowRecord controlPoint; //（控制点坐标）
    private static AdShowRecord endPoint; //（结束点坐标）
    private static int segmentCount;//（弧线上的总点数，步长）
    /**
     * With P0 start, P1 control and P2 end, curveA = P0 - 2·P1 + P2 and curveB = 2·P1 - 2·P0, so
     * the curve is B(t) = curveA·t² + curveB·t + P0 and its derivative is 2·curveA·t + curveB.
     */
    private static int curveAx; //（参数a的x分量）
    private static int curveAy;     //（参数a的y分量）
    private static int curveBx;     //（参数b的x分量）
    private static int curveBy;     //（参数b的y分量）
    /**
     * The squared speed |B'(t)|² expands to coefA·t² + coefB·t + coefC, which arcLengthAt
     * integrates under a square root.
     */
    private static float coefA;     //（二次方程的3个系数a，b，c的结果）
    private static float coefB;
    private static float coefC;
    /**
     * Whole curve length from t = 0 to t = 1, cached for computeCurvePoints.
     */
    private static float arcLength;
    float pivotX;
    float pivotY;
    int selectedIndex = -1;
    float speedX;
    float speedY;
    /**
     * Written by deflate: the bytes produced by its latest call, equal to the returned array's
     * length; being static, each call overwrites it.
     */
    public static int deflatedSize;
    public final C getTag() {
        return tag;
    }
    /**
     * Copies the animation slots and boxed options by reference, so both instances then share the
     * same AnimValue objects; tag, scale, offset, pivot, speed and the int counters keep their own
     * values.
     */
    final void copyFrom(MiscUtils data) {
        xAnim = data.xAnim;
        yAnim = data.yAnim;
        zAnim = data.zAnim;
        rotateAnim = data.rotateAnim;
        scaleAnim = data.scaleAnim;
        fadeAnim = data.fadeAnim;
        alphaAnim = data.alphaAnim;
        colorAnim = data.colorAnim;
        skewAnim = data.skewAnim;
        moveAnim = data.moveAnim;
        widthAnim = data.widthAnim;
        heightAnim = data.heightAnim;
        startAnim = data.startAnim;
        endAnim = data.endAnim;
        baseScaleX = data.baseScaleX;
        baseScaleY = data.baseScaleY;
        frameCount = data.frameCount;
        stepX = data.stepX;
        stepY = data.stepY;
        flagged = data.flagged;
        order = data.order;
        active = data.active;
        locked = data.locked;
    }

    /**
     * Leaves every field at its Java default; createDefault is the path that fills the slots.
     */
    MiscUtils (Config config) {
    }

    AnimValue xAnim;

    /**
     * Returned by getTag; nothing in this class assigns it.
     */
    C tag;
    AnimValue yAnim;
    AnimValue zAnim;
    AnimValue rotateAnim;
    AnimValue scaleAnim;
    AnimValue fadeAnim;

    float offsetX;
    float offsetY;

    AnimValue alphaAnim;
    AnimValue colorAnim;
    AnimValue skewAnim;
    AnimValue moveAnim;
    AnimValue widthAnim;
    AnimValue heightAnim;
    AnimValue startAnim;
    AnimValue endAnim;

    /** 基础缩放 */
    Float baseScaleX;
    Float baseScaleY;
    /** 总帧数 */
    Integer frameCount;
    Integer stepX;
    Integer stepY;

    /**
     * Boxed options may be null; isFlagged reads null as false, and createDefault sets flagged but
     * leaves active and locked null.
     */
    Boolean flagged;
    Integer order;

    Boolean active;
    Boolean locked;

    // 用同一个固定值设置四个动画值
    public final MiscUtils setUniformScale(float value) {
        // One Fixed instance is shared by the color, skew, move and alpha slots; width, height,
        // start and end keep their values. Returns this for chaining.
        AnimValue.Fixed fixed = new AnimValue.Fixed(value);
        this.colorAnim = skewAnim =
                moveAnim = this.alphaAnim = fixed;
        return this;
    }
    /**
     * 静态创建新的实例，填入默认值
     */
    static MiscUtils createDefault (Config config) {
        MiscUtils data = new MiscUtils(config);
        data.xAnim = AnimValue.DEFAULT_X;
        data.yAnim = AnimValue.DEFAULT_Y;
        data.zAnim = AnimValue.DEFAULT_Z;
        data.rotateAnim = AnimValue.DEFAULT_ROTATE;
        data.scaleAnim = AnimValue.DEFAULT_SCALE;
        data.fadeAnim = AnimValue.DEFAULT_FADE;
        // All eight slots from alphaAnim to endAnim point at the single DEFAULT instance.
        data.alphaAnim = AnimValue.DEFAULT;
        data.colorAnim = data.alphaAnim;
        data.skewAnim = data.alphaAnim;
        data.moveAnim = data.alphaAnim;
        data.widthAnim = data.alphaAnim;
        data.heightAnim = data.alphaAnim;
        data.startAnim = data.alphaAnim;
        data.endAnim = data.alphaAnim;
        // Base scale starts at 0 here, while resetScale sets it to 1; steps start at 0 and
        // resetSteps sets them to 1.
        data.baseScaleX = 0f;
        data.baseScaleY = 0f;
        data.frameCount = 1;
        data.stepX = 0;
        data.stepY = 0;
        data.flagged = false;
        data.order = 1;
        return data;
    }

    // 重置缩放比例
    public final MiscUtils resetScale() {
        baseScaleX = 1f;
        baseScaleY = 1f;
        return this;
    }

    // 重置步骤（帧幅度差）
    public final MiscUtils resetSteps() {
        stepX = 1;
        stepY = 1;
        return this;
    }
    public final boolean isFlagged() {
        // A flag that was never set counts as false instead of throwing on unboxing.
        return flagged != null && flagged;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public static String getAppVersionKey(Context context) {
        String versionKey = "";

        try {
            // Builds packageName_versionCode_channel, for example "pkg_12_no" when no channel is
            // declared; any lookup failure leaves the empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionKey = info.packageName + "_" + info.versionCode + "_" + getUmengChannel(context);
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }

        return versionKey;
    }

    public static String getUmengChannel(Context context) {
        String channel = "no";

        try {
            // Reads a manifest meta-data string; an app with no meta-data bundle throws
            // NullPointerException here, which is caught and keeps "no".
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException | NullPointerException ignored) {
        }

        // getString also returns null when the key is absent, so both paths end at "no".
        if(channel == null) channel = "no";

        return channel;
    }
    public static String downloadString(String url, String encoding) {
        String result = "";

        try {
            URL obj = new URL(url);
            HttpURLConnection conn;
            conn = (HttpURLConnection) obj.openConnection();

            // Connecting and reading each wait up to 10 seconds; a timeout throws and the method
            // returns "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            // Any status other than 200 gives "", as does any exception, so an empty result cannot
            // tell a failure from an empty body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return "";
            }

            BufferedInputStream input = new BufferedInputStream(conn.getInputStream());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Reads in chunks of up to 100 KiB into a growing buffer.
            byte[] buffer = new byte[100 * 1024];
            int bytesRead = 0;

            while (bytesRead != -1) {
                try {
                    bytesRead = input.read(buffer);
                    // The bytes are decoded once they are all in, so a character split between two
                    // reads stays whole. A read error stops the loop but keeps the text gathered
                    // so far.
                    if (bytesRead > 0) bytes.write(buffer, 0, bytesRead);
                } catch (Exception ignored) {
                    break;
                }
            }
            conn.disconnect();
            // An unknown charset name throws here and is caught, returning "".
            result = bytes.toString(encoding);
        } catch (Exception ignored) {
            return "";
        }

        return result;
    }

    public static void logError(String s, Throwable t) {
        Log.e("joke", s, t);
    }

    public static String[] splitString(String input, String sep) {
        // Returns null for null input or an empty separator. Interior empty pieces are kept and
        // only trailing ones dropped, so "a,,b,," split on "," gives ["a", "", "b"] and "" gives
        // an empty array.
        if(input == null || sep.length() == 0) return null;

        ArrayList<String> comps = new ArrayList<>();
        int s = 0;

        while(true) {
            int t = input.indexOf(sep, s);
            if(t < 0) break;

            comps.add(input.substring(s, t));
            // Skipping past the whole separator means matches never overlap: "aaa" split on "aa"
            // gives ["", "a"].
            s = t + sep.length();
        }

        comps.add(input.substring(s));
        // 只去掉末尾的空串
        for(int i = comps.size() - 1; i >= 0 && comps.get(i).length() == 0; i--) {
            comps.remove(i);
        }

        return comps.toArray(new String[0]);
    }

    public static int parseIntOrZero(String value, int l) {
        int i = 0;

        try {
            // Null, out-of-range or non-numeric text gives 0; "12a" and " 7" both return 0 because
            // parseInt does not trim.
            if (value != null) i = Integer.parseInt(value);
        } catch (Exception ignored) {
        }

        return i;
    }

    public static boolean shouldShowFullAd() {
        int showHouseAd = BlastGame.instance.getShowHouseAdFlag();
        // Either 0 or 1, drawn on every call even when the flag makes it irrelevant.
        int coin = new Random().nextInt(2);
        String fullAd = BlastGame.instance.getNextFullAd(false);
        boolean imageCached = BlastGame.instance.isAdImageCached(fullAd + ".full");

        // A flag of 0 with the ad image cached is always true. A flag of 2 with the image is true
        // half the time, and every other flag is false.
        return (showHouseAd == 0 && imageCached) || (showHouseAd == 2 && imageCached && coin == 0);
    }
    public static int randomBallIndex() {
        // MathUtils.random(int, int) includes both ends, so level 15 and up picks from five values
        // 0–4 and earlier levels from four values 0–3.
        return MathUtils.random(0, LevelManager.getInstance().getCurrentLevel().getLevelNumber() >= 15 ? 4 : 3);

    }
    /**
     * 弧长的计算公式
     */
    private static float arcLengthAt(float t){
        //从0到t之间曲线的长度
        float sqrtCoef = (float) Math.sqrt(coefC + (coefB + coefA * t) * t);
        // Closed form of the integral of sqrt(coefA·s² + coefB·s + coefC) from 0 to t, built from
        // the root at t, a log term and a division by 8·coefA^1.5; it needs coefA > 0, that is,
        // the control point not exactly at the midpoint of start and end. At t = 0 the log terms
        // cancel and the linear term is 0, so it returns 0.
        float linearTerm = (float) (coefA * 2.0F * t * sqrtCoef + coefB * (sqrtCoef - Math.sqrt(coefC)));
        float logStart = (float) Math.log(coefB + Math.sqrt(coefA) * 2.0 * Math.sqrt(coefC));
        float logEnd = (float) Math.log(coefB + coefA * 2.0F * t + Math.sqrt(coefA) * 2.0 * sqrtCoef);
        float scaledTerm = (float) (Math.sqrt(coefA) * 2.0 * linearTerm);

        return (float) (((logStart - logEnd) * (coefB * coefB - 4.0F * coefA * coefC) + scaledTerm) / (8.0 * Math.pow(coefA, 1.5)));
    }

    /**
     * 初始化二次贝塞尔曲线
     * @param start 开始点坐标
     * @param control 控制点坐标
     * @param end 结束点坐标
     * @param stepLen 步长
     */
    public static int initBezierCurve(AdShowRecord start, AdShowRecord control, AdShowRecord end, float stepLen){
        // Coordinates are ints, and each << 1 below doubles one.
        startPoint = start;
        controlPoint = control;
        endPoint = end;
        //曲线起始点、控制点、终点之间曲线参数。
        curveAx = startPoint.x - (controlPoint.x << 1) + endPoint.x;
        curveAy = startPoint.y - (controlPoint.y << 1) + endPoint.y;
        curveBx = (controlPoint.x << 1) - (startPoint.x << 1);
        curveBy = (controlPoint.y << 1) - (startPoint.y << 1);
        // The products are computed in int before conversion to float.
        coefA = 4 * (curveAx * curveAx + curveAy * curveAy);
        coefB = 4 * (curveAx * curveBx + curveAy * curveBy);
        coefC = curveBx * curveBx + curveBy * curveBy;
        //求弧线上取多少个点(分段算,每步等长)
        //由总长度除以每份等分就是弧线上的总点数
        arcLength = arcLengthAt(1.0f);
        // Rounds length / stepLen to the nearest count: a length of 105 with stepLen 10 floors to
        // 10 and the remainder 5 is not above 5, giving 10, while 106 gives 11. The count is the
        // last valid index for computeCurvePoints, so a curve yields segmentCount + 1 points.
        segmentCount = MathUtils.floorPositive(arcLength / stepLen);
        if(arcLength % stepLen > stepLen / 2){
            segmentCount++;
        }
        return segmentCount;

    }
    /**
     * 分段计算曲线上点的坐标
     * @param indexValue 第几个点
     */
    public static Array<Float> computeCurvePoints(float indexValue){
        // Indices outside 0..segmentCount give null; a fractional index inside the range lands
        // between points.
        if(!(indexValue >= 0 && indexValue <= segmentCount)){
            return null;
        }
        //根据弧长求t
        Array<Float> floatArrayList = new Array<>();
        // The first guess treats length as linear in t: index 0 starts at t = 0 and index
        // segmentCount starts at t = 1. A curve with no segment has only index 0, at t = 0.
        float t = segmentCount == 0 ? 0 : indexValue / segmentCount;
        // Each index targets length index · arcLength / segmentCount, so neighbours sit an equal
        // arc length apart; a 106-long curve with 11 segments spaces them about 9.64 apart.
        float targetLen = t * arcLength;
        while(true){
           // Newton step on arcLengthAt(t) - targetLen, whose derivative is the speed
           // sqrt(coefA·t² + coefB·t + coefC); iteration stops once t moves by less than 0.0002.
           float newT = t - (arcLengthAt(t) - targetLen) / (float) Math.sqrt(coefA * t * t + coefB * t + coefC);
            if(Math.abs(t - newT) < 0.0002){
                t = newT;
                break;
            }
            t = newT;
        }
        //根据t计算曲线点坐标
        float x = (1-t)*(1-t)*startPoint.x + 2*t*(1-t)*controlPoint.x + t*t*endPoint.x;
        float y = (1-t)*(1-t)*startPoint.y + 2*t*(1-t)*controlPoint.y + t*t*endPoint.y;

        //计算切线方程。根据切线的斜率计算角度来计算出每个点需要旋转的角度
        AdShowRecord tangentialPoint1 = new AdShowRecord((int) (((1 - t) * startPoint.x + t * controlPoint.x)),
                (int) ((1 - t) * startPoint.y + t * controlPoint.y));
        AdShowRecord tangentialPoint2 = new AdShowRecord((int) ((1 - t) * controlPoint.x + t * endPoint.x),
                (int) ((1 - t) * controlPoint.y + t * endPoint.y));
        // atan2 gives radians, scaled here to degrees between -180 and 180.
        float degreeVal = MathUtils.atan2(tangentialPoint2.y - tangentialPoint1.y, tangentialPoint2.x - tangentialPoint1.x)*180 / MathUtils.PI;

        // Result order is x, y, then the angle in degrees.
        floatArrayList.add(x);
        floatArrayList.add(y);
        floatArrayList.add(degreeVal);
        return floatArrayList;
    }

    public static int combineFlags(int flag1, int flag2) {
        return flag1 | flag2;
    }

    /**
     * True when flags and mask share any bit; test(5, 6) is true through the bit of value 4.
     */
    public static boolean test(int flags, int mask) {
        return (flags & mask) != 0;
    }

    /**
     * Each hasFlagBitN tests bit N, whose value is 1 << N, so hasFlagBit10 checks 1024.
     */
    public static boolean hasFlagBit10(int flag) {
        return (flag & 1024) != 0;
    }

    public static boolean hasFlagBit4(int flag) {
        return (flag & 16) != 0;
    }

    public static boolean hasFlagBit8(int flag) {
        return (flag & 256) != 0;
    }

    public static boolean hasFlagBit1(int flag) {
        return (flag & 2) != 0;
    }

    public static boolean hasFlagBit2(int flag) {
        return (flag & 4) != 0;
    }

    public static boolean hasFlagBit0(int flag) {
        return (flag & 1) != 0;
    }

    public static boolean hasFlagBit3(int flag) {
        return (flag & 8) != 0;
    }

    public static boolean hasFlagBit11(int flag) {
        return (flag & 2048) != 0;
    }

    public static boolean hasFlagBit5(int flag) {
        return (flag & 32) != 0;
    }

    public static boolean hasFlagBit7(int flag) {
        return (flag & 128) != 0;
    }

    public static boolean hasFlagBit6(int flag) {
        return (flag & 64) != 0;
    }


    public static byte[] compressString(String str, String encoding) throws IOException{
        if(ao.c(str)){
            return null;
        }
        // The string is encoded in the given charset before deflating; an unknown charset throws
        // UnsupportedEncodingException.
        return deflate(str.getBytes(encoding));
    }

    public static byte[] deflate(byte[] data) throws IOException{
        // Null or empty input returns null rather than an empty stream.
        if (data == null || data.length <= 0) {
            return null;
        }
        ByteArrayOutputStream outputStream = null;
        Deflater def = new Deflater();
        def.setInput(data);
        // finish() marks all input as given, so the loop keeps calling deflate until finished()
        // reports the whole zlib stream written.
        def.finish();
        byte buf[] = new byte[8192];
        deflatedSize = 0;
        try {
            outputStream = new ByteArrayOutputStream();
            while (!def.finished()) {
                int count = def.deflate(buf);
                // Running total of compressed bytes, reset above and kept in the static field.
                deflatedSize += count;
                outputStream.write(buf, 0, count);
            }
            def.end();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
        return outputStream.toByteArray();
    }

    public static boolean isBitSet(byte mask, int bitIndex) {
        int value = 1;
        // Example: mask 0b0100 with bitIndex 2 is true.
        value <<= bitIndex;

        return (value & mask) != 0;
    }

    public static byte setBit(byte mask, int bitIndex, boolean state) {
        int whole = 1;
        int setMask = whole << bitIndex;

        // Example: setting bitIndex 1 in mask 5 gives 7; clearing bitIndex 2 of 5 gives 1.
        return (byte)(state ? setMask|mask : ~setMask&mask);
    }

    public static String serializeToString(Serializable obj) {
        // Null gives "", a serialization failure such as a non-serializable field gives null,
        // otherwise two letters per serialized byte.
        if(obj == null) return "";

        String result = null;

        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            ObjectOutputStream stream = null;

            stream = new ObjectOutputStream(buffer);
            stream.writeObject(obj);
            stream.close();

            byte[] bytes = buffer.toByteArray();
            result = encodeBytes(bytes);
        } catch (Exception f) {
            f.printStackTrace();
        }

        return result;
    }

    public static Object deserializeFromString(String data) {
        // Null or empty input, undecodable text or any stream failure gives null.
        if(data == null || data.length() == 0) return null;

        Object result = null;

        try {
            byte[] bs = decodeBytes(data);
            ByteArrayInputStream in = new ByteArrayInputStream(bs);
            ObjectInputStream stream = new ObjectInputStream(in);
            result = stream.readObject();
        } catch (Exception ignored) {
        }

        return result;
    }

    public static String encodeBytes(byte[] data) {
        StringBuffer buf = new StringBuffer();

        for(int i = 0; i < data.length; i++) {
            // Each byte becomes two letters from 'a' to 'p', high nibble first, so 0x3F becomes
            // "dp"; & 0xf drops the sign extension of negative bytes.
            buf.append((char)((data[i] >> 4 & 0xf) + 97));
            buf.append((char)((data[i] & 0xf) + 97));
        }

        return buf.toString();
    }

    public static byte[] decodeBytes(String str) {
        // Expects an even-length string of the letters encodeBytes makes; an odd length runs past
        // the array's end and throws.
        byte[] bt = new byte[str.length()/2];

        for(int i = 0; i < str.length(); i += 2) {
            char c = str.charAt(i);
            bt[i/2] = (byte)((c - 97) << 4);
            c = str.charAt(i + 1);
            // The narrowing += rebuilds the byte: "pp" stores 240 as -16, then adds 15, giving -1,
            // the byte 0xFF.
            bt[i/2] += (c - 97);
        }

        return bt;
    }

    public static SharedPreferences getPrefs(Context context, String key) {
        // Private mode keeps the file readable only by this app.
        return context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGeneralConfig(Context context) {
        // Fixed file name; getTrafficStats keeps its last counters here.
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }

    public static af getTrafficStats(Context context) {
        af trafficStats = null;

        try {
            trafficStats = new af();
            // TrafficStats is looked up by reflection; a missing class or method lands in the
            // catch and returns null.
            Class<?> cl = Class.forName("android.net.TrafficStats");
            Method rxMethod = cl.getMethod("getUidRxBytes", int.class);
            Method txMethod = cl.getMethod("getUidTxBytes", int.class);
            int uid = context.getApplicationInfo().uid;

            long[] traffics = null;

            if(uid == -1) {
                traffics = null;
            } else {
                traffics = new long[]{(Long) rxMethod.invoke(null, uid), (Long) txMethod.invoke(null, uid)};
            }

            if(traffics[0] > 0 && traffics[1] > 0) {
                SharedPreferences pref = getGeneralConfig(context);
                long upr = pref.getLong("uptr", -1);
                long downr = pref.getLong("dntr", -1);
                // The new totals are saved before the comparison, so the next call measures from
                // this one; commit writes synchronously.
                pref.edit().putLong("uptr", traffics[1]).putLong("dntr", traffics[0]).commit();

                // Returns the change since the saved totals: saved 1000 received and 400 sent, now
                // 1500 and 600, gives 500 and 200. The first call, with nothing saved, returns
                // null.
                if(upr > 0 && downr > 0) {
                    traffics[0] -= downr;
                    traffics[1] -= upr;

                    // A delta that is not positive gives null; positive deltas are cast to int
                    // before being stored in the result.
                    if(traffics[0] > 0 && traffics[1] > 0) {
                        trafficStats.b_4 = (int)traffics[0];
                        trafficStats.b(true);
                        trafficStats.a = (int)traffics[1];
                        trafficStats.a(true);
                    } else {
                        trafficStats = null;
                    }
                } else {
                    trafficStats = null;
                }
            } else {
                trafficStats = null;
            }

        } catch (Exception e) {
            ak.d("MobclickAgent", "sdk less than 2.2 has get no traffic");
            // Any failure along the way returns null.
            trafficStats = null;
        }

        return trafficStats;
    }
}
