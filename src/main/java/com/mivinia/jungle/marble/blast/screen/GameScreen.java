/*
 * Runs the play screen for one level. It builds a BlastLevel stage, adds pause and sound buttons
 * and the pause, level-complete, game-over and all-passed overlays to it, and each frame draws the
 * background, path image and score and level labels beneath the stage's actors. Input passes
 * through a multiplexer, first to a TouchHandler and then to the stage, and button taps arrive at
 * onSelect. restartLevel and resumeGame forward to the stage. loadLevel either shows the
 * all-passed overlay or moves the stage on and swaps in the new background and path image.
 */
package com.mivinia.jungle.marble.blast.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.aiming.AllPassScreen;
import com.mivinia.jungle.marble.blast.aiming.GameOverScreen;
import com.mivinia.jungle.marble.blast.aiming.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.aiming.PauseScreen;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectableImage;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.TouchHandler;

public final class GameScreen extends BaseScreen implements SelectListener {

    /**
     * Assigned at the end of the constructor, so it points to the most recently built screen.
     */
    public static GameScreen instance;
    private BlastLevel stage;

    private TextureManager assets;

    /**
     * pathOverlay wraps a Texture that this screen creates itself, unlike the regions taken from
     * TextureManager, so this class disposes it in hide and again before replacing it in
     * loadLevel.
     */
    private TextureRegion background, pathOverlay;

    private TextureRegion soundOnTexture, soundOffTexture;

    private SelectableImage pauseButton;
    private SelectableImage soundButton;

    private TextureRegion scoreIcon, levelText, scoreText;

    // Builds the stage with background, path overlay, pause and sound buttons and the overlay screens
    public GameScreen(final int level){
        // Escape or Back clears every pending Timer task and returns to the menu. It returns true
        // so no other processor sees the key.
        this.stage = new BlastLevel(level){
            @Override
            public final boolean keyDown(int keyCode) {
                if(keyCode == Keys.ESCAPE || keyCode == Keys.BACK){
                    Timer.instance().clear();
                    BlastGame.instance.setScreen(MenuScreen.instance);
                    return true;
                }
                return super.keyDown(keyCode);
            }
        };

        assets = TextureManager.getInstance();
        // The background is picked by getBackgroundNumber, so several levels share one image. The
        // path image is picked by level number, so a level whose getBackgroundNumber is 3 and whose
        // number is 4 uses "level3" and "paths/path4.png".
        background = assets.getRegion("level" + LevelManager.getInstance().getCurrentLevel().getBackgroundNumber());
        // The region covers the image's top-left 960 by 640 pixels and is stretched to the stage
        // size when it is drawn.
        pathOverlay = new TextureRegion(new Texture(Gdx.files.internal("paths/path" + LevelManager.getInstance().getCurrentLevel().getLevelNumber() + ".png")), 960, 640);

        soundOnTexture = assets.getRegion("soundon");
        soundOffTexture = assets.getRegion("soundoff");

        pauseButton = new SelectableImage(assets.getRegion("pausebutton"), "btnPause");
        pauseButton.setListener(this);
        pauseButton.setPosition(890, 575);
        this.stage.addActor(pauseButton);

        SoundManager.getInstance();
        // While sound is enabled the button shows the "soundoff" region, and otherwise the
        // "soundon" region, the same pairing that onSelect applies after each toggle.
        if(SoundManager.isEnabled())
            soundButton = new SelectableImage(soundOffTexture, "btnSound");
        else
            soundButton = new SelectableImage(soundOnTexture, "btnSound");
        soundButton.setListener(this);
        soundButton.setPosition(820, 575);
        this.stage.addActor(soundButton);

        scoreIcon = assets.getRegion("score");
        levelText = assets.getRegion("leveltext");
        scoreText = assets.getRegion("scoretext");

        // The overlays are added after the buttons, so in the stage's draw order they appear above
        // them.
        this.stage.addActor(new PauseScreen());
        this.stage.addActor(new LevelCompleteScreen());
        this.stage.addActor(new GameOverScreen());
        this.stage.addActor(new AllPassScreen());

        instance = this;
    }

    @Override
    public final void show() {
        super.show();

        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        // The multiplexer offers each event to TouchHandler first and passes it on to the stage
        // only when TouchHandler returns false.
        inputMultiplexer.addProcessor(new TouchHandler(this.stage));
        inputMultiplexer.addProcessor(stage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Catching Back lets the stage's keyDown override receive it, instead of the system
        // handling the key.
        Gdx.input.setCatchBackKey(true);
    }

    // Each level start builds a new game screen, so one that is left is not shown again
    @Override
    public final void hide() {
        pathOverlay.getTexture().dispose();
    }

    public final void restartLevel() {
        stage.restart();
    }

    public final void resumeGame() {
        stage.resume();
    }

    /**
     * After stage.nextLevel, the background and path are read again from getCurrentLevel. The old
     * path texture is disposed before the new one is created, because otherwise its memory would
     * stay allocated.
     */
    public final void loadLevel(){
        if(!LevelManager.getInstance().hasNextLevel()){
            AllPassScreen.instance.setVisible(true);
        }else{

            stage.nextLevel();
            background = assets.getRegion("level" + LevelManager.getInstance().getCurrentLevel().getBackgroundNumber());
            pathOverlay.getTexture().dispose();
            pathOverlay = new TextureRegion(new Texture(Gdx.files.internal("paths/path" + LevelManager.getInstance().getCurrentLevel().getLevelNumber() + ".png")), 960, 640);
        }
    }

    @Override
    public final void render(float delta) {
        // act runs before drawing, so changes the actors make this frame are shown in the same
        // frame.
        this.stage.act();

        super.render(delta);

        SpriteBatch batch = this.stage.getSpriteBatch();
        // The background, path (shifted by -6,-6) and HUD images are drawn before stage.draw, so
        // buttons and overlays appear above them, through the same camera.
        this.stage.getCamera().update();
        batch.setProjectionMatrix(this.stage.getCamera().combined);
        batch.begin();
        batch.draw(background, 0, 0, stage.getWidth(), stage.getHeight());
        batch.draw(pathOverlay, -6, -6, stage.getWidth(), stage.getHeight());
        batch.draw(scoreIcon, 360, 580, scoreIcon.getRegionWidth(), scoreIcon.getRegionHeight());
        batch.draw(scoreText, 210, 580, scoreText.getRegionWidth(), scoreText.getRegionHeight());
        batch.draw(levelText, 20, 580, levelText.getRegionWidth(), levelText.getRegionHeight());
        batch.end();

        this.stage.draw();
    }

    @Override
    public final void onSelect(Selectable item){
        // toFront moves the pause overlay above every other actor, including the overlays added
        // later in the constructor, before the overlay is shown and the stage is paused.
        if(item == pauseButton){
            PauseScreen.instance.toFront();
            PauseScreen.instance.setVisible(true);
            this.stage.pause();
        }
        if(item == soundButton){
            SoundManager.getInstance();
            // Enabling sound also starts the background music, while disabling only clears the
            // flag. In both cases saveSoundSetting runs after the change.
            if(SoundManager.isEnabled()){
                SoundManager.getInstance().setEnabled(false);
                soundButton.setRegion(soundOnTexture);
            }else {
                SoundManager.getInstance().setEnabled(true);
                SoundManager.getInstance().playBackgroundMusic();
                soundButton.setRegion(soundOffTexture);
            }
            BlastGame.instance.saveSoundSetting();
        }
    }
}
