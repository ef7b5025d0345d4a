/*
 * Draws a texture region at its own size and acts as a press-and-release button. TouchHandler
 * calls select on press, which always dims the image to 0.8. On release it calls deselect, which
 * restores full color and hands the image to any listener. getName returns the name given at
 * construction.
 */
package com.mivinia.jungle.marble.blast.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class SelectableImage extends Actor implements Selectable {
    private TextureRegion region;
    private SelectListener listener;
    private String name;

    public SelectableImage(TextureRegion region, String name) {
        this.name = name;
        setRegion(region);
    }

    /**
     * The region must not be null. Negative region sizes are made positive, for example -64
     * becomes 64, so the actor's bounds and hit area stay positive.
     */
    public final void setRegion(TextureRegion region) {
        this.region = region;
        float width = region.getRegionWidth();
        if (width < 0) {
            width = -width;
        }
        float height = region.getRegionHeight();
        if (height < 0) {
            height = -height;
        }
        setSize(width, height);
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final boolean select() {
        Color c = getColor();
        c.r = 0.8F;
        c.g = 0.8F;
        c.b = 0.8F;
        return true;
    }

    @Override
    public final boolean deselect() {
        Color c = getColor();
        c.r = 1.0F;
        c.g = 1.0F;
        c.b = 1.0F;
        if(listener != null) {
            listener.onSelect(this);
        }
        return true;
    }

    public final void setListener(SelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void draw(SpriteBatch batch, float parentAlpha) {
        Color color = getColor();
        Color temp = batch.getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        if(region != null) {
            float rotation = getRotation();
            if(scaleX == 1.0F && scaleY == 1.0F && rotation == 0.0F) {
                batch.draw(region, x, y, getWidth(), getHeight());
            } else {
                batch.draw(region, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, rotation);
            }
        }
        batch.setColor(temp);
    }
}
