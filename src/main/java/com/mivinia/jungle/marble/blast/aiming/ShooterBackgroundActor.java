/*
 * Draws the "shooter" background texture at the actor's position and at its own size, and sizes
 * the actor to that texture with its origin at the center.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.TextureManager;

/**
 * Background image for the shooter
 */
public final class ShooterBackgroundActor extends Actor {

	private TextureRegion backgroundTexture;

	/**
	 * Default constructor
	 */
	public ShooterBackgroundActor() {
		super();

		backgroundTexture = TextureManager.getInstance().getRegion("shooterbg");

		setSize(backgroundTexture.getRegionWidth(), backgroundTexture.getRegionHeight());
		// The origin uses integer division, so a 101x75 region gives an origin of (50, 37).
		setOrigin(backgroundTexture.getRegionWidth() / 2, backgroundTexture.getRegionHeight() / 2);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.badlogic.gdx.scenes.scene2d.Actor#draw(com.badlogic.gdx.graphics.g2d
	 * .SpriteBatch, float)
	 */
	@Override
	public final void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		float x = getX();
		float y = getY();

		// This draw call passes no size, rotation or scale, so the image stays unrotated at native
		// size whatever origin, rotation or scale the actor holds.
		batch.draw(backgroundTexture, x, y);
	}
}
