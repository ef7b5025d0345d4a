/*
 * Draws one level's button: a locked or unlocked background, the level number, and a star image
 * for the level's earned stars. As a Selectable driven by TouchHandler, it dims on press only when
 * a listener is set, and on release it restores full color and passes itself to the listener. The
 * lock state and the level object are read once, at construction.
 */
package com.mivinia.jungle.marble.blast.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.jungle.marble.blast.asset.DigitRenderer;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.level.Level;
import com.mivinia.jungle.marble.blast.level.LevelManager;

public final class LevelButton extends Actor implements Selectable {
    /**
     * Indexed by the level's star count, so getStars must return 0 to 3.
     */
    private TextureRegion[] starRegions = new TextureRegion[4];
    private TextureRegion background;
    private DigitRenderer numberFont;

    private int level;
    private Level levelCache;
    private boolean locked = false;
    private SelectListener listener;

    public LevelButton(int level) {
        this.level = level;
        this.levelCache = LevelManager.getInstance().getLevel(level);
        this.numberFont = new DigitRenderer(TextureManager.getInstance().getRegion("levelnumber"), 25, 36);
        // Read only here, so the background keeps its lock image even if the level unlocks later.
        locked = LevelManager.getInstance().getLevel(level).isLocked();
        if(locked) {
            this.background = TextureManager.getInstance().getRegion("levelbuttonlock");
        }else{
            this.background = TextureManager.getInstance().getRegion("levelbutton");
        }

        // The actor is 55 by 100 though the background is drawn 55 by 81; the extra height still
        // counts for hit tests.
        setSize(55, 100);

        this.starRegions[0] = TextureManager.getInstance().getRegion("star0");
        this.starRegions[1] = TextureManager.getInstance().getRegion("star1");
        this.starRegions[2] = TextureManager.getInstance().getRegion("star2");
        this.starRegions[3] = TextureManager.getInstance().getRegion("star3");
    }

    @Override
    public final String getName() {
        // Gives the level number as text, for example "7", so listeners can tell buttons apart.
        return level + "";
    }

    @Override
    public final boolean select() {
        if(listener != null) {
            Color c = getColor();
            c.r = 0.8F;
            c.g = 0.8F;
            c.b = 0.8F;
        }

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
        Color c = getColor();
        Color temp = batch.getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

        float x = getX();
        float y = getY();

        batch.draw(background, x, y, 55, 81);
        // Two-digit numbers start at x + 5 instead of x + 15 so they fit inside the 55-wide
        // background.
        if(level >= 10) {
            numberFont.draw(batch, level, x + 5, y + 67);
        }else{
            numberFont.draw(batch, level, x + 15, y + 67);
        }
        // The batch color is restored before the stars are drawn, so the star image never dims or
        // fades with the button.
        batch.setColor(temp);
        batch.draw(starRegions[levelCache.getStars()], x - 17, y - 22,
                starRegions[levelCache.getStars()].getRegionWidth(),
                starRegions[levelCache.getStars()].getRegionHeight()
        );
    }
}
