/*
 * Runs one level of a chain-shooter game. A chain of colored balls moves along a path built from
 * quadratic Bezier segments, the player fires balls from a launcher, and three or more touching
 * balls of one color are removed for points. Timer tasks drive the motion in stages: a spawn task
 * fills the chain to the level's length, and an advance task then pushes it one path step per
 * tick. After that, either an end task drains the chain into the end of the path (game over) or a
 * drop task walks the cleared path awarding bonus points (level complete). pause() only raises a
 * flag; each task cancels itself on its next tick and records that resume() must reschedule it,
 * while the static path is shared by all instances and rebuilt by initLevel().
 */
package com.mivinia.jungle.marble.blast.screen;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.app.util.MiscUtils;
import com.mivinia.jungle.marble.blast.BlastGame;
import com.mivinia.jungle.marble.blast.aiming.AllPassScreen;
import com.mivinia.jungle.marble.blast.aiming.BallActor;
import com.mivinia.jungle.marble.blast.aiming.BallBombActor;
import com.mivinia.jungle.marble.blast.aiming.GameOverScreen;
import com.mivinia.jungle.marble.blast.aiming.LabelActor;
import com.mivinia.jungle.marble.blast.aiming.LevelCompleteScreen;
import com.mivinia.jungle.marble.blast.aiming.PauseScreen;
import com.mivinia.jungle.marble.blast.aiming.ScoreDisplay;
import com.mivinia.jungle.marble.blast.aiming.Shooter;
import com.mivinia.jungle.marble.blast.asset.AdShowRecord;
import com.mivinia.jungle.marble.blast.asset.ScoreRenderer;
import com.mivinia.jungle.marble.blast.asset.SoundManager;
import com.mivinia.jungle.marble.blast.asset.TextureManager;
import com.mivinia.jungle.marble.blast.level.Level;
import com.mivinia.jungle.marble.blast.level.LevelManager;
import com.mivinia.jungle.marble.blast.ui.GameStage;

import java.util.HashMap;
import java.util.Iterator;

public class BlastLevel extends GameStage {

    /**
     * Sorted by path index, ascending. Index 0 is the newest ball near the start of the path and
     * the last entry is the ball furthest along; touching balls sit 18 path indices apart.
     * SnapAction inserts balls by this order, and shiftChain, popMatchingGroup and the gap checks
     * all find neighbours by array position.
     */
    private Array<BallActor> marbles;//弹球列表
    private Shooter launcher;//发射器
    /**
     * Created by SpawnTask once the chain is full, cancelled when the chain reaches the end zone
     * or is fully popped, and rescheduled by resume() with the level's advance interval.
     */
    private Timer.Task advanceTask;
    private Timer.Task spawnTask;
    /**
     * Created only when a pop removes every ball left in the chain.
     */
    private Timer.Task dropTask;
    /**
     * Created by shiftChain the first time the leading ball reaches the end zone of the path.
     */
    private Timer.Task endTask;
    /**
     * Each entry is an [x, y] pair in stage coordinates, and a ball's path index is its position
     * in this list. Because the field is static, buildPath in any instance clears and refills it
     * for all of them.
     */
    public static Array<Array<Float>> path = new Array<Array<Float>>();
    //贝塞尔曲线的一些信息
    private int tolerance = 2;
    /**
     * Target size of the initial fill: SpawnTask keeps inserting balls until the chain holds this
     * many. initLevel resets it from the level's chain length.
     */
    private int maxMarbles = 5;// 小球上限
    /**
     * Balls still to be fed into the chain; createMarble decrements it. SpawnTask does not read
     * it, but ChainAdvanceTask stops adding tail balls at zero, and popMatchingGroup starts
     * disabling exhausted colors at zero or below.
     */
    private int shotsLeft = 0;
    //连接
    private int comboCount = 0;//当前链接
    /**
     * Highest comboCount reached so far. comboCount counts consecutive pops: popMatchingGroup
     * raises it on each pop and resets it to 0 once a pop leaves no same-colored join of three or
     * more.
     */
    private int bestCombo = 0;//最好链接
    /**
     * Counts how often comboCount reached exactly 2. DropTask uses it, together with bestCombo, to
     * pick the star rating.
     */
    private int bigCombos = 0;
    /**
     * Path index reached by DropTask's bonus walk. It starts at the leading ball's index at the
     * moment the chain is cleared.
     */
    private int bonusIndex = 0;//奖励球
    /**
     * Gate for firing in touchUp. pause(), the end zone and a full clear turn it off;
     * ChainAdvanceTask turns it back on each tick.
     */
    private boolean canShoot = true;
    /**
     * Balls sitting just ahead of a gap whose ball behind has the same color. act() pulls each one
     * back until it touches, then checks for a pop.
     */
    private Array<BallActor> pendingMarbles = new Array<BallActor>();
    /**
     * Fired balls still in flight, mapped to the launcher rotation at the moment of firing. act()
     * moves each one opposite to that rotation.
     */
    private HashMap<BallActor, Float> flyingMarbles
            = new HashMap<BallActor, Float>();
    /**
     * Maps a landing ball to the chain ball it must push forward. Entries are added when a
     * collision is found and removed by SnapAction when the landing move ends.
     */
    private HashMap<BallActor, BallActor> snapTargets
            = new HashMap<BallActor, BallActor>();
    private TextureManager assets = TextureManager.getInstance();
    private ScoreRenderer scoreDisplay;
    private int score = 0;
    /**
     * Every timer task reads this on each tick. The four resume flags below record which tasks
     * cancelled themselves while paused.
     */
    private boolean paused = false;
    private boolean resumeSpawn = false;
    private boolean resumeAdvance = false;
    private boolean resumeEnd = false;
    private boolean resumeDrop = false;
    /**
     * Stops shiftChain from creating a second end task. ChainAdvanceTask also reads it to keep
     * shooting off once the end has begun.
     */
    private boolean endScheduled = false;
    /**
     * Set by the delayed action from queueForCheck, so the gap pull in act() starts 0.4 s after a
     * ball is queued. It is cleared when the pending list empties.
     */
    private boolean checkPending = false;
    private Level level;
    private LabelActor levelLabel;
    private LabelActor scoreLabel;
    private Image levelText;
    private Image scoreText;

    /**
     * Builds the labels and the launcher first, because initLevel() writes to levelLabel and moves
     * launcher.
     */
    public BlastLevel(int levelNum) {
        level = LevelManager.getInstance().selectLevel(levelNum);

        levelLabel = new LabelActor(Color.WHITE);
        this.addActor(levelLabel);
        scoreLabel = new LabelActor(Color.WHITE);
        scoreLabel.setText("Score:");
           scoreLabel.setPosition(220, 625);
           // When getExtraText() matches the string tested here, the words are drawn as images and
           // the text score label is never added. initLevel then writes only the number into
           // levelLabel; otherwise both labels carry their own words.
           if ("Baidu".equals(BlastGame.instance.getExtraText())) {
            levelText = new Image(assets.getRegion("leveltx"));
            levelText.setPosition(45, 595);
            this.addActor(levelText);
            scoreText = new Image(assets.getRegion("scoretx"));
            scoreText.setPosition(230 , 595);
            this.addActor(scoreText);
            levelLabel.setPosition(135, 625);
        }else{
        levelLabel.setPosition( 45 , 625);
        this.addActor(scoreLabel);
       
        }

        scoreDisplay
                = new ScoreRenderer(TextureManager.getInstance().getRegion("scorenumber"), 50, 55);
        launcher = new Shooter(this);
        this.addActor(launcher);

        initLevel();
    }

    @Override
    public void draw() {
        // Draws the numeric score in a separate batch pass before the stage's actors, so actors
        // are painted over it.
        SpriteBatch spriteBatch = this.getSpriteBatch();
        spriteBatch.begin();
        scoreDisplay.draw(spriteBatch, score, 360, 583);
        spriteBatch.end();
        super.draw();
    }

    //暂停游戏
    public final void pause() {
        // No task is cancelled here. Each task sees the flag on its next tick, cancels itself and
        // sets its resume flag. Shooting stays off until the first ChainAdvanceTask tick after
        // resume().
        paused = true;
        canShoot = false;
    }

    //继续游戏
    public final void resume() {
        // Only tasks that cancelled themselves are rescheduled, with the same intervals they
        // started with. A task that did not tick during the pause is still scheduled and simply
        // carries on.
        paused = false;
        PauseScreen.instance.setVisible(false);
        if (resumeSpawn) {
            Timer.schedule(spawnTask, 0, 0.03f);
            resumeSpawn = false;
        }
        if (resumeAdvance) {
            Timer.schedule(advanceTask, 0, level.getAdvanceInterval());
            resumeAdvance = false;
        }
        if (resumeEnd) {
            Timer.schedule(endTask, 0, 0.03f);
            resumeEnd = false;
        }
        if (resumeDrop) {
            Timer.schedule(dropTask, 0, 0.06f);
            resumeDrop = false;
        }
    }

    //下一关
    public final void nextLevel() {
        // The next level is selected before the rate dialog is offered and the stage is rebuilt
        // from it.
        level = LevelManager.getInstance().advanceLevel();
        BlastGame.instance.showRateDialog();
        initLevel();
    }

    //重新开始
    public final void restart() {
        initLevel();
    }

    //初始化线
    private void initLevel() {
        // Resets score and combo statistics, moves the launcher to the level start and rebuilds
        // the shared path. It then starts a new chain with a single ball and runs SpawnTask every
        // 0.03 s to fill it.
        if ("Baidu".equals(BlastGame.instance.getExtraText())) {
            levelLabel.setText(level.getLevelNumber() + "");
        } else {
            levelLabel.setText("Level:" + level.getLevelNumber());
        }
        score = 0;
        bigCombos = 0;
        bestCombo = 0;
        launcher.setBounds(
                level.getStartPosition().x,
                level.getStartPosition().y,
                launcher.getWidth(),
                launcher.getHeight());
        paused = false;
        Timer.instance().start();
        // The createMarble call below already takes one ball from this count.
        shotsLeft = level.getBallCount();
        maxMarbles = level.getChainLength();
        buildPath(level.getPathPoints());
        marbles = new Array<BallActor>();
        BallActor ball = createMarble();
        // 18 indices is the spacing between touching balls. The first ball therefore starts one
        // spacing into the path, and SpawnTask inserts the next ball when this one reaches 36.
        ball.setPathIndex(18);
        marbles.add(ball);
        this.addActor(ball);
        this.spawnTask = new SpawnTask(this);
        SoundManager.getInstance();
        Timer.schedule(spawnTask, 0, 0.03f);

    }

    private void buildPath(AdShowRecord[] points) {
        // Each consecutive triple of control points yields one quadratic Bezier segment, and
        // segments meet at leg midpoints with a shared tangent direction. The first segment starts
        // at points[0] and the last ends at the final point. For four points: segment 0 runs
        // points[0] → points[1] → mid(points[1], points[2]), and segment 1 runs mid(points[1],
        // points[2]) → points[2] → points[3]. Fewer than three points give an empty path.
        // Midpoints use integer division.
        path.clear();
        for (int next = 0; next < points.length - 2; next++) {
            AdShowRecord p0, p1, p2;
            if (next == 0) {
                p0 = new AdShowRecord(
                        points[0].x,
                        points[0].y);
            } else {
                p0 = new AdShowRecord((points[next].x + points[next + 1].x) / 2,
                        (points[next].y + points[next + 1].y) / 2);
            }
            p1 = new AdShowRecord(
                    points[next + 1].x,
                    points[next + 1].y);
            // True for every segment except the last one, which ends exactly on the final control
            // point.
            if (next <= points.length - 4) {
                p2 = new AdShowRecord((points[next + 1].x + points[next + 2].x) / 2,
                        (points[next + 1].y + points[next + 2].y) / 2);
            } else {
                p2 = new AdShowRecord(
                        points[next + 2].x,
                        points[next + 2].y);
            }
            // Twice the signed area of the triangle p0, p1, p2. A result of zero means the three
            // points are collinear, and the control point is then moved by one unit on each axis
            // before sampling.
            int areaOfTriangle
                    = (p2.x - p0.x) * (p1.y - p0.y)
                    - (p2.y - p0.y) * (p1.x - p0.x);
            if (areaOfTriangle == 0) {//共线点
                p1.x++;
                p1.y++;
            }
            // The samples for i = 1..numberOfSegments are rescaled from a 960x640 layout to the
            // stage size and appended, so all segments form one continuous list. Null samples are
            // skipped.
            int numberOfSegments = MiscUtils.initBezierCurve(p0, p1, p2, tolerance);
            for (int i = 1; i <= numberOfSegments; i++) {
                Array<Float> point = MiscUtils.computeCurvePoints((float) i);
                if (point != null) {
                    float newX = point.get(0);
                    float newY = point.get(1);
                    newX = newX * (getWidth() / 960);
                    newY = newY * (getHeight() / 640);
                    point.set(0, newX);
                    point.set(1, newY);
                    path.add(point);
                }
            }
        }

    }

    /**
     * Swallows the back and escape keys.
     */
    @Override
    public boolean keyDown(int keycode) {
        if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
            return true;
        } else {
            return super.keyDown(keycode);
        }
    }

    @Override
    public void act() {
        // Actor actions run first. A SnapAction that finishes this frame has therefore already
        // inserted its ball and removed its snapTargets entry before the phases below.
        super.act();
        // 飞行小球
        if (!flyingMarbles.isEmpty()) {
            for (Iterator<HashMap.Entry<BallActor, Float>> it = flyingMarbles.entrySet().iterator(); it.hasNext();) {
                HashMap.Entry<BallActor, Float> entry = it.next();
                BallActor marble = entry.getKey();
                // The flight direction is the launcher rotation turned by 180 degrees.
                float angle = entry.getValue() - 180;
                if (marble.getX() > 0 && marble.getX() < getWidth() && marble.getY() > 0 && marble.getY() < getHeight()) {
                    int secondBall;
                    // Takes the first ball in chain order that is within 36 px, which is not
                    // necessarily the nearest one.
                    for (secondBall = 0; secondBall < marbles.size; secondBall++) {
                        double d = Math.sqrt(
                                (marbles.get(secondBall).getX() - marble.getX())
                                * (marbles.get(secondBall).getX() - marble.getX())
                                + (marbles.get(secondBall).getY() - marble.getY())
                                * (marbles.get(secondBall).getY() - marble.getY()));
                        if (d <= 36.0) {
                            break;
                        }
                    }

                    if (secondBall == marbles.size) {
                        marble.setX(marble.getX()
                                + 16.0f * MathUtils.cosDeg(angle));
                        marble.setY(marble.getY()
                                + 16.0f * MathUtils.sinDeg(angle));
                        continue;
                    }

                    // Moves the ball back along its flight line by the overlap. For example, at 30
                    // px apart it moves back 6 px.
                    float d3 = (marbles.get(secondBall).getX() - marble.getX())
                            * (marbles.get(secondBall).getX() - marble.getX())
                            + (marbles.get(secondBall).getY() - marble.getY())
                            * (marbles.get(secondBall).getY() - marble.getY());
                    float d2 = (float) Math.sqrt(d3);
                    marble.setX(marble.getX()
                            - (36.0f - d2)
                            * MathUtils.cosDeg(angle));
                    marble.setY(marble.getY()
                            - (36.0f - d2)
                            * MathUtils.sinDeg(angle));
                    int pathindex;
                    boolean newMarbleOnHead;
                    // Chooses the side of the hit ball to join by comparing distances to the path
                    // points one spacing behind and one spacing ahead, and taking the nearer. With
                    // no point behind the ball goes ahead; with no point ahead it goes behind.
                    if (marbles.get(secondBall).getPathIndex() - 18 >= 0) {
                        float startPX
                                = path.get(
                                        marbles.get(secondBall).getPathIndex()
                                        - 18).get(0);
                        float startPY = path.get(
                                marbles.get(secondBall).getPathIndex()
                                - 18).get(1);
                        float startD = (float) Math.sqrt(
                                (marble.getX() - startPX) * (marble.getX() - startPX)
                                + (marble.getY() - startPY) * (marble.getY() - startPY));
                        if (marbles.get(secondBall).getPathIndex() + 18 < path.size) {
                            startPX = path.get(marbles.get(secondBall).getPathIndex()
                                    + 18).get(0);
                            startPY = path.get(marbles.get(secondBall).getPathIndex()
                                    + 18).get(1);
                            float endD = (float) Math.sqrt(
                                    (marble.getX() - startPX) * (marble.getX() - startPX)
                                    + (marble.getY() - startPY) * (marble.getY() - startPY));
                            newMarbleOnHead = startD > endD;
                        } else {
                            newMarbleOnHead = false;
                        }
                    } else {
                        newMarbleOnHead = true;
                    }
                    // Going ahead, the ball lands one spacing in front of the hit ball. If the
                    // next ball is less than two spacings beyond the hit ball, it would overlap
                    // and becomes the ball to push.
                    if (newMarbleOnHead) {//如果球在头部
                        pathindex = marbles.get(secondBall).getPathIndex() + 18;
                        if (secondBall + 1 < marbles.size
                                && marbles.get(secondBall + 1).getPathIndex() - marbles.get(secondBall).getPathIndex() < 36) {
                            snapTargets.put(marble, marbles.get(secondBall + 1));
                        }
                        //如果球在尾部
                    } else {
                        // Going behind next to a close previous ball, the new ball takes the slot
                        // one spacing after that ball and the hit ball is pushed. Otherwise it
                        // takes the hit ball's own index and the hit ball is pushed ahead of it.
                        if (secondBall - 1 >= 0
                                && marbles.get(secondBall).getPathIndex() - marbles.get(secondBall - 1).getPathIndex() < 36) {
                            pathindex = marbles.get(secondBall - 1).getPathIndex() + 18;
                            snapTargets.put(marble, marbles.get(secondBall));
                        } else {
                            pathindex = marbles.get(secondBall).getPathIndex();
                            snapTargets.put(marble, marbles.get(secondBall));
                        }
                    }

                    float posX = path.get(pathindex).get(0);
                    float posY = path.get(pathindex).get(1);
                    // During this 0.08 s move the ball is in neither list; the snap phase below
                    // pushes the target out of its way. SnapAction inserts the ball into the chain
                    // when the move ends.
                    MoveToAction newAction = new MoveToAction();
                    newAction.setDuration(0.08f);
                    newAction.setPosition(posX, posY);
                    marble.addAction(Actions.sequence(newAction, new SnapAction(this, marble, pathindex)));
                    it.remove();
                } else {
                    // A ball leaving the stage is dropped and has no effect on the chain.
                    this.getRoot().removeActor(marble);
                    it.remove();
                }
            }
        }
        // 将小球移动到最近球
        if (snapTargets.size() != 0) {
            for (Iterator<HashMap.Entry<BallActor, BallActor>> it = snapTargets.entrySet().iterator(); it.hasNext();) {
                HashMap.Entry<BallActor, BallActor> entry = it.next();
                BallActor marble = entry.getKey();
                BallActor target = entry.getValue();
                boolean expandChain
                        = (float) Math.sqrt((marble.getX() - target.getX()) * (marble.getX() - target.getX())
                        + (marble.getY() - target.getY()) * (marble.getY() - target.getY()))
                        < 36;
                int indexesShifted = 0;
                while (expandChain && target.getPathIndex() + indexesShifted + 1 < path.size) {
                    indexesShifted++;
                    float newX
                            = path.get(target.getPathIndex() + indexesShifted).get(0)
                            - marble.getX();
                    float newY
                            = path.get(target.getPathIndex() + indexesShifted).get(1)
                            - marble.getY();
                    expandChain = (float) Math.sqrt(newX * newX + newY * newY)
                            < 36;
                }
                // The target may already have been popped, in which case there is nothing to push.
                int index = marbles.indexOf(target, true);
                if (index != -1) {
                    shiftChain(index, indexesShifted);

                }
            }
        }

        // 统计
        if (checkPending) {
            //这里就是消球的地方
            if (pendingMarbles.size > 0) {
                // Pulls each queued ball, plus everything touching ahead of it, back by at most 3
                // indices per frame until it is one spacing behind... rather, one spacing ahead of
                // its same-colored predecessor, then tries a pop there. A gap of 30 closes as 30 →
                // 27 → 24 → 21 → 18 over four frames. A queued ball whose predecessor has a
                // different color is simply removed from the queue.
                for (Iterator<BallActor> it = pendingMarbles.iterator(); it.hasNext();) {
                    BallActor marble = it.next();
                    int marbleIndex = marbles.indexOf(marble, true);
                    if (marbleIndex - 1 >= 0) {
                        if (marble.getBallIndex() == marbles.get(marbleIndex - 1).getBallIndex()) {
                            int diff;
                            if (marble.getPathIndex() - marbles.get(marbleIndex - 1).getPathIndex() > 21) {
                                diff = 3;
                            } else {
                                diff = marble.getPathIndex() - marbles.get(marbleIndex - 1).getPathIndex() - 18;
                            }
                            shiftChain(marbleIndex, -diff);
                            if (marble.getPathIndex() - marbles.get(marbleIndex - 1).getPathIndex() <= 18) {
                                it.remove();
                                if (pendingMarbles.size == 0) {
                                    checkPending = false;
                                }
                                popMatchingGroup(marbleIndex - 1, true);
                            }
                        } else {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // Aiming is ignored while any overlay screen is visible. The event is still passed on to
        // the stage so that the overlay's own actors receive it.
        if (!LevelCompleteScreen.instance.isVisible()
                && !GameOverScreen.instance.isVisible()
                && !AllPassScreen.instance.isVisible()
                && !PauseScreen.instance.isVisible()) {
            launcher.aimAt(x, y);
        }
        return super.touchDown(x, y, pointer, button);
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        if (!LevelCompleteScreen.instance.isVisible()
                && !GameOverScreen.instance.isVisible()
                && !AllPassScreen.instance.isVisible()
                && !PauseScreen.instance.isVisible()) {
            launcher.aimAt(x, y);
        }
        return super.touchDragged(x, y, pointer);
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // On release the launcher fires only if shooting is allowed and the launcher reports
        // ready.
        if (!LevelCompleteScreen.instance.isVisible()
                && !GameOverScreen.instance.isVisible()
                && !AllPassScreen.instance.isVisible()
                && !PauseScreen.instance.isVisible()) {
            launcher.aimAt(x, y);
            if (canShoot && launcher.isReady()) {
                float rotation = launcher.getRotation();
                // The spawn point is the local offset (-19.5, -1.0) rotated by the launcher angle,
                // plus 49.5 on both axes, added to the launcher position. At rotation 0 this gives
                // launcher x + 30 and launcher y + 48.5.
                BallActor marble = launcher.swapBalls();
                float cos = MathUtils.cosDeg(rotation);
                float sin = MathUtils.sinDeg(rotation);
                marble.setX(launcher.getX() + (-19.5f * cos
                        - -1.0f * sin
                        + 49.5f));
                marble.setY(cos * -1.0f
                        + sin * -19.5f
                        + 49.5f + launcher.getY());
                this.addActor(marble);
                // Storing the rotation lets act() move the ball along the same line on every
                // frame.
                flyingMarbles.put(marble, rotation);
                SoundManager.getInstance().playEffect(10);
            }
        }
        return super.touchUp(x, y, pointer, button);
    }

    final BallActor createMarble() {
        // Every ball that enters the chain is created here, so shotsLeft counts balls issued to
        // the chain. The new ball's color is also enabled on the launcher.
        shotsLeft--;
        int ballIndex = MiscUtils.randomBallIndex();
        BallActor ball = new BallActor(ballIndex);
        launcher.enableBall(ballIndex);
        return ball;
    }
    //收紧

    // 设置关卡结束的动作
    private void shiftChain(int baseIndex, int shift) {
        // Finds the run of touching balls starting at baseIndex by walking forward while the next
        // ball is at most 18 indices ahead, pushing any overlapping ball to exactly 18 ahead of
        // its predecessor. It then adds shift (negative pulls back) to every ball in the run;
        // balls beyond the first gap stay put until the tail catches up. Example: indices 18, 36,
        // 50, 90 from base 0 → 50 becomes 54, the run is the first three balls, and 90 is
        // untouched.
        int last = baseIndex;
        Array<BallActor> chain = new Array<BallActor>();
        for (chain.add(marbles.get(baseIndex));
                last < marbles.size - 1
                && marbles.get(last + 1).getPathIndex() - marbles.get(last).getPathIndex()
                <= 18; last++) {
            if (marbles.get(last + 1).getPathIndex()
                    - marbles.get(last).getPathIndex()
                    < 18) {
                marbles.get(last + 1).setPathIndex(
                        marbles.get(last).getPathIndex() + 18);
            }
            chain.add(marbles.get(last + 1));
        }
        for (int i = 0; i < chain.size; i++) {
            chain.get(i).setPathIndex(chain.get(i).getPathIndex() + shift);
        }
        //结束的地方
        if (marbles.get(marbles.size - 1).getPathIndex() >= path.size - 19) {
            canShoot = false;
            advanceTask.cancel();
            if (!endScheduled) {
                endTask = new Timer.Task() {
                    @Override
                    public void run() {
                        if (paused) {
                            this.cancel();
                            resumeEnd = true;
                        } else {
                            // Walks the chain backwards so removals do not shift entries not yet
                            // visited. Balls past the end zone are removed and the rest move 12
                            // indices forward; when the chain is empty, the game-over screen is
                            // shown.
                            for (int i = marbles.size - 1; i >= 0; i--) {
                                if (marbles.get(i).getPathIndex() > path.size - 19) {
                                    getRoot().removeActor(marbles.get(i));
                                    marbles.removeIndex(i);
                                    if (marbles.size == 0) {
                                        endTask.cancel();
                                        endScheduled = false;
                                        launcher.clearEnabled();
                                        canShoot = false;
                                        SoundManager.getInstance().playGameOver();
                                        GameOverScreen.instance.setVisible(true);
                                        BlastGame.instance.showInterstitial();
                                    }
                                } else {
                                    marbles.get(i).setPathIndex(marbles.get(i).getPathIndex() + 12);
                                }
                            }
                        }
                    }
                };
                Timer.schedule(endTask, 0, 0.03f);
                endScheduled = true;

            }
        }
    }

    // 显示分数
    private int popMatchingGroup(int atIndex, boolean doPop) {
        // Collects same-colored neighbours of atIndex, first to the right and then to the left.
        // With doPop, a gap wider than 19 indices stops the scan, so only touching balls count and
        // a group of three or more is removed. Without doPop, gaps are ignored and the size of the
        // whole same-colored run is only counted. Both modes return the group size.
        Array<BallActor> group = new Array<BallActor>();
        group.add(marbles.get(atIndex));
        int ballIndex = marbles.get(atIndex).getBallIndex();
        int rightIndex = atIndex + 1;
        while (rightIndex < marbles.size
                && marbles.get(rightIndex).getBallIndex() == ballIndex) {
            if (marbles.get(rightIndex).getPathIndex()
                    - marbles.get(rightIndex - 1).getPathIndex()
                    <= 19) {
                group.add(marbles.get(rightIndex));
                rightIndex++;
            } else if (doPop) {
                break;
            } else {
                group.add(marbles.get(rightIndex));
                rightIndex++;
            }
        }
        int leftIndex = atIndex - 1;
        while (leftIndex >= 0
                && marbles.get(leftIndex).getBallIndex() == ballIndex) {
            if (marbles.get(leftIndex + 1).getPathIndex()
                    - marbles.get(leftIndex).getPathIndex()
                    <= 19) {
                group.add(marbles.get(leftIndex));
                leftIndex--;
            } else if (doPop) {
                break;
            } else {
                group.add(marbles.get(leftIndex));
                leftIndex--;
            }
        }
        // leftIndex now points at the leftmost group member. After the group is removed, that
        // index holds the first ball ahead of the new gap.
        int matches = group.size;
        leftIndex++;
        if (matches > 2 && doPop) {
            comboCount++;
            if (comboCount == 2) {
                bigCombos++;
            }
            for (int i = 0; i < group.size; i++) {
                BallActor killMe = group.get(i);
                // Points grow with a ball's position in the group (atIndex first, then rightwards,
                // then leftwards) and with the combo. Three balls at comboCount 1 score 10 + 20 +
                // 30 = 60; at comboCount 2 they score 120. Each popup shows that ball's share.
                score += 10 * (i + 1) * (comboCount);
                int points = comboCount * (10 * (i + 1));
                showScorePopup(
                        points,
                        path.get(killMe.getPathIndex()).get(0),
                        path.get(killMe.getPathIndex()).get(1) + 36);
                int bigBallHue = killMe.getBallIndex();
                float bigBallX = path.get(killMe.getPathIndex()).get(0);
                float bigBallY = path.get(killMe.getPathIndex()).get(1);
                // Each removed ball leaves a burst actor in its color's sprite row. The burst
                // steps through columns 1 to 3 at 0.06 s intervals and then removes itself.
                final BallBombActor bigBall = new BallBombActor();
                bigBall.setPosition(bigBallX, bigBallY);
                bigBall.setRow(bigBallHue);
                this.addActor(bigBall);
                final BurstFrame1 action1 = new BurstFrame1(this, bigBall);
                final BurstFrame2 action2 = new BurstFrame2(this, bigBall);
                final BurstFrame3 action3 = new BurstFrame3(this, bigBall);
                final BurstRemoveAction action4 = new BurstRemoveAction(this, bigBall);
                float interval = 0.06f;
                bigBall.addAction(Actions.sequence(Actions.delay(interval),
                        action1, Actions.delay(interval), action2,
                        Actions.delay(interval), action3, Actions.delay(interval), action4));
            }

            SoundManager.getInstance().playEffect(comboCount);
            // Popping the whole chain clears the level. The bonus walk starts from the leading
            // ball's index, read before the group is removed, and DropTask then runs every 0.06 s.
            if (marbles.size == group.size) {
                canShoot = false;

                bonusIndex = marbles.get(marbles.size - 1).getPathIndex();
                dropTask = new DropTask(this);
                launcher.clearEnabled();
                //整个系列都完成
                advanceTask.cancel();
                canShoot = false;


                Timer.schedule(dropTask, 0, 0.06f);
            }

            for (int i = 0; i < group.size; i++) {
                getRoot().removeActor(group.get(i));
                marbles.removeValue(group.get(i), true);
            }
            // Once no more balls will be issued, a color missing from both the chain and the balls
            // in flight is disabled on the launcher.
            if (shotsLeft <= 0) {

                int colorShotOut = group.get(0).getBallIndex();
                boolean colorOut = true;
                for (int g = 0; g < marbles.size; g++) {
                    if (marbles.get(g).getBallIndex() == colorShotOut) {
                        colorOut = false;
                        break;
                    }
                }
                if (colorOut) {
                    for (Iterator<HashMap.Entry<BallActor, Float>> it = flyingMarbles.entrySet().iterator(); it.hasNext();) {
                        HashMap.Entry<BallActor, Float> entry = it.next();
                        if (entry.getKey().getBallIndex() == colorShotOut) {
                            colorOut = false;
                            break;
                        }
                    }
                }
                if (colorOut) {
                    launcher.disableBall(colorShotOut);

                }
            }
            // If the balls on both sides of the new gap share a color, the gap is queued to close.
            // The combo carries on only if that color's run, counted across gaps, already has
            // three or more balls; otherwise bestCombo is updated and the streak resets.
            if (leftIndex - 1 >= 0 && leftIndex < marbles.size
                    && marbles.get(leftIndex - 1).getBallIndex() == marbles.get(leftIndex).getBallIndex()) {
                int additional = popMatchingGroup(leftIndex, false);
                if (additional < 3) {

                    if (comboCount > bestCombo) {
                        bestCombo = comboCount;
                    }
                    comboCount = 0;
                }
                queueForCheck(marbles.get(leftIndex));

            } else {
                if (comboCount > bestCombo) {
                    bestCombo = comboCount;

                }
                comboCount = 0;
            }
        }
        return matches;
    }

    private void queueForCheck(BallActor marble) {
        // The ball is queued at once, but the pull in act() begins only after a 0.4 s stage action
        // sets checkPending. Each call adds another such action.
        pendingMarbles.add(marble);
        DelayAction delay = new DelayAction();
        delay.setTime(0.4f);
        this.addAction(Actions.sequence(delay, new Action() {

            @Override
            public boolean act(float f) {
                checkPending = true;
                return true;
            }
        }));
    }

    final void showScorePopup(int score, float x, float y) {
        // The popup rises 100 px while fading to alpha 0.2 over 2 s, and is then removed from the
        // stage.
        final ScoreDisplay display = new ScoreDisplay();
        display.setText("" + score);
        display.setPosition(x, y);
        display.setScale(0.6f);
        this.addActor(display);
        display.getColor().a = 1;
        AlphaAction alha = Actions.alpha(0.2f, 2);
        Action remove = new Action() {

            @Override
            public boolean act(float f) {
                getRoot().removeActor(display);
                return false;
            }
        };
        display.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(x, y + 100, 2), alha), remove));
    }

    /**
     * Fill phase, every 0.03 s: while the chain is shorter than maxMarbles, every ball advances 3
     * indices, and a new ball is inserted at 18 when the tail reaches exactly 36. Starting from
     * 18, that takes 6 ticks, so a ball enters about every 0.18 s. Once the chain is full, the
     * task cancels itself, calls launcher.initBalls() and starts ChainAdvanceTask at the level's
     * advance interval.
     */
    static final class SpawnTask extends Timer.Task {

        private BlastLevel board;

        SpawnTask(BlastLevel board) {
            this.board = board;
        }

        @Override
        public void run() {
            if (board.paused) {
                this.cancel();
                board.resumeSpawn = true;
            } else {
                if (board.marbles.size < board.maxMarbles) {
                    for (int i = 0; i < board.marbles.size; i++) {
                        board.marbles.get(i).setPathIndex(
                                board.marbles.get(i).getPathIndex()
                                + 3);
                    }
                    if (board.marbles.get(0).getPathIndex() == 36) {
                        BallActor marble = board.createMarble();
                        board.marbles.insert(0, marble);
                        board.addActor(marble);
                        marble.setPathIndex(18);
                    }
                } else {
                    board.spawnTask.cancel();
                    board.launcher.initBalls();
                    board.advanceTask = new ChainAdvanceTask(board);
                    SoundManager.getInstance();
                    Timer.schedule(board.advanceTask, 0, board.level.getAdvanceInterval());
                }
            }
        }
    }

    /**
     * Last step of a cleared level, run 0.5 s after DropTask finishes: it plays the pass sound and
     * shows the level-complete screen along with an interstitial.
     */
    static final class LevelClearAction extends Action {

        LevelClearAction(BlastLevel board) {
        }

        @Override
        public boolean act(float f) {
            SoundManager.getInstance().playGamePass();
            LevelCompleteScreen.instance.setVisible(true);
            BlastGame.instance.showInterstitial();
            return true;
        }
    }

    /**
     * BurstFrame1 to BurstFrame3 each set the burst actor to their sprite column and return true,
     * so the enclosing sequence moves on to its next delay.
     */
    static final class BurstFrame1 extends Action {

        private BallBombActor burst;

        BurstFrame1(BlastLevel board, BallBombActor burst) {
            this.burst = burst;
        }

        @Override
        public boolean act(float f) {
            burst.setColumn(1);
            return true;
        }
    }

    static final class BurstFrame2 extends Action {

        private BallBombActor burst;

        BurstFrame2(BlastLevel board, BallBombActor burst) {
            this.burst = burst;
        }

        @Override
        public boolean act(float f) {
            burst.setColumn(2);
            return true;
        }
    }

    static final class BurstFrame3 extends Action {

        private BallBombActor burst;

        BurstFrame3(BlastLevel board, BallBombActor burst) {
            this.burst = burst;
        }

        @Override
        public boolean act(float f) {
            burst.setColumn(3);
            return true;
        }
    }

    /**
     * Final step of the burst sequence: takes the burst actor off the stage.
     */
    static final class BurstRemoveAction extends Action {

        private BallBombActor burst;
        private BlastLevel board;

        BurstRemoveAction(BlastLevel board, BallBombActor burst) {
            this.board = board;
            this.burst = burst;
        }

        @Override
        public boolean act(float f) {
            board.getRoot().removeActor(burst);
            return true;
        }
    }

    /**
     * Steady phase: each tick pushes the run of balls touching the tail forward by one index
     * through shiftChain, which also runs the end check. While balls remain to be issued, a new
     * tail ball is added at 18 once the tail reaches 36 or more.
     */
    static final class ChainAdvanceTask extends Timer.Task {

        private BlastLevel board;

        ChainAdvanceTask(BlastLevel board) {
            this.board = board;
        }

        @Override
        public void run() {
            if (board.paused) {
                this.cancel();
                board.resumeAdvance = true;
            } else {
                if (board.marbles.size != 0) {
                    board.shiftChain(0, 1);
                    if (board.marbles.first().getPathIndex() >= 36
                            && board.shotsLeft > 0) {
                        BallActor marble = board.createMarble();
                        board.marbles.insert(0, marble);
                        marble.setPathIndex(18);
                        board.addActor(marble);
                    }
                }
                // pause() clears canShoot, and this tick is what sets it again, unless the chain
                // has reached the end.
                board.canShoot = !board.endScheduled;
            }
        }
    }

    /**
     * Runs when the landing move ends. It inserts the ball at its snap index while keeping
     * path-index order, queues a gap pull for any same-colored neighbour more than 19 indices
     * away, then tries to pop around the new ball.
     */
    static final class SnapAction extends Action {

        private BallActor marble;
        private int snapIndex;
        private BlastLevel board;

        SnapAction(BlastLevel board, BallActor marble, int snapIndex) {
            this.board = board;
            this.marble = marble;
            this.snapIndex = snapIndex;
        }

        @Override
        public boolean act(float f) {
            // first ball further along the path than the snap point, else the end
            int index = 0;
            for (; index < board.marbles.size; index++) {
                if (board.marbles.get(index).getPathIndex() > snapIndex) {
                    break;
                }
            }
            board.snapTargets.remove(marble);
            marble.setPathIndex(snapIndex);
            board.marbles.insert(index, marble);
            // Same color behind but not touching: the new ball itself is queued, so it is pulled
            // back onto that ball.
            if (index - 1 >= 0
                    && board.marbles.get(index - 1).getBallIndex()
                    == board.marbles.get(index).getBallIndex()
                    && board.marbles.get(index).getPathIndex()
                    - board.marbles.get(index - 1).getPathIndex()
                    > 19) {
                board.queueForCheck(board.marbles.get(index));
            }
            // Same color ahead but not touching: that neighbour is queued, so it is pulled back
            // onto the new ball.
            if (index + 1 < board.marbles.size
                    && board.marbles.get(index + 1).getBallIndex()
                    == board.marbles.get(index).getBallIndex()
                    && board.marbles.get(index + 1).getPathIndex()
                    - board.marbles.get(index).getPathIndex()
                    > 19) {
                board.queueForCheck(board.marbles.get(index + 1));
            }
            board.popMatchingGroup(index, true);
            return true;
        }
    }

    /**
     * Bonus walk after a full clear: every 0.06 s, while the next step stays below the end zone
     * (path.size - 19), bonusIndex advances one spacing and awards 10 points with a popup. With
     * path.size 1000 and bonusIndex 940, it awards at 958 and 976, then finishes because 994 is
     * not below 981.
     */
    static final class DropTask extends Timer.Task {

        private BlastLevel board;

        DropTask(BlastLevel board) {
            this.board = board;
        }

        @Override
        public void run() {
            if (board.paused) {
                this.cancel();
                board.resumeDrop = true;
            } else if (board.bonusIndex + 18 < path.size - 19) {
                // walk the rest of the path, awarding bonus points
                board.score += 10;
                board.bonusIndex += 18;
                board.showScorePopup(10, 10.0f + path.get(board.bonusIndex).get(0),
                        path.get(board.bonusIndex).get(1));
            } else {
                // Stars depend on the level band. Meeting both the bigCombos and bestCombo
                // thresholds gives 3, meeting one gives 2, meeting neither gives 1; levels outside
                // 1 to 25 always get 1. Level 5 with bigCombos 5 and bestCombo 2 gets 2 stars.
                int stars = 3;
                board.level.setScore(board.score);
                int l = board.level.getLevelNumber();
                int b = board.bigCombos;
                int c = board.bestCombo;
                if (l > 0 && l <= 3) {
                    if (b >= 3 && c >= 3) {
                        stars = 3;
                    } else if (b >= 3 || c >= 3) {
                        stars = 2;
                    } else {
                        stars = 1;
                    }
                } else if (l >= 4 && l <= 6) {
                    if (b >= 5 && c >= 3) {
                        stars = 3;
                    } else if (b >= 5 || c >= 3) {
                        stars = 2;
                    } else {
                        stars = 1;
                    }
                } else if (l >= 7 && l <= 10) {
                    if (b >= 6 && c >= 3) {
                        stars = 3;
                    } else if (b >= 6 || c >= 3) {
                        stars = 2;
                    } else {
                        stars = 1;
                    }
                } else if (l >= 11 && l <= 16) {
                    if (b >= 8 && c >= 4) {
                        stars = 3;
                    } else if (b >= 8 || c >= 4) {
                        stars = 2;
                    } else {
                        stars = 1;
                    }
                } else if (l >= 17 && l <= 21) {
                    if (b >= 10 && c >= 5) {
                        stars = 3;
                    } else if (b >= 10 || c >= 5) {
                        stars = 2;
                    } else {
                        stars = 1;
                    }
                } else if (l >= 22 && l <= 25) {
                    if (b >= 12 && c >= 6) {
                        stars = 3;
                    } else if (b >= 12 || c >= 6) {
                        stars = 2;
                    } else {
                        stars = 1;
                    }
                } else {
                    stars = 1;
                }
                // Stores the stars, unlocks and saves progress, stops this task, and schedules
                // LevelClearAction after 0.5 s.
                board.level.setStars(stars);
                LevelCompleteScreen.instance.setStarCount(board.level.getStars());
                BlastGame.instance.logEvent("level" + board.level.getLevelNumber());
                LevelManager.getInstance().unlockNextLevel();

                BlastGame.instance.saveLevelProgress();
                board.dropTask.cancel();
                LevelClearAction action = new LevelClearAction(board);
                board.addAction(Actions.sequence(Actions.delay(0.5f), action));
            }
        }
    }
}
