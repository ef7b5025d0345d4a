/*
 * Turns primary-button touches into select and deselect calls on Selectable actors of one stage.
 * Each event is mapped into stage coordinates and hit-tested. A press on a Selectable runs select
 * and is remembered in pressed, and a release over that same actor runs deselect, which notifies
 * its listener. A release anywhere else only undims the pressed actor.
 */
package com.mivinia.jungle.marble.blast.ui;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

public final class TouchHandler extends InputAdapter {
    private Stage stage;
    /**
     * One vector reused for every coordinate conversion.
     */
    private Vector2 point = new Vector2();
    /**
     * The actor whose select ran, until the next release.
     */
    private Selectable pressed = null;

    public TouchHandler(Stage stage) {
        this.stage = stage;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only button 0 is handled; other buttons go to InputAdapter, which returns false.
        if(button == 0) {
            // transform screen coordinates to stage coordinates
            point.set(stage.screenToStageCoordinates(point.set(screenX, screenY)));

            Actor actor = stage.hit(point.x, point.y, true);

            if(actor instanceof Selectable) {
                pressed = ((Selectable)actor);
                return pressed.select();
            }
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        // transform screen coordinates to stage coordinates
        point.set(stage.screenToStageCoordinates(point.set(screenX, screenY)));

        Actor actor = stage.hit(point.x, point.y, true);

        // Drags over a Selectable are reported as handled, though nothing else happens.
        return (actor instanceof Selectable) || super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(button == 0) {
            // transform screen coordinates to stage coordinates
            point.set(stage.screenToStageCoordinates(point.set(screenX, screenY)));

            Actor actor = stage.hit(point.x, point.y, true);

            if(actor instanceof Selectable) {
                // A release over a different Selectable than the pressed one does not count as a
                // click.
                if (actor == pressed) {
                    pressed = null;
                    return ((Selectable) actor).deselect();
                }
            }
            // Released away from the pressed actor: it is undimmed and forgotten, firing nothing.
            if (pressed != null) {
                // The cast holds because pressed only ever comes from stage.hit, which returns
                // actors.
                Color c = ((Actor) pressed).getColor();
                c.r = c.g = c.b = 1.0F;
                pressed = null;
            }
        }

        return super.touchUp(screenX, screenY, pointer, button);
    }
}
