/*
 * Shows a centered logo on a stage, fades it in when the screen appears, and after a delay
 * replaces itself with the menu screen. The flag passed to MenuScreen follows
 * MiscUtils.shouldShowFullAd.
 */
package com.mivinia.jungle.marble.blast.screen;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.app.util.MiscUtils;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.ui.GameStage;

public final class LoadingScreen2 extends BaseScreen {
	private Stage stage = new GameStage();
	private Image logo;

	public LoadingScreen2() {
		TextureManager tm = TextureManager.getInstance();
		logo = new Image(tm.getRegion("gameload"));
		// Centers the logo in a 960x640 area; for example, a 200-wide logo sits at x = 380.
		logo.setPosition((960.0f - logo.getWidth()) / 2.0f, (640.0f - logo.getHeight()) / 2.0f);
		stage.addActor(logo);
	}
	
	@Override
	public void show() {
		super.show();
		// Alpha is reset to zero so that the fade starts fully transparent each time the screen is
		// shown.
		logo.getColor().a = 0;
		// Fade the logo in, wait, then switch to the menu screen
		if (MiscUtils.shouldShowFullAd()) {
			// With a full ad to show, it moves on after 0.5s; the other branch holds the logo for 4s.
			logo.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(0.5f), new Action(){
				@Override
				public boolean act(float delta) {
					BlastGame.instance.setScreen(new MenuScreen(true));
					// Returning true marks the action finished once the screen switch is
					// requested.
					return true;
				}
			}));
		} else {
			logo.addAction(Actions.sequence(Actions.fadeIn(0.5f), Actions.delay(4.0f), new Action(){
				@Override
				public boolean act(float delta) {
					BlastGame.instance.setScreen(new MenuScreen(false));
					return true;
				}
			}));
			
		}
	}
	
	@Override
	public void render(float delta) {
		// Acting the stage every frame is what advances the fade and the timed switch; the
		// no-argument act takes the frame delta from Gdx.graphics.
		stage.act();
		super.render(delta);
		stage.draw();
	}

}
