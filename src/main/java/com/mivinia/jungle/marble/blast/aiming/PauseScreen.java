/*
 * Pause overlay with a centered background and two buttons centered horizontally on a fixed
 * 960-wide layout. The play button calls GameScreen.instance.resumeGame and changes nothing else
 * here, while the menu button hides the overlay and switches the game to MenuScreen.instance. The
 * constructor publishes itself through the static instance field.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.screen.GameScreen;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectableImage;
import com.mivinia.jungle.marble.blast.ui.ShadowOverlay;

/**
 * Pause Dialog.
 */
public final class PauseScreen extends ShadowOverlay implements SelectListener {

	/**
	 * Overwritten by each construction; null until the first overlay is built.
	 */
	public static PauseScreen instance;
	
	private TextureRegion background;

	private SelectableImage playButton;
	private SelectableImage menuButton;

	/**
	 * Pause screen
	 */
	public PauseScreen() {
		super();

		TextureManager textureManager = TextureManager.getInstance();

		background = textureManager.getRegion("pausebg");

		playButton = new SelectableImage(textureManager.getRegion("playbutton"), "btnPlay");
		playButton.setListener(this);
		// Horizontal centering uses the constant 960, not the stage width: a 200-wide button gets
		// x = (960 - 200) / 2 = 380. The menu button sits 70 lower, at y 220.
		playButton.setPosition((960f - playButton.getWidth()) / 2f, 290f);
		addActor(playButton);

		menuButton = new SelectableImage(textureManager.getRegion("menubutton"), "mainbtn");
		menuButton.setListener(this);
		menuButton.setPosition((960f - menuButton.getWidth()) / 2f, 220f);
		addActor(menuButton);

		instance = this;
	}

	/* (non-Javadoc)
	 * @see com.mivinia.jungle.marble.blast.ui.ShadowOverlay#drawContent(com.badlogic.gdx.graphics.g2d.SpriteBatch, float)
	 */
	@Override
	protected final void drawContent(SpriteBatch batch, float parentAlpha) {
		super.drawContent(batch, parentAlpha);
		
		float stageWidth = getStage().getWidth();
		float stageHeight = getStage().getHeight();
		
		float width = background.getRegionWidth();
		float height = background.getRegionHeight();
		// The background, unlike the buttons, is centered on the actual stage size read at draw
		// time.
		batch.draw(background, (stageWidth - width) / 2f, (stageHeight - height) / 2f, width, height);
	
	}

	/* (non-Javadoc)
	 * @see com.mivinia.jungle.marble.blast.ui.SelectListener#onSelect(com.mivinia.jungle.marble.blast.ui.Selectable)
	 */
	@Override
	public final void onSelect(Selectable selectable) {
		if (playButton == selectable) {
			// Visibility is not changed in this branch; only resumeGame is called.
			GameScreen.instance.resumeGame();
		}
		if (menuButton == selectable) {
			setVisible(false);
			BlastGame.instance.setScreen(MenuScreen.instance);
		}
	}
}
