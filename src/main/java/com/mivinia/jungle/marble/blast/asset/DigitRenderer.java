/*
 * Draws an integer as a row of sprite digits. It cuts a strip texture into 25x36 cells, and each
 * cell's column index equals the digit value it shows.
 */
package com.mivinia.jungle.marble.blast.asset;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class DigitRenderer {
	private int digitWidth, digitHeight;
	private TextureRegion[][] digits;

	// The digit size is fixed at 25x36; the size arguments are not used
	public DigitRenderer(TextureRegion digitsTexture, int digitWidth, int digitHeight) {
		digits = digitsTexture.split(25, 36);
		this.digitWidth = 25;
		this.digitHeight = 36;
	}
	
	public void draw(SpriteBatch batch, int number, float x, float y) {
		// The sign is dropped, so -7 draws as 7.
		String numberString = ""+Math.abs(number);
		for (int i = 0; i < numberString.length(); ++i) {
			int digit = Integer.parseInt(""+numberString.charAt(i));
			// Each digit sits 25 pixels right of the previous one; for 42, cell 4 is drawn at x
			// and cell 2 at x + 25.
			batch.draw(digits[0][digit], x + digitWidth * i, y, digitWidth, digitHeight);
		}
	}
}
