/*
 * Text actor that draws its string with the font obtained from FontManager, in the color given at
 * construction and scaled by the actor's scale. setText measures the string with the font's
 * current scale and sizes the actor to match.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.FontManager;

/**
 * Simple label.
 */
public final class LabelActor extends Actor {

	private BitmapFont font = FontManager.getInstance().getFont();
	private BitmapFont.TextBounds textBounds = new BitmapFont.TextBounds();
	private String text = "";
	private Color color;

	/**
	 * @param color
	 *            color of text
	 */
	public LabelActor(Color color) {
		super();

		this.color = color;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setText(String text) {
		this.text = text;

		// getBounds uses the scale the font has at this moment, which draw changes, so the
		// measured size follows the font's last scale, not necessarily this actor's.
		font.getBounds(text, textBounds);

		setSize(textBounds.width, textBounds.height);
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#draw(com.badlogic.gdx.graphics.g2d.SpriteBatch, float)
	 */
	@Override
	public final void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Color and scale are reapplied on every draw, so the font's state always matches this
		// label when it renders.
		font.setColor(color);
		font.setScale(getScaleX(), getScaleY());
		// For BitmapFont.draw, y is the top of the text, not its bottom edge.
		font.draw(batch, text, getX(), getY());
	}
}
