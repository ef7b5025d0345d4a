/*
 * Shows a full-screen image once every level is passed, drawn over the base overlay content, with
 * one button that hides the overlay and switches the game to the menu screen. The constructor
 * registers itself as the button's listener and publishes itself through the static instance
 * field.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.screen.MenuScreen;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectableImage;
import com.mivinia.jungle.marble.blast.ui.ShadowOverlay;

/**
 * All levels passed screen.
 */
public final class AllPassScreen extends ShadowOverlay implements SelectListener {

	/**
	 * Overwritten by each construction, so it holds the most recently built overlay; null until
	 * the first one is built.
	 */
	public static AllPassScreen instance;
	
	private TextureRegion background;

	private SelectableImage mainButton;

	/**
	 * All levels passed screen
	 */
	public AllPassScreen() {
		super();

		TextureManager textureManager = TextureManager.getInstance();

		background = textureManager.getRegion("allpass");

		mainButton = new SelectableImage(textureManager.getRegion("menubutton"), "mainbtn");
		mainButton.setListener(this);
		mainButton.setPosition(385f, 310f);
		addActor(mainButton);

		instance = this;
	}

	/* (non-Javadoc)
	 * @see com.mivinia.jungle.marble.blast.ui.ShadowOverlay#drawContent(com.badlogic.gdx.graphics.g2d.SpriteBatch, float)
	 */
	@Override
	protected final void drawContent(SpriteBatch batch, float parentAlpha) {
		// The base content is drawn first, so the background image lands on top of whatever the
		// base class draws.
		super.drawContent(batch, parentAlpha);
		
		// Drawn at the origin at the region's own size, not centered on the stage as the other
		// overlays do.
		batch.draw(background, 0f, 0f, background.getRegionWidth(), background.getRegionHeight());
	
	}

	/* (non-Javadoc)
	 * @see com.mivinia.jungle.marble.blast.ui.SelectListener#onSelect(com.mivinia.jungle.marble.blast.ui.Selectable)
	 */
	@Override
	public final void onSelect(Selectable selectable) {
		if (mainButton == selectable) {
			// The overlay is only hidden, not removed, so the same instance can be made visible
			// again later.
			setVisible(false);
			BlastGame.instance.setScreen(MenuScreen.instance);
		}
	}
}
