package com.mivinia.jungle.marble.blast.asset;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class ScoreRenderer {
	private int digitWidth, digitHeight;
	private TextureRegion[][] digits;

	// The digit size is fixed at 50x55; the size arguments are not used
	public ScoreRenderer(TextureRegion digitsTexture, int digitWidth, int digitHeight) {
		digits = digitsTexture.split(50, 55);
		this.digitWidth = 50;
		this.digitHeight = 55;
	}
	
	// Draws the score zero-padded to six digits at a fixed position; x and y are not used
	public void draw(SpriteBatch batch, int number, float x, float y) {
		String initalScore =  "";
		// Pads up to six digits: 42 becomes "000042"; numbers of 100000 and up get no padding.
		if(number > 0 && number <= 9)
		{
			initalScore =  "00000";
		}
		else if(number >= 10 && number <= 99)
		{
			initalScore =  "0000";
		}
		else if(number >= 100 && number <= 999)
		{
			initalScore =  "000";
		}
		else if(number >= 1000 && number <= 9999)
		{
			initalScore =  "00";
		}
		else if(number >= 10000 && number <= 99999)
		{
			initalScore =  "0";
		}
		
		String numberString = initalScore + ""+Math.abs(number);
		
		// Zero and negative scores always show as "000000".
		if(number <= 0)
		{
			numberString = "000000";
		}
		
		for (int i = 0; i < numberString.length(); ++i) {
			int digit = Integer.parseInt(""+numberString.charAt(i));
			// Drawn at x 360, y 583 with 50px per digit.
			batch.draw(digits[0][digit], 360+digitWidth * i, 583, digitWidth, digitHeight);
		}
	}
}
