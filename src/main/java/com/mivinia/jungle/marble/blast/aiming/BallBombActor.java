/*
 * Draws one 36x36 cell of the "ballbomb" texture at the actor's position, picked by the row and
 * column the caller sets. Both indices start at 0 and are used as given, so callers must keep them
 * inside the grid that split produced.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.TextureManager;

/**
 * Ball Bomb
 */
public final class BallBombActor extends Actor {
	
	private TextureRegion[][] frames;
	private int column = 0;
	private int row = 0;

	/**
	 * Default constructor
	 */
	public BallBombActor() {
		super();
		
		TextureRegion texture = TextureManager.getInstance().getRegion("ballbomb");
		// split cuts the region into rows of 36x36 cells indexed frames[row][column]; edge pixels
		// that do not fill a whole cell are dropped.
		frames = texture.split(36, 36);
	}

	/**
	 * @param column the column to set
	 */
	public final void setColumn(int column) {
		this.column = column;
	}

	/**
	 * @param row the row to set
	 */
	public final void setRow(int row) {
		this.row = row;
	}

	
	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#draw(com.badlogic.gdx.graphics.g2d.SpriteBatch, float)
	 */
	@Override
	public final void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(frames[row][column], getX(), getY(), frames[row][column].getRegionWidth(), frames[row][column].getRegionHeight());
	}
}
