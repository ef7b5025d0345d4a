/*
 * Looks up named regions from one atlas with a per-name cache, behind a singleton that init must
 * create first, since getInstance throws otherwise. The static loaders instead build standalone
 * textures from absolute paths the game supplies, and they return null on any failure.
 */
package com.mivinia.jungle.marble.blast.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.jungle.marble.blast.BlastGame;

import java.util.HashMap;

public final class TextureManager {
	private static TextureManager instance = null;
	
	private TextureAtlas atlas;
	private HashMap<String, TextureRegion> regionCache = new HashMap<String, TextureRegion>();
	
	public static TextureManager getInstance() {
		if (instance == null) throw new RuntimeException("TextureMgr isn't initialized yet");
		return instance;
	}
	
	private TextureManager() {
	}
	
	public TextureRegion getRegion(String name) {
		// A name missing from the atlas is cached too, as the null that findRegion returns, so
		// later lookups for it skip the atlas.
		if (regionCache.containsKey(name)) {
			return regionCache.get(name);
		}
		// The atlas is loaded lazily on the first lookup
		if (atlas == null) {
			atlas = new TextureAtlas(
				Gdx.files.internal("images/mainscreen.atlas"));
			// Only the first atlas page gets nearest filtering.
			atlas.getTextures().iterator().next()
				.setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		}
		TextureRegion region = atlas.findRegion(name);
		regionCache.put(name, region);
		return region;
	}
	
	public static void init() {
		instance = new TextureManager();
	}
	
	// Loads the texture at the path given by the game and takes its top-left 72x72 region
	public static TextureRegion loadIconRegion(String name) {
		try {
			Texture texture = new Texture(
					Gdx.files.absolute(BlastGame.instance.getAdImagePath(name)));
			return new TextureRegion(texture, 72,72);
		} catch (Throwable e) {
			System.out.println(e);
			return null;
		}
	}
	
	/**
	 * Same as loadIconRegion, but the region covers the whole texture.
	 */
	public static TextureRegion loadRegion(String name) {
		try {
			Texture texture = new Texture(
					Gdx.files.absolute(BlastGame.instance.getAdImagePath(name)));
			return new TextureRegion(texture);
		} catch (Throwable e) {
			System.out.println(e);
			return null;
		}
	}
}
