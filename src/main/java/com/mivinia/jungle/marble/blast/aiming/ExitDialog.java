/*
 * Confirmation overlay with three buttons in a row at y 250. One hides the dialog, one calls
 * BlastGame's market-page method, and one disposes sounds and exits the application. Button
 * positions are fixed coordinates, while the background is centered on the stage at draw time. The
 * constructor publishes itself through the static instance field.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectableImage;
import com.mivinia.jungle.marble.blast.ui.ShadowOverlay;

/**
 * Exit Dialog.
 */
public final class ExitDialog extends ShadowOverlay implements SelectListener {

	/**
	 * Overwritten by each construction; null until a dialog has been built.
	 */
	public static ExitDialog instance;
	
	private TextureRegion background;
	private TextureRegion noButtonTexture;
	private TextureRegion exitButtonTexture;
	private TextureRegion rateMeButtonTexture;

	private SelectableImage noButton;
	private SelectableImage rateMeButton;


	private SelectableImage exitButton;

	/**
	 * Confirm exit dialog.
	 */
	public ExitDialog() {
		super();

		TextureManager textureManager = TextureManager.getInstance();

		background = textureManager.getRegion("exitdialog");
		
		noButtonTexture = textureManager.getRegion("nobutton");
		exitButtonTexture = textureManager.getRegion("exitbutton");
		rateMeButtonTexture = textureManager.getRegion("ratemebutton");

		noButton = new SelectableImage(noButtonTexture, "noBtn");
		noButton.setPosition(175f, 250f);
		noButton.setListener(this);
		addActor(noButton);

		rateMeButton = new SelectableImage(rateMeButtonTexture, "ratemeBtn");
		rateMeButton.setPosition(390f, 250f);
		rateMeButton.setListener(this);
		addActor(rateMeButton);
		
		exitButton = new SelectableImage(exitButtonTexture, "exitBtn");
		exitButton.setPosition(605f, 250f);
		exitButton.setListener(this);
		addActor(exitButton);

		instance = this;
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

		// Centers the image on the stage: a 400-wide region on a 960-wide stage is drawn at x =
		// (960 - 400) / 2 = 280. getStage() is only valid while the dialog is on a stage, which
		// holds during drawing.
		batch.draw(background, (getStage().getWidth() - background.getRegionWidth()) / 2f,
				(getStage().getHeight() - background.getRegionHeight()) / 2f);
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
		// These are separate ifs rather than else-if, but the three buttons are distinct objects,
		// so at most one branch runs for a selection.
		if (selectable == noButton) {
			// Only hidden, not removed, so the dialog keeps its buttons and can be shown again.
			setVisible(false);
		}
		if (selectable == exitButton) {
			// Sounds are released before the exit request, which Gdx.app.exit carries out after
			// the current frame rather than at once.
			SoundManager.getInstance().dispose();
			Gdx.app.exit();
		}
		if (selectable == rateMeButton) {
			BlastGame.instance.openMarketPage();
		}
	}
}
