/*
 * Level-complete overlay: a background at the origin, a row of three stars lit according to
 * starCount, menu, retry and next buttons, and up to three optional icon buttons. Next hides the
 * overlay and calls GameScreen.instance.loadLevel, retry hides it and restarts the level, and menu
 * hides it and switches to MenuScreen.instance. starCount keeps its previous value between
 * showings, so setStarCount must be called before drawing for the stars to match the current
 * result. Icon buttons are matched by name, so onSelect never touches their possibly null fields.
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
 * Level complete screen.
 */
public final class LevelCompleteScreen extends ShadowOverlay implements SelectListener {

	/**
	 * Overwritten by each construction; null until the first overlay is built.
	 */
	public static LevelCompleteScreen instance;
	
	private TextureRegion background;
	private TextureRegion starTexture;
	private TextureRegion dimStarTexture;

	private SelectableImage mainButton;
	private SelectableImage nextButton;
	private SelectableImage retryButton;
	private SelectableImage ad1Button;
	private SelectableImage ad2Button;
	private SelectableImage ad3Button;
	
	/**
	 * Starts at 1. Only the values 1, 2 and 3 draw stars; any other value draws none.
	 */
	private int starCount = 1;

	/**
	 * Level completed screen.
	 */
	public LevelCompleteScreen() {
		super();

		TextureManager textureManager = TextureManager.getInstance();

		background = textureManager.getRegion("complete");
		starTexture = textureManager.getRegion("tstar");
		dimStarTexture = textureManager.getRegion("tstar1");

		mainButton = new SelectableImage(textureManager.getRegion("menubutton"), "mainbtn");
		mainButton.setListener(this);
		mainButton.setPosition(380f, 260f);
		addActor(mainButton);

		retryButton = new SelectableImage(textureManager.getRegion("retrybutton"), "retrybutton");
		retryButton.setListener(this);
		retryButton.setPosition(280f, 190f);
		addActor(retryButton);

		nextButton = new SelectableImage(textureManager.getRegion("nextbutton"), "nextbutton");
		nextButton.setListener(this);
		nextButton.setPosition(490f, 190f);
		addActor(nextButton);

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

	/**
	 * @param starCount the starCount to set
	 */
	public final void setStarCount(int starCount) {
		// Stored as given, with no clamping; drawContent reads it every frame.
		this.starCount = starCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mivinia.jungle.marble.blast.ui.ShadowOverlay#drawContent(com.badlogic
	 * .gdx .graphics.g2d.SpriteBatch, float)
	 */
	@Override
	protected final void drawContent(SpriteBatch batch, float parentAlpha) {
		super.drawContent(batch, parentAlpha);

		// Drawn at the origin at its region size, so the star and button coordinates are fixed
		// positions over this image.
		batch.draw(background, 0f, 0f, background.getRegionWidth(), background.getRegionHeight());

		
		//Stars
		if (starCount == 1) {
			// Stars sit at x 260, 420 and 580, 160 apart. With starCount 2, the first two use the
			// bright texture and the third uses the dim one.
			batch.draw(starTexture, 260f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
			// Dim stars are drawn at starTexture's region size, so the dim texture is scaled to
			// match the bright one.
			batch.draw(dimStarTexture, 420f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
			batch.draw(dimStarTexture, 580f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
		}
		
		if (starCount == 2) {
			batch.draw(starTexture, 260f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
			batch.draw(starTexture, 420f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
			batch.draw(dimStarTexture, 580f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
		}
		
		if (starCount == 3) {
			batch.draw(starTexture, 260f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
			batch.draw(starTexture, 420f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
			batch.draw(starTexture, 580f, 330f, starTexture.getRegionWidth(), starTexture.getRegionHeight());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.mivinia.jungle.marble.blast.ui.SelectListener#onSelect(com.mivinia
	 * .jungle.marble.blast.ui.Selectable)
	 */
	@Override
	public final void onSelect(Selectable selectable) {
		// Each branch hides the overlay before handing control to GameScreen or BlastGame.
		if (nextButton == selectable) {
			setVisible(false);
			// Unlike retry, which restarts the current level, this calls loadLevel.
			GameScreen.instance.loadLevel();
		}
		if (mainButton == selectable) {
			setVisible(false);
			BlastGame.instance.setScreen(MenuScreen.instance);
		}
		if (retryButton == selectable) {
			setVisible(false);
			GameScreen.instance.restartLevel();
		}
		
		//Handle adbuttons
		if ("ad1".equals(selectable.getName())) {
			// Reached only by a selectable named "ad1"; with the literal on the left, a null name
			// simply fails the match.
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
