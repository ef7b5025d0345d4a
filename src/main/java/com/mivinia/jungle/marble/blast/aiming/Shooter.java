/*
 * Runs the aiming launcher: a background and a rotating arrow, plus the ball about to be fired and
 * the next one waiting beside it. The caller sets bounds (which fix the rotation pivot), enables
 * the ball indexes in play, then calls initBalls. After that, aimAt turns the whole group toward a
 * touch, swapBalls hands out the current ball and moves the queue forward, and disableBall drops
 * an index and replaces any held ball of that index. Every new ball comes from randomEnabledBall,
 * which draws only from indexes whose flag is set.
 */
package com.mivinia.jungle.marble.blast.aiming;

import com.app.util.MiscUtils;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.mivinia.jungle.marble.blast.screen.BlastLevel;

public final class Shooter extends Group {
    /**
     * Center of the bounds in parent coordinates. Only setBounds sets it, so moving or resizing
     * the group any other way leaves it stale for aimAt.
     */
    private float pivotX = 0.0F;
    private float pivotY = 0.0F;

    /**
     * Becomes true once initBalls has placed both balls.
     */
    private boolean ready = false;
    /**
     * One flag per ball index 0 to 4; randomEnabledBall only creates balls whose flag is true.
     */
    private boolean enabled0 = false;
    private boolean enabled1 = false;
    private boolean enabled2 = false;
    private boolean enabled3 = false;
    private boolean enabled4 = false;

    private BallActor currentBall;
    private BallActor queuedBall;
    private BlastLevel stage;
    private ShooterBackgroundActor base;
    private ShooterActor arrow;

    /**
     * Reused by aimAt for every touch instead of allocating a new vector.
     */
    private Vector2 target = new Vector2();

    public Shooter(BlastLevel stage) {
        this.stage = stage;

        this.base = new ShooterBackgroundActor();
        this.addActor(base);

        this.arrow = new ShooterActor();
        // The arrow takes the background's size and spins about its center; the group copies that
        // size and origin so rotating the whole shooter turns it about the same point.
        this.arrow.setSize(base.getWidth(), base.getHeight());
        this.arrow.setOrigin(base.getWidth() / 2.0F, base.getHeight() / 2.0F);
        this.addActor(arrow);

        this.setSize(arrow.getWidth(), arrow.getHeight());
        this.setOrigin(arrow.getOriginX(), arrow.getOriginY());
    }

    /**
     * Needs at least one index enabled, or randomEnabledBall never returns. The y value centers a
     * 36-unit span vertically: with height 100 it gives 32. The queued ball sits at x 70 under the
     * arrow, and the current ball at x 30 is added last, so it is drawn above the arrow.
     */
    public final void initBalls() {
        //add a queued ball
        queuedBall = randomEnabledBall();
        queuedBall.setPosition(70, (this.getHeight() - 36.0F) / 2.0F);
        addActor(queuedBall);
        // Reorders the queued ball to sit just before the arrow in the child list, so the arrow is
        // drawn over it.
        addActorBefore(arrow, queuedBall);


        //add a current ball
        currentBall = randomEnabledBall();
        currentBall.setPosition(30, (this.getHeight() - 36.0F) / 2.0F);
        addActor(currentBall);

        this.ready = true;
    }

    public final void clearEnabled() {
        this.enabled0 = false;
        this.enabled1 = false;
        this.enabled2 = false;
        this.enabled3 = false;
        this.enabled4 = false;
    }

    public final void enableBall(int ballIndex) {
        if (ballIndex == 0) {
            this.enabled0 = true;
        }
        if (ballIndex == 1) {
            this.enabled1 = true;
        }
        if (ballIndex == 2) {
            this.enabled2 = true;
        }
        if (ballIndex == 3) {
            this.enabled3 = true;
        }
        if (ballIndex == 4) {
            this.enabled4 = true;
        }
    }

    /**
     * Besides the bounds, stores their center as the aiming pivot: setBounds(100, 50, 80, 60)
     * gives pivot (140, 80).
     */
    @Override
    public final void setBounds(float x, float y, float width, float height) {
        this.setX(x);
        this.setY(y);
        this.setWidth(width);
        this.setHeight(height);

        this.pivotX = x + (width / 2.0F);
        this.pivotY = y + (height / 2.0F);
    }

    /**
     * Removes the current ball from the group and returns it to the caller. The queued ball moves
     * to the x 30 slot and is brought to the front, above the arrow, and a new random enabled ball
     * takes the x 70 slot under the arrow. initBalls must have run first.
     */
    public final BallActor swapBalls() {
        BallActor swap = this.currentBall;

        this.removeActor(currentBall);

        this.currentBall = queuedBall;
        currentBall.setPosition(30, (this.getHeight() - 36.0F) / 2.0F);
        currentBall.toFront();

        queuedBall = randomEnabledBall();
        queuedBall.setPosition(70, (this.getHeight() - 36.0F) / 2.0F);
        queuedBall.toFront();

        addActor(queuedBall);
        addActorBefore(arrow, queuedBall);

        return swap;
    }

    public final boolean isReady() {
        return this.ready;
    }

    /**
     * Converts the touch to stage coordinates, makes it relative to the pivot, and sets the
     * rotation to 180 degrees plus the angle of that offset. For example, a touch straight right
     * of the pivot gives an angle of 0 and a rotation of 180; a touch straight above gives 90 and
     * 270.
     */
    public final void aimAt(int screenX, int screenY) {
        this.target.set(screenX, screenY);
        this.target.set(stage.screenToStageCoordinates(this.target));

        //Align the vector to the pivot of the actor(base)
        this.target.x -= this.pivotX;
        this.target.y -= this.pivotY;

        this.setRotation(180.0F + MathUtils.radiansToDegrees * MathUtils.atan2(this.target.y, this.target.x));
    }

    /**
     * Draws random indexes until one has its flag set; indexes outside 0 to 4 fall through the
     * switch and are retried. With no flag set, the loop never ends.
     */
    private BallActor randomEnabledBall() {
        BallActor b = null;
        while (b == null) {
            int pos = MiscUtils.randomBallIndex();
            switch (pos) {
                case 0:
                    if (enabled0) {
                        b = new BallActor(pos);
                    }
                    break;
                case 1:
                    if (enabled1) {
                        b = new BallActor(pos);
                    }
                    break;
                case 2:
                    if (enabled2) {
                        b = new BallActor(pos);
                    }
                    break;
                case 3:
                    if (enabled3) {
                        b = new BallActor(pos);
                    }
                    break;
                case 4:
                    if (enabled4) {
                        b = new BallActor(pos);
                    }
                    break;
            }
        }
        return b;
    }

    /**
     * Indexes outside 0 to 4 change no flag.
     */
    public final void disableBall(int index) {
        switch (index) {
            case 0:
                enabled0 = false;
                break;
            case 1:
                enabled1 = false;
                break;
            case 2:
                enabled2 = false;
                break;
            case 3:
                enabled3 = false;
                break;
            case 4:
                enabled4 = false;
                break;
        }
        // Replacement happens only while some index stays enabled, which keeps randomEnabledBall
        // from looping forever; when the last one is disabled, the held balls stay as they are.
        // Both balls are read here, so initBalls must have run.
        if (enabled0 || enabled1 || enabled2 || enabled3 || enabled4) {
            if (this.currentBall.getBallIndex() == index) {
                this.removeActor(currentBall);

                this.currentBall = randomEnabledBall();
                currentBall.setPosition(30, (this.getHeight() - 36.0F) / 2.0F);
                currentBall.toFront();
                addActor(currentBall);
            }
            if(this.queuedBall.getBallIndex() == index) {
                this.removeActor(queuedBall);

                this.queuedBall = randomEnabledBall();
                queuedBall.setPosition(70, (this.getHeight() - 36.0F) / 2.0F);

                addActorBefore(arrow, queuedBall);
            }
        }
    }
}
