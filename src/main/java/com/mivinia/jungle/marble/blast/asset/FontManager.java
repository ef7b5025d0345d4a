/*
 * Holds one BitmapFont shared through a singleton. init must run before getInstance returns
 * anything but null, and the font file is read on the first getFont call and reused after that.
 */
package com.mivinia.jungle.marble.blast.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public final class FontManager {
	private static FontManager instance = null;
	
	private BitmapFont font;
	
	public static FontManager getInstance() {
		return instance;
	}
	
	private FontManager() {
	}
	
	public BitmapFont getFont() {
		if (font == null) {
			font = new BitmapFont(Gdx.files.internal("fonts/font32.fnt"),false);
		}
		return font;
	}
	
	public static void init() {
		instance = new FontManager();
	}
}
