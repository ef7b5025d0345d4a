/*
 * Game-over overlay with a centered background, a menu button, a retry button and up to three
 * optional icon buttons. Retry hides the overlay and asks GameScreen.instance to restart the
 * level; menu hides it and switches the game to MenuScreen.instance. Icon buttons are matched by
 * name rather than by reference, so onSelect never touches their possibly null fields, and each
 * forwards to the matching BlastGame icon-ad method. Construction reads the three ad packages from
 * BlastGame.instance, which must therefore already be set.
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
 * Game Over Screen.
 */
public final class GameOverScreen extends ShadowOverlay implements SelectListener {

	/**
	 * Overwritten by each construction; null until the first overlay is built.
	 */
	public static GameOverScreen instance;
	
	private TextureRegion background;

	private SelectableImage mainButton;
	private SelectableImage retryButton;
	private SelectableImage ad1Button;
	private SelectableImage ad2Button;
	private SelectableImage ad3Button;

	/**
	 * Game over screen
	 */
	public GameOverScreen() {
		super();

		TextureManager textureManager = TextureManager.getInstance();

		background = textureManager.getRegion("gameover");

		mainButton = new SelectableImage(textureManager.getRegion("menubutton"), "mainbtn");
		mainButton.setListener(this);
		mainButton.setPosition(290f, 250f);
		addActor(mainButton);

		retryButton = new SelectableImage(textureManager.getRegion("retrybutton"), "retrybutton");
		retryButton.setListener(this);
		retryButton.setPosition(500f, 250f);
		addActor(retryButton);
		
		// Each optional button exists only when loadIconRegion returns a region. Otherwise its
		// field stays null and no actor is added.
		TextureRegion ad1Region = TextureManager.loadIconRegion(BlastGame.instance.getFirstAdPackage());
		if (ad1Region != null) {
			ad1Button = new SelectableImage(ad1Region, "ad1");
			ad1Button.setListener(this);
			ad1Button.setPosition(330f, 20f);
			addActor(ad1Button);
		}
		
		TextureRegion ad2Region = TextureManager.loadIconRegion(BlastGame.instance.getSecondAdPackage());
		if (ad2Region != null) {
			ad2Button = new SelectableImage(ad2Region, "ad2");
			ad2Button.setListener(this);
			ad2Button.setPosition(430f, 20f);
			addActor(ad2Button);
		}
		
		TextureRegion ad3Region = TextureManager.loadIconRegion(BlastGame.instance.getThirdAdPackage());
		if (ad3Region != null) {
			ad3Button = new SelectableImage(ad3Region, "ad3");
			ad3Button.setListener(this);
			ad3Button.setPosition(530f, 20f);
			addActor(ad3Button);
		}
		
		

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
		// Centers the background on the stage: an 800x480 region on a 960x640 stage is drawn at
		// ((960 - 800) / 2, (640 - 480) / 2) = (80, 80).
		batch.draw(background, (stageWidth - width) / 2f, (stageHeight - height) / 2f, width, height);
	
	}

	/* (non-Javadoc)
	 * @see com.mivinia.jungle.marble.blast.ui.SelectListener#onSelect(com.mivinia.jungle.marble.blast.ui.Selectable)
	 */
	@Override
	public final void onSelect(Selectable selectable) {
		// Fixed buttons are compared by reference, so only the exact instances built in the
		// constructor trigger these branches.
		if (retryButton == selectable) {
			setVisible(false);
			// The overlay is hidden before the restart is requested, so it is not left showing
			// over the restarted level.
			GameScreen.instance.restartLevel();
		}
		if (mainButton == selectable) {
			setVisible(false);
			BlastGame.instance.setScreen(MenuScreen.instance);
		}
		
		//Handle adbuttons
		if ("ad1".equals(selectable.getName())) {
			// The literal is on the left of equals, so a selectable whose name is null simply
			// fails the match instead of throwing.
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
