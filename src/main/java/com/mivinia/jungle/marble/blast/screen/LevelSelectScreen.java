/*
 * Shows a horizontally scrolling map of 32 level buttons and starts the chosen level through a
 * LoadingScreen. The inner stage holds all scroll state. Its constructor places the buttons, wires
 * only unlocked ones to the screen's onSelect, and sets a starting fling velocity from the first
 * locked level. touchDragged moves the camera with the finger, touchUp turns the finished drag
 * into a velocity, and act, run from draw each frame, moves the camera while easing that velocity
 * to zero. The camera x stays between 480 and 5280, which keeps a 960-wide view inside the
 * 5760-wide map, and scrollOffset mirrors it as 480 minus that x.
 */
package com.mivinia.jungle.marble.blast.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.ui.LevelButton;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.TouchHandler;

/**
 * Acts as the SelectListener for unlocked level buttons. The stage is built along with the screen,
 * so its buttons reflect lock state only as it was at construction.
 */
public final class LevelSelectScreen extends BaseScreen implements SelectListener {

    private LevelSelectStage stage = new LevelSelectStage();

    @Override
    public final void show() {
        super.show();
        // TouchHandler is added before the stage, so by InputMultiplexer's order it sees each
        // event first and the stage gets only what the handler does not consume.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new TouchHandler(this.stage));
        multiplexer.addProcessor(this.stage);
        Gdx.input.setInputProcessor(multiplexer);
        // Catching the back key lets keyDown send Back to the menu instead of the platform's
        // default back handling.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public final void render(float delta) {
        super.render(delta);
        // Only draw is called here, because the stage's draw override runs act itself, so
        // scrolling advances once per rendered frame.
        this.stage.draw();
    }

    @Override
    public final void onSelect(Selectable button) {
        // The selected button's name is parsed as the level index, so "7" gives 7. A name that is
        // not a decimal integer throws NumberFormatException.
        final int index = Integer.parseInt(button.getName());
        BlastGame.instance.setScreen(new LoadingScreen(index));
    }

    /**
     * Stage for the map: a 960 by 640 virtual area whose camera slides horizontally over six
     * 960-wide panels.
     */
    final class LevelSelectStage extends Stage {

        /**
         * timeStep and gravity drive the fling in act. Each step moves the camera by about
         * velocity times 0.1 and takes 0.98 off the velocity's magnitude.
         */
        private float timeStep = 0.1f;
        private float gravity = 9.8f;
        /**
         * Always 480 minus the camera x, so it is 0 at the left bound and -4800 at the right
         * bound, where the camera x is 5280.
         */
        private int scrollOffset = 0;
        /**
         * Also used as a flag: 0 means no drag has happened since the last touchUp.
         */
        private int lastTouchX = 0;
        private long touchDownTime = 0;
        private long touchUpTime = 0;
        /**
         * Positive velocity moves the camera left toward x 480 and negative moves it right. act
         * leaves the camera alone while the magnitude is 1 or less.
         */
        private float scrollVelocity = 0;
        private int touchDownX = 0;
        private int touchUpX = 0;
        /**
         * The default Stage camera is an OrthographicCamera. act and touchDragged move its x
         * directly.
         */
        private OrthographicCamera camera = (OrthographicCamera) getCamera();

        private TextureRegion background1, background2, background3;
        private LevelButton levelButton1, levelButton2, levelButton3,
                levelButton4, levelButton5, levelButton6, levelButton7,
                levelButton8, levelButton9, levelButton10, levelButton11,
                levelButton12, levelButton13, levelButton14, levelButton15,
                levelButton16, levelButton17, levelButton18, levelButton19,
                levelButton20, levelButton21, levelButton22, levelButton23,
                levelButton24, levelButton25, levelButton26, levelButton27,
                levelButton28, levelButton29, levelButton30, levelButton31,
                levelButton32;

        public LevelSelectStage() {
            // Virtual width 960 and height 640 without keeping aspect ratio, so the map stretches
            // to fill the screen. toStageX relies on this 960 width.
            super(960f, 640f, false);

            TextureManager textureManager = TextureManager.getInstance();
            this.background1 = textureManager.getRegion("chooselevel1");
            this.background2 = textureManager.getRegion("chooselevel2");
            this.background3 = textureManager.getRegion("chooselevel3");

            // Level 1 is unlocked before any lock check, so the first button always gets a
            // listener.
            LevelManager.getInstance().getLevel(1).setLocked(false);

            // Each button gets a listener only when its level is unlocked, so locked buttons are
            // added without one. Positions are map coordinates, with x running past 960 into the
            // later panels.
            this.levelButton1 = new LevelButton(1);
            if (!LevelManager.getInstance().getLevel(1).isLocked()) {
                this.levelButton1.setListener(LevelSelectScreen.this);
            }
            this.levelButton1.setPosition(400f, 480f);
            addActor(levelButton1);

            this.levelButton2 = new LevelButton(2);
            if (!LevelManager.getInstance().getLevel(2).isLocked()) {
                this.levelButton2.setListener(LevelSelectScreen.this);
            }
            this.levelButton2.setPosition(230f, 500f);
            addActor(levelButton2);

            this.levelButton3 = new LevelButton(3);
            if (!LevelManager.getInstance().getLevel(3).isLocked()) {
                this.levelButton3.setListener(LevelSelectScreen.this);
            }
            this.levelButton3.setPosition(115f, 270f);
            addActor(levelButton3);

            this.levelButton4 = new LevelButton(4);
            if (!LevelManager.getInstance().getLevel(4).isLocked()) {
                this.levelButton4.setListener(LevelSelectScreen.this);
            }
            this.levelButton4.setPosition(300f, 180f);
            addActor(levelButton4);

            this.levelButton5 = new LevelButton(5);
            if (!LevelManager.getInstance().getLevel(5).isLocked()) {
                this.levelButton5.setListener(LevelSelectScreen.this);
            }
            this.levelButton5.setPosition(500f, 170f);
            addActor(levelButton5);

            this.levelButton6 = new LevelButton(6);
            if (!LevelManager.getInstance().getLevel(6).isLocked()) {
                this.levelButton6.setListener(LevelSelectScreen.this);
            }
            this.levelButton6.setPosition(700f, 265f);
            addActor(levelButton6);

            this.levelButton7 = new LevelButton(7);
            if (!LevelManager.getInstance().getLevel(7).isLocked()) {
                this.levelButton7.setListener(LevelSelectScreen.this);
            }
            this.levelButton7.setPosition(920f, 260f);
            addActor(levelButton7);

            this.levelButton8 = new LevelButton(8);
            if (!LevelManager.getInstance().getLevel(8).isLocked()) {
                this.levelButton8.setListener(LevelSelectScreen.this);
            }
            this.levelButton8.setPosition(1100f, 310f);
            addActor(levelButton8);

            this.levelButton9 = new LevelButton(9);
            if (!LevelManager.getInstance().getLevel(9).isLocked()) {
                this.levelButton9.setListener(LevelSelectScreen.this);
            }
            this.levelButton9.setPosition(1320f, 300f);
            addActor(levelButton9);

            this.levelButton10 = new LevelButton(10);
            if (!LevelManager.getInstance().getLevel(10).isLocked()) {
                this.levelButton10.setListener(LevelSelectScreen.this);
            }
            this.levelButton10.setPosition(1550f, 260f);
            addActor(levelButton10);

            this.levelButton11 = new LevelButton(11);
            if (!LevelManager.getInstance().getLevel(11).isLocked()) {
                this.levelButton11.setListener(LevelSelectScreen.this);
            }
            this.levelButton11.setPosition(1750f, 300f);
            addActor(levelButton11);

            this.levelButton12 = new LevelButton(12);
            if (!LevelManager.getInstance().getLevel(12).isLocked()) {
                this.levelButton12.setListener(LevelSelectScreen.this);
            }
            this.levelButton12.setPosition(2000f, 290f);
            addActor(levelButton12);

            this.levelButton13 = new LevelButton(13);
            if (!LevelManager.getInstance().getLevel(13).isLocked()) {
                this.levelButton13.setListener(LevelSelectScreen.this);
            }
            this.levelButton13.setPosition(2200f, 310f);
            addActor(levelButton13);

            this.levelButton14 = new LevelButton(14);
            if (!LevelManager.getInstance().getLevel(14).isLocked()) {
                this.levelButton14.setListener(LevelSelectScreen.this);
            }
            this.levelButton14.setPosition(2400f, 270f);
            addActor(levelButton14);

            this.levelButton15 = new LevelButton(15);
            if (!LevelManager.getInstance().getLevel(15).isLocked()) {
                this.levelButton15.setListener(LevelSelectScreen.this);
            }
            this.levelButton15.setPosition(2600f, 270f);
            addActor(levelButton15);

            this.levelButton16 = new LevelButton(16);
            if (!LevelManager.getInstance().getLevel(16).isLocked()) {
                this.levelButton16.setListener(LevelSelectScreen.this);
            }
            this.levelButton16.setPosition(2800f, 275f);
            addActor(levelButton16);

            this.levelButton17 = new LevelButton(17);
            if (!LevelManager.getInstance().getLevel(17).isLocked()) {
                this.levelButton17.setListener(LevelSelectScreen.this);
            }
            this.levelButton17.setPosition(3000f, 300f);
            addActor(levelButton17);

            this.levelButton18 = new LevelButton(18);
            if (!LevelManager.getInstance().getLevel(18).isLocked()) {
                this.levelButton18.setListener(LevelSelectScreen.this);
            }
            this.levelButton18.setPosition(3200f, 310f);
            addActor(levelButton18);

            this.levelButton19 = new LevelButton(19);
            if (!LevelManager.getInstance().getLevel(19).isLocked()) {
                this.levelButton19.setListener(LevelSelectScreen.this);
            }
            this.levelButton19.setPosition(3400f, 260f);
            addActor(levelButton19);

            this.levelButton20 = new LevelButton(20);
            if (!LevelManager.getInstance().getLevel(20).isLocked()) {
                this.levelButton20.setListener(LevelSelectScreen.this);
            }
            this.levelButton20.setPosition(3600f, 280f);
            addActor(levelButton20);

            this.levelButton21 = new LevelButton(21);
            if (!LevelManager.getInstance().getLevel(21).isLocked()) {
                this.levelButton21.setListener(LevelSelectScreen.this);
            }
            this.levelButton21.setPosition(3800f, 260f);
            addActor(levelButton21);

            this.levelButton22 = new LevelButton(22);
            if (!LevelManager.getInstance().getLevel(22).isLocked()) {
                this.levelButton22.setListener(LevelSelectScreen.this);
            }
            this.levelButton22.setPosition(4000f, 310f);
            addActor(levelButton22);

            this.levelButton23 = new LevelButton(23);
            if (!LevelManager.getInstance().getLevel(23).isLocked()) {
                this.levelButton23.setListener(LevelSelectScreen.this);
            }
            this.levelButton23.setPosition(4200f, 300f);
            addActor(levelButton23);

            this.levelButton24 = new LevelButton(24);
            if (!LevelManager.getInstance().getLevel(24).isLocked()) {
                this.levelButton24.setListener(LevelSelectScreen.this);
            }
            this.levelButton24.setPosition(4400f, 260f);
            addActor(levelButton24);

            this.levelButton25 = new LevelButton(25);
            if (!LevelManager.getInstance().getLevel(25).isLocked()) {
                this.levelButton25.setListener(LevelSelectScreen.this);
            }
            this.levelButton25.setPosition(4600f, 300f);
            addActor(levelButton25);

            this.levelButton26 = new LevelButton(26);
            if (!LevelManager.getInstance().getLevel(26).isLocked()) {
                this.levelButton26.setListener(LevelSelectScreen.this);
            }
            this.levelButton26.setPosition(4800f, 250f);
            addActor(levelButton26);

            this.levelButton27 = new LevelButton(27);
            if (!LevelManager.getInstance().getLevel(27).isLocked()) {
                this.levelButton27.setListener(LevelSelectScreen.this);
            }
            this.levelButton27.setPosition(5000f, 310f);
            addActor(levelButton27);

            this.levelButton28 = new LevelButton(28);
            if (!LevelManager.getInstance().getLevel(28).isLocked()) {
                this.levelButton28.setListener(LevelSelectScreen.this);
            }
            this.levelButton28.setPosition(5200f, 360f);
            addActor(levelButton28);

            this.levelButton29 = new LevelButton(29);
            if (!LevelManager.getInstance().getLevel(29).isLocked()) {
                this.levelButton29.setListener(LevelSelectScreen.this);
            }
            this.levelButton29.setPosition(5350f, 350f);
            addActor(levelButton29);

            this.levelButton30 = new LevelButton(30);
            if (!LevelManager.getInstance().getLevel(30).isLocked()) {
                this.levelButton30.setListener(LevelSelectScreen.this);
            }
            this.levelButton30.setPosition(5500f, 310f);
            addActor(levelButton30);

            this.levelButton31 = new LevelButton(31);
            if (!LevelManager.getInstance().getLevel(31).isLocked()) {
                this.levelButton31.setListener(LevelSelectScreen.this);
            }
            this.levelButton31.setPosition(5600f, 170f);
            addActor(levelButton31);

            this.levelButton32 = new LevelButton(32);
            if (!LevelManager.getInstance().getLevel(32).isLocked()) {
                this.levelButton32.setListener(LevelSelectScreen.this);
            }
            this.levelButton32.setPosition(5500f, 75f);
            addActor(levelButton32);

            // The first locked index picks a starting fling, so the map glides right toward the
            // furthest unlocked level. For example, 6 gives -90, and the first act step computes
            // (int)(-9 - 0.049) = -9, moving the camera 9 units right. Each later step takes 0.98
            // off the magnitude. An index of 5 or less, or above 32, leaves the velocity at 0, so
            // there is no automatic scroll.
            final int firstlock = LevelManager.getInstance().getFirstLockedIndex();
            if (firstlock == 32) {
                this.scrollVelocity = -320f;
            }
            if (firstlock == 31) {
                this.scrollVelocity = -320f;
            }
            if (firstlock == 30) {
                this.scrollVelocity = -320f;
            }
            if (firstlock == 29) {
                this.scrollVelocity = -320f;
            }
            if (firstlock == 28) {
                this.scrollVelocity = -310f;
            }
            if (firstlock == 27) {
                this.scrollVelocity = -305f;
            }
            if (firstlock == 26) {
                this.scrollVelocity = -300f;
            }
            if (firstlock == 25) {
                this.scrollVelocity = -290f;
            }
            if (firstlock == 24) {
                this.scrollVelocity = -282f;
            }
            if (firstlock == 23) {
                this.scrollVelocity = -278f;
            }
            if (firstlock == 22) {
                this.scrollVelocity = -275f;
            }
            if (firstlock == 21) {
                this.scrollVelocity = -265f;
            }
            if (firstlock == 20) {
                this.scrollVelocity = -260f;
            }
            if (firstlock == 19) {
                this.scrollVelocity = -250f;
            }
            if (firstlock == 18) {
                this.scrollVelocity = -240f;
            }
            if (firstlock == 17) {
                this.scrollVelocity = -230f;
            }
            if (firstlock == 16) {
                this.scrollVelocity = -220f;
            }
            if (firstlock == 15) {
                this.scrollVelocity = -210f;
            }
            if (firstlock == 14) {
                this.scrollVelocity = -200f;
            }
            if (firstlock == 13) {
                this.scrollVelocity = -190f;
            }
            if (firstlock == 12) {
                this.scrollVelocity = -180f;
            }
            if (firstlock == 11) {
                this.scrollVelocity = -170f;
            }
            if (firstlock == 10) {
                this.scrollVelocity = -155f;
            }
            if (firstlock == 9) {
                this.scrollVelocity = -142f;
            }
            if (firstlock == 8) {
                this.scrollVelocity = -125f;
            }
            if (firstlock == 7) {
                this.scrollVelocity = -110f;
            }
            if (firstlock == 6){
                this.scrollVelocity = -90f;
            }
        }

        @Override
        public final boolean keyDown(int keyCode) {
            // Back or Escape returns to the shared menu instance set by MenuScreen's constructor.
            // Other keys go to the stage's actors.
            if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
                BlastGame.instance.setScreen(MenuScreen.instance);
                return true;
            }
            return super.keyDown(keyCode);
        }

        @Override
        public final void draw() {
            // Panels are drawn in map coordinates: panel 0 uses background1, panels 1 to 4 repeat
            // background2, and panel 5 uses background3, covering x 0 to 5760. They are drawn
            // before super.draw() so the buttons appear on top, through the same camera.
            final SpriteBatch spriteBatch = getSpriteBatch();
            this.camera.update();
            spriteBatch.setProjectionMatrix(this.camera.combined);
            spriteBatch.begin();
            spriteBatch.draw(this.background1, 0 * 960, 0, 960, getHeight());
            spriteBatch.draw(this.background2, 1 * 960, 0, 960, getHeight());
            spriteBatch.draw(this.background2, 2 * 960, 0, 960, getHeight());
            spriteBatch.draw(this.background2, 3 * 960, 0, 960, getHeight());
            spriteBatch.draw(this.background2, 4 * 960, 0, 960, getHeight());
            spriteBatch.draw(this.background3, 5 * 960, 0, 960, getHeight());
            spriteBatch.end();
            super.draw();
            // act runs after drawing, so this frame's camera move shows on the next draw.
            act();
        }

        @Override
        public final void act() {
            // super.act() updates the actors with the frame delta. The fling below uses the fixed
            // timeStep instead of frame time, so its on-screen speed follows the frame rate.
            super.act();

            if (this.scrollVelocity > 1) {
                // The step distance is v*t - g*t*t/2, cut toward zero. For example, velocity 80
                // gives (int)(8 - 0.049) = 7, so the camera moves 7 units left, and the velocity
                // then drops by 0.98.
                final int delta = (int) (this.scrollVelocity * this.timeStep - this.gravity * this.timeStep * this.timeStep / 2);
                this.scrollVelocity -= this.gravity * this.timeStep;
                // If the step would pass the left bound 480, the camera stays where it is and the
                // fling stops, so it can halt short of the edge by less than one step.
                if (this.camera.position.x - delta >= 480) {
                    this.camera.position.x -= delta;
                } else {
                    this.scrollVelocity = 0;
                }
                // Keeps scrollOffset matched to the camera so the next drag continues from here.
                this.scrollOffset = 480 - (int) this.camera.position.x;
            }

            if (this.scrollVelocity < -1) {
                // Same formula with a negative velocity: -320 gives (int)(-32 - 0.049) = -32,
                // moving the camera 32 units right, and the velocity then rises toward zero by
                // 0.98.
                final int delta = (int) (this.scrollVelocity * this.timeStep - this.gravity * this.timeStep * this.timeStep / 2);
                this.scrollVelocity += this.gravity * this.timeStep;
                // The right bound 5280 keeps the 960-wide view inside the 5760-wide map. A step
                // that would pass it stops the fling without moving the camera.
                if (this.camera.position.x - delta <= 960 * 6 - 480) {
                    this.camera.position.x -= delta;
                } else {
                    this.scrollVelocity = 0;
                }
                this.scrollOffset = 480 - (int) this.camera.position.x;
            }
        }

        @Override
        public final boolean touchDown(int x, int y, int pointer, int button) {
            // A new touch stops any running fling at once, which is what lets a tap halt a glide.
            this.scrollVelocity = 0;
            return super.touchDown(x, y, pointer, button);
        }

        /**
         * Maps a screen x in pixels onto the 960-wide stage. For example, on a 1920-pixel-wide
         * screen, x 1000 becomes 500.
         */
        private static int toStageX(int x) {
            final float scale = 960f / Gdx.graphics.getWidth();
            return (int) (x * scale);
        }

        @Override
        public final boolean touchDragged(int x, int y, int pointer) {
            final int stageX = toStageX(x);
            // On the first drag event since a release, this records the start x and time for the
            // fling that touchUp computes, and stops any fling.
            if (this.lastTouchX == 0) {
                this.scrollVelocity = 0;
                this.lastTouchX = stageX;
                this.touchDownX = stageX;
                this.touchDownTime = System.currentTimeMillis();
            }

            // The content follows the finger: dragging right by 40 raises scrollOffset by 40 and
            // moves the camera 40 units left.
            this.scrollOffset += stageX - this.lastTouchX;
            this.lastTouchX = stageX;

            this.camera.position.x = 480 - this.scrollOffset;
            // Clamps the camera to the left bound and resets scrollOffset to its matching 0.
            if (this.camera.position.x < 480) {
                this.camera.position.x = 480;
                this.scrollOffset = 0;
            }

            // Clamps the camera to the right bound 5280, where scrollOffset becomes -4800.
            if (this.camera.position.x > 960 * 6 - 480) {
                this.camera.position.x = 960 * 6 - 480;
                this.scrollOffset = 480 - (int) this.camera.position.x;
            }

            return super.touchDragged(x, y, pointer);
        }

        @Override
        public final boolean touchUp(int x, int y, int pointer, int button) {
            final int stageX = toStageX(x);
            // A release with no drag since the last one is a tap: it flings nothing.
            if (this.lastTouchX == 0) {
                this.touchDownX = stageX;
            }
            this.lastTouchX = 0;
            this.touchUpX = stageX;
            this.touchUpTime = System.currentTimeMillis();
            // Velocity is the whole drag's distance in stage units times 100, divided by the
            // milliseconds taken, using integer division. For example, 200 units in 250 ms gives
            // 80. Zero elapsed time is caught to avoid dividing by zero.
            final long deltaTime = this.touchUpTime - this.touchDownTime;
            final long deltaX = Math.abs(this.touchDownX - this.touchUpX);
            if (deltaTime == 0) {
                this.scrollVelocity = 0;
            } else {
                this.scrollVelocity = deltaX * 100 / deltaTime;
            }
            // A leftward drag gives a negative velocity, so act keeps moving the camera right, the
            // same way the drag moved it.
            if (this.touchDownX > this.touchUpX) {
                this.scrollVelocity = -this.scrollVelocity;
            }

            // Logs the signed drag distance, the elapsed time as a negative number (down minus
            // up), and the velocity.
            System.out.println((this.touchUpX - this.touchDownX) + " "
                    + (this.touchDownTime - this.touchUpTime) + " "
                    + this.scrollVelocity);

            return super.touchUp(x, y, pointer, button);
        }
    }
}
