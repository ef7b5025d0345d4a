/*
 * Fades a centered loading image in and out over about 1.5 seconds, then switches to a GameScreen
 * for the level index given to the constructor. The constructor builds the stage and image, show
 * starts the action sequence, and render must act the stage every frame for the sequence to
 * advance.
 */
package com.mivinia.jungle.marble.blast.screen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.ui.GameStage;

public final class LoadingScreen extends BaseScreen {

    int levelIndex = 1;

    private Stage stage = new GameStage();
    private Image loadingImage;

    public LoadingScreen(final int levelIndex) {
        this.levelIndex = levelIndex;
        
        TextureManager textureManager = TextureManager.getInstance();
        this.loadingImage = new Image(textureManager.getRegion("loading"));
        // Centers the image in a 960 by 640 area.
        this.loadingImage.setPosition((960f - this.loadingImage.getWidth()) / 2,
                (640 - this.loadingImage.getHeight()) / 2);
        this.stage.addActor(this.loadingImage);
    }

    @Override
    public final void show() {
        super.show();
        // Alpha starts at 0 so fadeIn always begins fully transparent.
        this.loadingImage.getColor().a = 0;
        // The second action finishes on its first call and adds no delay. The last one switches
        // screens only once fadeOut has completed.
        this.loadingImage.addAction(Actions.sequence(Actions.fadeIn(0.75f), new Action() {

            @Override
            public boolean act(float delta) {
                return true;
            }
        }, Actions.fadeOut(0.75f), new Action() {

            @Override
            public boolean act(float delta) {
                BlastGame.instance.setScreen(new GameScreen(levelIndex));
                return true;
            }
        }));
    }

    @Override
    public final void render(float delta) {
        this.stage.act();

        super.render(delta);
        this.stage.draw();
    }
}
