/*
 * Full-stage overlay group. It paints the shadow image over the whole stage, then whatever a
 * subclass draws in drawContent, then its children. It starts hidden, and when hit-tested it
 * claims every touch its children don't take, so actors below get none.
 */
package com.mivinia.jungle.marble.blast.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mivinia.jungle.marble.blast.asset.TextureManager;

public class ShadowOverlay extends Group {
    private TextureRegion shadowRegion;

    public ShadowOverlay() {
        this.shadowRegion = TextureManager.getInstance().getRegion("shadowbg");

        this.setZIndex(Integer.MAX_VALUE);
        this.setVisible(false);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The overlay must be on a stage, since the shadow's size comes from getStage.
        batch.draw(shadowRegion, 0, 0, getStage().getWidth(), getStage().getHeight());
        drawContent(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }

    /**
     * Empty hook for subclasses; it draws above the shadow and below the children.
     */
    protected void drawContent(SpriteBatch batch, float parentAlpha){
    }

    // the overlay swallows every touch that no child takes
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor actor = super.hit(x, y, touchable);
        // Returns itself even for points outside its own bounds.
        return actor != null ? actor : this;
    }
}
