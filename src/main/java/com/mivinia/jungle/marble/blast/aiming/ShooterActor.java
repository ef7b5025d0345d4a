/*
 * Draws the "shooter" texture at its own size, offset 16 to the right and 23 up from the actor's
 * position.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.TextureManager;

/**
 * Shooter actor in the game
 */
public final class ShooterActor extends Actor {

	private TextureRegion shooterTexture;

	/**
	 * Default constructor
	 */
	public ShooterActor() {
		super();

		shooterTexture = TextureManager.getInstance().getRegion("shooter");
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

		// The offset is applied to the actor's position only; the actor's size, rotation and scale
		// are not passed to batch.draw, so they never change the image.
		batch.draw(shooterTexture, x + 16, y + 23);
	}
}
