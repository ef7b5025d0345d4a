package com.mivinia.jungle.marble.blast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGL10;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.Timer;
import com.mivinia.jungle.marble.blast.aiming.BallActor;
import com.mivinia.jungle.marble.blast.aiming.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.aiming.Shooter;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.screen.GameScreen;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Device stand-in: MainActivity runs under Robolectric with libGDX's natives, EGL and GL replaced
 * (the shadows below), and the test plays the GL thread's part one frame at a time. Touches and
 * keys reach the game the way Android hands them to it, through the graphics' view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx", shadows = {GameTest.NoNatives.class, GameTest.NoEgl.class,
        GameTest.JavaBuffers.class, GameTest.PngHeader.class, GameTest.JavaMatrix4.class})
public abstract class GameTest {
    protected static final int FRAME_MS = 30;
    /** The first ten draws of MathUtils.random(0, 3) after this seed are one colour (levels 1-14). */
    protected static final long FOUR_COLOURS_ALIKE = 223978;
    /** The first sixteen draws of MathUtils.random(0, 4) after this seed are one colour (levels 15-32). */
    protected static final long FIVE_COLOURS_ALIKE = 41321315342L;

    private static final Method TIMER_UPDATE = timerUpdate();

    protected MainActivity activity;
    private AndroidGraphics graphics;
    private long downTime;
    private int textureNames;
    /** A GL that draws nothing and hands out a new name for each texture. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGenTextures")) {
                    ((IntBuffer) args[1]).put(0, ++textureNames);
                }
                return method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null;
            });

    /** The app's own settings, as MainActivity reads and writes them. */
    protected static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /** Starts MainActivity as an install would, then lets the GL thread create the game. */
    protected void launch() {
        startActivity();
        createGame();
    }

    protected void startActivity() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Timer.instance().clear();
    }

    /** The GL surface comes up: the game is created and its first screen set. */
    protected void createGame() {
        graphics = (AndroidGraphics) Gdx.graphics;
        AndroidGL10 gl10 = new AndroidGL10(gl);
        Gdx.gl = gl10;
        Gdx.gl10 = gl10;
        graphics.onSurfaceChanged(gl, 960, 640);
    }

    /**
     * One frame: the clock moves on, due Timer tasks are posted, the game renders. libGDX's Timer
     * thread waits in real time, so the frame posts the due tasks itself (Timer.update) and game
     * time runs as fast as the frames do.
     */
    protected void frame() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(FRAME_MS));
        try {
            TIMER_UPDATE.invoke(Timer.instance(), ShadowSystem.nanoTime() / 1000000, 5000L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Method timerUpdate() {
        try {
            Method update = Timer.class.getDeclaredMethod("update", long.class, long.class);
            update.setAccessible(true);
            return update;
        } catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /** Plays frames until the condition holds; false if it never did within maxFrames. */
    protected boolean until(BooleanSupplier condition, int maxFrames) {
        for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++) {
            frame();
        }
        return condition.getAsBoolean();
    }

    protected static Screen screen() {
        return BlastGame.instance.getScreen();
    }

    /** Presses and releases at a point on the 960x640 screen, y pointing up as on the stage. */
    protected void tap(float x, float y) {
        press(MotionEvent.ACTION_DOWN, x, y);
        press(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of an actor once it has been drawn, wherever its stage's camera looks. */
    protected void tap(Actor actor) {
        frame();
        Vector2 point = actor.getStage().stageToScreenCoordinates(
                actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        tap(point.x, 640 - point.y);
    }

    /**
     * Drags from one point to another in steps of a frame, then lifts the finger. The map times a
     * fling with the wall clock, so the finger takes real time too.
     */
    protected void drag(float fromX, float toX, float y) throws InterruptedException {
        press(MotionEvent.ACTION_DOWN, fromX, y);
        for (int i = 1; i <= 10; i++) {
            Thread.sleep(FRAME_MS);
            press(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y);
        }
        press(MotionEvent.ACTION_UP, toX, y);
    }

    private void press(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        MotionEvent event = MotionEvent.obtain(downTime, now, action, x, 640 - y, 0);
        view().dispatchTouchEvent(event);
        event.recycle();
        frame();
    }

    protected void back() {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    private View view() {
        return graphics.getView();
    }

    /** A screen's stage (each screen keeps it in a field named stage). */
    protected static Stage stage(Screen screen) {
        try {
            Field stage = screen.getClass().getDeclaredField("stage");
            stage.setAccessible(true);
            return (Stage) stage.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Plays frames through the splash until the main menu shows. */
    protected void reachMenu() {
        assertTrue(until(() -> screen() instanceof MenuScreen, 400));
    }

    protected void openLevel(int number) {
        reachMenu();
        tap(stage(screen()).getRoot().findActor("start"));
        // the map glides toward the player's progress; wait until it stands still
        Camera camera = stage(screen()).getCamera();
        float[] last = {-1};
        assertTrue(until(() -> last[0] == (last[0] = camera.position.x), 500));
        tap(stage(screen()).getRoot().findActor("" + number));
        assertTrue(until(() -> screen() instanceof GameScreen, 100));
    }

    /** Plays a level whose chain is all one colour into one shot, and returns its stars. */
    protected int clear(int number, long seed) {
        MathUtils.random.setSeed(seed);
        openLevel(number);
        return finishLevel();
    }

    /** Shoots the chain of a single colour away and waits for the level complete screen. */
    protected int finishLevel() {
        shootAtHead();
        assertTrue(until(() -> LevelCompleteScreen.instance.isVisible(), 600));
        return LevelManager.getInstance().getCurrentLevel().getStars();
    }

    /** Shoots at the front of the chain once it has rolled in. */
    protected void shootAtHead() {
        int chain = LevelManager.getInstance().getCurrentLevel().getChainLength();
        assertTrue(until(() -> launcher().isReady() && balls().size() >= chain, 200));
        frames(2);
        BallActor head = head();
        tap(head.getX() + 18, head.getY() + 18);
    }

    protected static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            events.add(item.msg);
        }
        return events;
    }

    protected static Shooter launcher() {
        for (Actor actor : stage(GameScreen.instance).getActors()) {
            if (actor instanceof Shooter) {
                return (Shooter) actor;
            }
        }
        return null;
    }

    /** The chain's balls (and any in flight), as they lie on the stage. */
    protected static List<BallActor> balls() {
        List<BallActor> balls = new ArrayList<BallActor>();
        for (Actor actor : stage(GameScreen.instance).getActors()) {
            if (actor instanceof BallActor) {
                balls.add((BallActor) actor);
            }
        }
        return balls;
    }

    protected static BallActor head() {
        BallActor head = null;
        for (BallActor ball : balls()) {
            if (head == null || ball.getPathIndex() > head.getPathIndex()) {
                head = ball;
            }
        }
        return head;
    }

    @Implements(className = "com.badlogic.gdx.utils.GdxNativesLoader")
    public static class NoNatives {
        @Implementation
        protected static void load() {
        }
    }

    /** No EGL here: AndroidGraphics takes its GL10 path. */
    @Implements(AndroidGraphics.class)
    public static class NoEgl {
        @Implementation
        protected boolean checkGL20() {
            return false;
        }
    }

    @Implements(BufferUtils.class)
    public static class JavaBuffers {
        @Implementation
        protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
            return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
        }
    }

    /** A PNG's size from its header, and a blank RGBA8888 buffer of that size. */
    @Implements(Gdx2DPixmap.class)
    public static class PngHeader {
        @Implementation
        protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
            ByteBuffer header = ByteBuffer.wrap(buffer, offset, len);
            nativeData[1] = header.getInt(offset + 16);
            nativeData[2] = header.getInt(offset + 20);
            nativeData[3] = Gdx2DPixmap.GDX2D_FORMAT_RGBA8888;
            return ByteBuffer.allocateDirect((int) (nativeData[1] * nativeData[2] * 4));
        }
    }

    /** Matrix4's native math in Java, for the cameras that turn touches into stage coordinates. */
    @Implements(Matrix4.class)
    public static class JavaMatrix4 {
        @Implementation
        protected static void mul(float[] mata, float[] matb) {
            float[] result = new float[16];
            for (int row = 0; row < 4; row++) {
                for (int col = 0; col < 4; col++) {
                    for (int k = 0; k < 4; k++) {
                        result[row + col * 4] += mata[row + k * 4] * matb[k + col * 4];
                    }
                }
            }
            System.arraycopy(result, 0, mata, 0, 16);
        }

        @Implementation
        protected static boolean inv(float[] values) {
            Matrix4 matrix = new Matrix4(values);
            try {
                matrix.inv();
            } catch (RuntimeException notInvertible) {
                return false;
            }
            System.arraycopy(matrix.val, 0, values, 0, 16);
            return true;
        }

        @Implementation
        protected static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
            Matrix4 matrix = new Matrix4(mat);
            for (int i = offset; i < offset + numVecs * stride; i += stride) {
                Vector3 vec = new Vector3(vecs[i], vecs[i + 1], vecs[i + 2]).prj(matrix);
                vecs[i] = vec.x;
                vecs[i + 1] = vec.y;
                vecs[i + 2] = vec.z;
            }
        }
    }
}
