/*
 * Draws a plus sign followed by the digits of its text as images, centered horizontally on the
 * actor's x and placed at its y. Everything is scaled by the actor's scale and tinted by its color
 * with the parent alpha. Digit images are the regions "f0" to "f9", looked up by each digit's
 * value.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.TextureManager;

/**
 * Score display in the game
 */
public final class ScoreDisplay extends Actor {

	private TextureRegion[] digitTextures = new TextureRegion[10];
	private TextureRegion plusTexture;
	/**
	 * Must be set before the first draw and hold only the characters 0 to 9, because draw parses
	 * every character as a digit and uses it as an index.
	 */
	private String text;

	/**
	 * Score display
	 */
	public ScoreDisplay() {
		super();

		for (int i = 0; i < digitTextures.length; i++) {
			digitTextures[i] = TextureManager.getInstance().getRegion("f" + Integer.toString(i));
		}

		plusTexture = TextureManager.getInstance().getRegion("plus");
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setText(String text) {
		this.text = text;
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

		// Alpha is multiplied by parentAlpha, so fading a parent group fades the score as well.
		Color color = new Color(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
		// The batch color is saved here and restored at the end, so the tint does not carry over
		// to later draws.
		Color oldColor = batch.getColor();
		batch.setColor(color);

		// x starts at the actor's x and is then moved left by half the total width. With a 20-wide
		// plus and digits "12", each 30 wide, at scale 1, the total is 80, so drawing runs from x
		// - 40 to x + 40.
		float x = getX();

		// Measure text
		float textWidth = 0f;
		for (int i = 0; i < text.length(); i++) {
			textWidth += digitTextures[Integer.parseInt(text.charAt(i) + "")].getRegionWidth() * getScaleX();
		}

		// Starting point
		x -= (plusTexture.getRegionWidth() * getScaleX() + textWidth) / 2f;

		// Plus
		batch.draw(plusTexture, x, getY(), plusTexture.getRegionWidth() * getScaleX(), plusTexture.getRegionHeight()
				* getScaleY());
		x += plusTexture.getRegionWidth() * getScaleX();

		// Draw text
		for (int i = 0; i < text.length(); i++) {
			TextureRegion region = digitTextures[Integer.parseInt(text.charAt(i) + "")];

			float width = region.getRegionWidth() * getScaleX();
			float height = region.getRegionHeight() * getScaleY();

			batch.draw(region, x, getY(), width, height);

			// Each advance uses the same scaled width as the measuring loop, so the drawn run
			// matches the width used for centering.
			x += region.getRegionWidth() * getScaleX();
		}

		batch.setColor(oldColor);
	}
}
