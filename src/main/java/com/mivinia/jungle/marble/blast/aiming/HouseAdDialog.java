/*
 * Full-screen ad overlay built for one ad key. The image loaded from the key plus ".full" becomes
 * a button stretched over the whole stage, with a close button at the top-left corner above it.
 * Construction logs a show event; selecting the image opens the full ad and logs a click. Either
 * button hides the dialog and detaches it from its parent, and no static instance is kept, so each
 * showing needs a new dialog.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.ui.SelectListener;
import com.mivinia.jungle.marble.blast.ui.Selectable;
import com.mivinia.jungle.marble.blast.ui.SelectableImage;
import com.mivinia.jungle.marble.blast.ui.ShadowOverlay;

/**
 * House Ad Dialog.
 */
public final class HouseAdDialog extends ShadowOverlay implements SelectListener {

	private TextureRegion adTexture;

	private SelectableImage adButton;
	private String adKey = "";
	private SelectableImage closeButton;

	/**
	 * Home ad dialog.
	 */
	public HouseAdDialog(Stage stage, String adKey) {
		super();

		TextureManager textureManager = TextureManager.getInstance();

		this.adKey = adKey;

		//Load ad texture
		this.adTexture = TextureManager.loadRegion(adKey + ".full");

		adButton = new SelectableImage(adTexture, "adbtn");
		adButton.setPosition(0f, 0f);
		adButton.setListener(this);
		// Sized to the stage passed in rather than to the image, so a touch anywhere outside the
		// close button selects the ad.
		adButton.setSize(stage.getWidth(), stage.getHeight());
		addActor(adButton);
		
		closeButton = new SelectableImage(textureManager.getRegion("adclose"), "adclose");
		// scene2d's y axis points up, so height minus button height puts the button flush with the
		// top edge: 640 - 64 = 576. Being added after the ad button, it is drawn above it and
		// hit-tested first.
		closeButton.setPosition(0f, stage.getHeight() - closeButton.getHeight());
		closeButton.setListener(this);
		addActor(closeButton);

		BlastGame.instance.logEvent("showHouseAd" + adKey);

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
		// Only the base content is drawn here; the ad image appears through the adButton child.
		super.drawContent(batch, parentAlpha);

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
		if (selectable == closeButton) {
			setVisible(false);
			remove();
		}
		if (selectable == adButton) {
			// Opening and logging run before the dialog is hidden and removed.
			BlastGame.instance.openFullAd(adKey);
			BlastGame.instance.logEvent("clickHouseAd" + adKey);
			setVisible(false);
			remove();
		}
	}
}
