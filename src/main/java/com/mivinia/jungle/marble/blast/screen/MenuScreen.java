/*
 * Builds the main menu at construction: a background, start and video ad buttons, an exit dialog,
 * up to three icon ad buttons, and then either a full-screen house ad or an interstitial. Button
 * presses arrive in onSelect, which dispatches on each button's name and ignores presses while the
 * full ad is visible. Back or Escape is handled by the stage's keyDown override. The constructor
 * stores itself in the static instance, which LevelSelectScreen uses to return to this same menu
 * object.
 */
package com.mivinia.jungle.marble.blast.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.aiming.ExitDialog;
import com.mivinia.jungle.marble.blast.aiming.HouseAdDialog;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.ui.GameStage;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.SelectableImage;
import com.mivinia.jungle.marble.blast.ui.TouchHandler;
import com.app.util.MiscUtils;

final public class MenuScreen extends BaseScreen implements SelectListener {

    /**
     * Assigned as the constructor's last step, so it holds the most recently built menu.
     */
    public static MenuScreen instance;

    private Stage stage;
    private TextureRegion background;
    private SelectableImage startButton;
    private SelectableImage videoAdButton;
    private SelectableImage ad1Button;
    private SelectableImage ad2Button;
    private SelectableImage ad3Button;
    /**
     * Null until showFullAd first runs. Each later call replaces it with a new dialog.
     */
    HouseAdDialog fullAdView;

    public MenuScreen(final boolean showAd) {
        // Captured because inside the anonymous stage, this refers to the stage, and keyDown needs
        // this menu's fields.
        final MenuScreen menuScreen = this;

        SoundManager.getInstance();
        TextureManager textureManager = TextureManager.getInstance();

        this.stage = new GameStage() {

            @Override
            public final boolean keyDown(int keyCode) {

                // Back or Escape closes the open overlay, checking the ad dialog before the exit
                // dialog. With neither open, it shows the exit dialog and then either the full ad
                // or an interstitial, depending on MiscUtils.shouldShowFullAd(). The key is always
                // consumed.
                if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
                    if (menuScreen.fullAdView != null && menuScreen.fullAdView.isVisible()) {
                        menuScreen.fullAdView.setVisible(false);
                    } else if (ExitDialog.instance != null && ExitDialog.instance.isVisible()) {
                        ExitDialog.instance.setVisible(false);
                    } else {
                        ExitDialog.instance.setVisible(true);
                        if (MiscUtils.shouldShowFullAd()) {
                            menuScreen.showFullAd();
                        } else {
                            BlastGame.instance.showInterstitial();
                        }
                    }
                    return true;
                }
                return super.keyDown(keyCode);
            }
        };
        SoundManager.getInstance().playBackgroundMusic();

        this.background = textureManager.getRegion("mainbg");

        // The names "start", "rate" and "ad1" to "ad3" are the keys that onSelect compares
        // against.
        this.startButton = new SelectableImage(textureManager.getRegion("startbutton"), "start");
        this.startButton.setListener(this);
        this.startButton.setPosition((this.stage.getWidth() - this.startButton.getWidth()) / 2f,
                280f);
        this.stage.addActor(this.startButton);

        this.videoAdButton = new SelectableImage(textureManager.getRegion("adbutton"), "rate");
        this.videoAdButton.setListener(this);
        this.videoAdButton.setPosition((this.stage.getWidth() - this.videoAdButton.getWidth()) / 2f,
                150f);
        this.stage.addActor(this.videoAdButton);
        // The exit dialog is added after the two buttons, so it is drawn above them.
        this.stage.addActor(new ExitDialog());

        // Each icon ad button is created only when its icon region loads, at x 330, 430 and 530. A
        // null region leaves that button field null.
        TextureRegion imageTextureRegion1 = TextureManager.loadIconRegion(BlastGame.instance.getFirstAdPackage());
        if (imageTextureRegion1 != null) {
            this.ad1Button = new SelectableImage(imageTextureRegion1, "ad1");
            this.ad1Button.setListener(this);
            this.ad1Button.setPosition(330, 20f);
            this.stage.addActor(this.ad1Button);
        }

        TextureRegion imageTextureRegion2 = TextureManager.loadIconRegion(BlastGame.instance.getSecondAdPackage());
        if (imageTextureRegion2 != null) {
            this.ad2Button = new SelectableImage(imageTextureRegion2, "ad2");
            this.ad2Button.setListener(this);
            this.ad2Button.setPosition(430, 20f);
            this.stage.addActor(this.ad2Button);
        }

        TextureRegion imageTextureRegion3 = TextureManager.loadIconRegion(BlastGame.instance.getThirdAdPackage());
        if (imageTextureRegion3 != null) {
            this.ad3Button = new SelectableImage(imageTextureRegion3, "ad3");
            this.ad3Button.setListener(this);
            this.ad3Button.setPosition(530, 20f);
            this.stage.addActor(this.ad3Button);
        }

        // The constructor argument decides between showing the full ad immediately or
        // showing an interstitial.
        if (showAd) {
            showFullAd();
        } else {
            BlastGame.instance.showInterstitial();
        }
        MenuScreen.instance = this;
    }

    private void showFullAd() {
        // Each call builds and adds a new dialog. Only the newest one is kept in fullAdView, which
        // keyDown and onSelect check.
        String url = BlastGame.instance.getNextFullAd(true);
        System.out.println("show fullad " + url);
        this.fullAdView = new HouseAdDialog(this.stage, url);
        this.stage.addActor(this.fullAdView);
        this.fullAdView.setVisible(true);
    }

    @Override
    public final void show() {
        super.show();
        // TouchHandler comes before the stage in the multiplexer, so it sees input first.
        final InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(new TouchHandler(this.stage));
        multiplexer.addProcessor(this.stage);
        Gdx.input.setInputProcessor(multiplexer);
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public final void render(float delta) {
        // The stage acts before drawing. The background is drawn stretched to the stage size
        // before stage.draw, so all actors appear over it.
        this.stage.act();

        super.render(delta);
        final SpriteBatch spriteBatch = this.stage.getSpriteBatch();
        this.stage.getCamera().update();
        spriteBatch.setProjectionMatrix(this.stage.getCamera().combined);
        spriteBatch.begin();
        spriteBatch.draw(this.background, 0, 0, this.stage.getWidth(), this.stage.getHeight());
        spriteBatch.end();
        this.stage.draw();
    }

    @Override
    public final void onSelect(Selectable selectable) {
        // Presses are ignored while the full ad dialog is visible. Before any ad dialog exists,
        // they always pass.
        if (this.fullAdView == null || (this.fullAdView != null && !this.fullAdView.isVisible())) {
            if ("start".equals(selectable.getName())) {
                BlastGame.instance.setScreen(new LevelSelectScreen());
            }
            if ("rate".equals(selectable.getName())) {
                BlastGame.instance.showVideoAd();
            }
            if ("ad1".equals(selectable.getName())) {
                BlastGame.instance.openFirstIconAd();
            }
            if ("ad2".equals(selectable.getName())) {
                BlastGame.instance.openSecondIconAd();
            }
            if ("ad3".equals(selectable.getName())) {
                BlastGame.instance.openThirdIconAd();
            }
        }
    }
}
