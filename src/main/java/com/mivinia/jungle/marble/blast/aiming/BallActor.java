package com.mivinia.jungle.marble.blast.aiming;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.screen.BlastLevel;

/**
 * Ball moving along the level path.
 */
public final class BallActor extends Actor {

	/**
	 * Index into BlastLevel.path. Set it through setPathIndex so that the actor's position follows
	 * it.
	 */
	private int pathIndex;

	private TextureRegion texture;
	private int ballIndex;
	
	/**
	 * @return the ballIndex
	 */
	public final int getBallIndex() {
		return ballIndex;
	}

	/**
	 * @param ballIndex
	 *            index of the ball texture
	 */
	public BallActor(int ballIndex) {
		super();

		this.ballIndex = ballIndex;

		// The region key is "b" followed by the index, so ballIndex 3 loads region "b3".
		texture = TextureManager.getInstance().getRegion("b" + Integer.toString(ballIndex));

		setSize(36f, 36f);
	}

	/**
	 * @return the pathIndex
	 */
	public final int getPathIndex() {
		return pathIndex;
	}

	/**
	 * @param pathIndex
	 *            the pathIndex to set
	 */
	public final void setPathIndex(int pathIndex) {
		this.pathIndex = pathIndex;

		// An index at or past the end of the path is still stored, but the position stays where it
		// was. Each path entry holds x at 0 and y at 1.
		if (pathIndex < BlastLevel.path.size) {
			setX(BlastLevel.path.get(pathIndex).get(0));
			setY(BlastLevel.path.get(pathIndex).get(1));
		}
	}

	/* (non-Javadoc)
	 * @see com.badlogic.gdx.scenes.scene2d.Actor#draw(com.badlogic.gdx.graphics.g2d.SpriteBatch, float)
	 */
	@Override
	public final void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		batch.draw(texture, getX(), getY(), 36, 36);
	}
}
