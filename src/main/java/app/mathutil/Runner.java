/*
 * Simulates one player runner on a tile map whose units are 512 per tile, and draws it. Each
 * update() either plays the finish sequence in advanceState, waits out the crash animation and
 * restarts the stage, or runs the normal path. On the normal path it expires timed events, reads a
 * direction from GameState.findMinTimerIndex, lets handleAction take a jump, and lets move compute
 * a candidate position. move hands that position to probeCollision row by row, then to
 * adjustPosition, and checkObstacles refreshes onLadder and slipping for the next update. draw
 * reads the flags these steps leave behind and clears the one-shot animation flags itself.
 * addEvent, processEvents and removeEvent share the events vector and the effect flags it switches
 * on and off.
 */
package app.mathutil;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Movement, tile collision and timed effects of one runner. A tile is 512 units, and per-level
 * values come from Config indexed by GameState.character, the character.
 */
public final class Runner extends Sprite {

    /**
     * Horizontal step added to x per update. Its sign follows direction, and its size is capped by
     * Config.maxWalkSpeeds for the character.
     */
    private int speedX;
    /**
     * Vertical step, used while falling and in finish phases 2 and 3; it grows by 64 per update in
     * both.
     */
    private int speedY;
    /**
     * Collision width used by probeCollision and adjustPosition (two tiles). checkObstacles and
     * the left bound in adjustPosition use hitboxWidth instead.
     */
    public int width;
    public int hitboxHeight;
    public int upperHitboxWidth;
    public int upperHitboxHeight;
    /**
     * Candidate x written by move. adjustPosition, findEdgeX or probeCollision decide whether x
     * takes it.
     */
    private int nextX;
    /**
     * Candidate y that probeCollision tests. It may also hold a row number after a division by
     * 512, just before y is set from it.
     */
    private int probeY;
    private boolean falling;
    /**
     * Recomputed on every update by checkObstacles. adjustPosition reads it to pick between the
     * ladder rules and the ground rules.
     */
    public boolean onLadder;
    private boolean moving;
    private boolean climbing;
    private boolean jumping;
    private boolean landing;
    private boolean steppingUp;
    /**
     * Set by checkObstacles from moving strips or hazard tiles. While set, move changes speedX by
     * 32 per step instead of at once.
     */
    private boolean slipping;
    /**
     * Set by event 15 and cleared when that event expires, is removed, or event 6 is added. While
     * set, checkEnd returns false and draw blinks the runner.
     */
    private boolean stunned;
    public boolean boosted;
    /**
     * Set together with cooldown by event 6. Both are cleared by removeEvent(6), which checkEnd
     * calls once invincibleTime runs out.
     */
    private boolean invincible;
    private boolean cooldown;
    /**
     * Starts at 100. In the shown code it only changes to 0, at the end of finish phase 3.
     */
    public int life;
    /**
     * Entries are long[2] holding an event id and an absolute expiry time. addEvent creates the
     * vector on first use, so it is null until then.
     */
    public Vector events;
    public int index;
    /**
     * Set to the delay argument of event 17, then decremented by every non-boosted jump input.
     */
    private int jumpsLeft;
    /**
     * Counts checkEnd calls while invincible; it is set from the value argument of event 6.
     */
    private int invincibleTime;
    /**
     * Sprite mirror code. Only 0 or 2 is ever assigned: setFacing maps direction 2 to 0 and
     * direction 3 to 2, and advanceState picks one of the two.
     */
    private int facing;
    /**
     * Set by checkEnd when a life is lost. From then on update only drives advanceState.
     */
    public boolean finishing;
    public boolean crashed;

    /**
     * Places the runner at the given units and reads per-character sizes from Config. bodyWidth is
     * three tiles and width two tiles; life starts at 100 with no jumps or invincibility.
     */
    public Runner(int _x, int _y, int _playerIndex) {
        x = _x;
        y = _y;
        bodyWidth = 1536;
        bodyHeight = Config.bodyHeights[GameState.character];
        hitboxWidth = Config.hitboxWidths[GameState.character];
        footHeight = Config.tileSizes[GameState.character];
        width = 1024;
        hitboxHeight = Config.hitboxHeights[GameState.character];
        upperHitboxWidth = 512;
        upperHitboxHeight = Config.upperHitboxHeights[GameState.character];
        falling = false;
        cooldown = false;
        life = 100;
        startTime = 0L;
        index = _playerIndex;
        jumpsLeft = 0;
        invincibleTime = 0;
    }

    /**
     * Clips to the play area inset by one scaled tile on each side. It then draws exactly one
     * pose, chosen by the order of the checks: crash, stun blink, finish, jump, landing, step-up,
     * slip, ladder and walk or idle. The shield is drawn underneath without ending the choice.
     */
    public final void draw(Graphics g) {
        g.setClip(
            Config.playAreaX + scale(512),
            Config.playAreaY + scale(512),
            Config.playAreaWidth - (scale(512) << 1),
            Config.playAreaHeight - (scale(512) << 1));

        FrameRenderer spriteToDraw = GameState.runnerSprite;

        // A boosted runner alternates between the normal and the boosted sprite, following
        // blinkOn(50, now).
        if (boosted && blinkOn(50, now)) {
            spriteToDraw = GameState.boostedRunnerSprite;
        }

        // Crash drawing is checked before the stun test, so a crashed runner is drawn even while
        // stunned. Otherwise a stunned runner is not drawn whenever blinkOn(50, now) is false.
        if (crashed) {
            spriteToDraw.drawAnimation(g, 6, now - deadline, toScreenX(x), toScreenY(y), 0, true);
            return;
        }
        if (stunned && !blinkOn(50, now)) {
            return;
        }
        if (invincible) {
            GameState.shieldSprite.drawAnimation(g, 0, now, toScreenX(x), toScreenY(y), 0, true);
        }
        if (finishing && (finishPhase == 2 || finishPhase == 3)) {
            spriteToDraw.drawAnimation(g, 5, now, toScreenX(x), toScreenY(y), facing, false);
            return;
        }
        // jumping, landing and steppingUp are cleared only here, when the animation returns -1, so they
        // stay set while draw is not called.
        if (jumping) {
            if (spriteToDraw.drawAnimation(g, 4, now - deadline, toScreenX(x), toScreenY(y), facing, false) == -1) {
                jumping = false;
            }
            return;
        }
        if (landing) {
            if (spriteToDraw.drawAnimation(g, 3, now - deadline, toScreenX(x), toScreenY(y), facing, false) == -1) {
                landing = false;
            }
            return;
        }
        if (steppingUp) {
            if (spriteToDraw.drawAnimation(g, 1, now - deadline, toScreenX(x), toScreenY(y), facing, false) == -1) {
                steppingUp = false;
                speedX = 0;
            }
            return;
        }
        if (slipping && !moving) {
            spriteToDraw.drawFrame(g, 9, toScreenX(x), toScreenY(y), facing);
            return;
        }
        if (onLadder) {
            if (moving || climbing) {
                spriteToDraw.drawAnimation(g, 2, now, toScreenX(x), toScreenY(y), facing, true);
            } else {
                spriteToDraw.drawFrame(g, 5, toScreenX(x), toScreenY(y), facing);
            }
        } else {
            if (falling) {
                spriteToDraw.drawFrame(g, 0, toScreenX(x), toScreenY(y), facing);
            } else if (moving) {
                spriteToDraw.drawAnimation(g, 0, now, toScreenX(x), toScreenY(y), facing, true);
            } else {
                spriteToDraw.drawFrame(g, 9, toScreenX(x), toScreenY(y), facing);
            }
        }
    }

    /**
     * Callers only need this once per frame. finishing takes priority over crashed, and events are
     * expired before input is read, so an effect that ended this frame no longer applies to
     * movement.
     */
    public final void update() {
        if (finishing) {
            advanceState();
            return;
        }

        if (crashed) {
            now = GameState.currentTime;
            // Once animation 6 has finished, the elapsed time is added to roundTime and the stage
            // restarts.
            if (GameState.runnerSprite.isReady(6, now - deadline)) {
                GameState.roundTime += GameState.currentTime - GameState.roundTimeMark;
                GameState.setPhase((byte) 0);
                GameState.resetTimers();
                GameState.setPhase((byte) 5);
                GameState.setScreen(GameState.screenState, (byte) 0, (byte) 0, GameState.screenLayout, false, false);
            }
            return;
        }
        now = GameState.currentTime;
        processEvents();
        // Direction codes as move and handleAction use them: 0 lowers y, 1 raises y, 2 lowers x, 3
        // raises x and 4 is a jump.
        int direction = GameState.findMinTimerIndex();
        // Called before move so that a jump input can switch off the steering and decay step for
        // this update.
        boolean allowSteer = handleAction(direction);
        move(direction, allowSteer);
    }

    public final boolean hasJumpsLeft() {
        return jumpsLeft > 0;
    }

    /**
     * Returns false only for a jump input. A boosted runner never starts a jump, but timer 4 is
     * still stopped, so the input is consumed either way.
     */
    private boolean handleAction(int _direction) {
        boolean doSteer = true;
        if (_direction == 4) {
            if (!boosted) {
                // The post-decrement runs on every non-boosted jump, so jumpsLeft goes below zero
                // once used up. tryAddMove gets whether a jump was left before the decrement.
                if (GameState.tryAddMove(index, x, y, jumpsLeft-- > 0)) {
                    jumping = true;
                    deadline = GameState.currentTime;
                }
            }
            // Jump input never steers, so speedX, moving and climbing keep their previous values
            // this update.
            GameState.stopTimer((byte) 4);
            doSteer = false;
        }
        return doSteer;
    }

    /**
     * Horizontal input is applied first, then vertical input, then gravity. The vertical distance
     * is then walked tile by tile, and the horizontal result is settled last in adjustPosition.
     */
    private void move(int _direction, boolean _doSteer) {
        nextX = x;
        probeY = y;
        if (_direction == 2 && !jumping) {
            if (slipping) {
                // While slipping, speed changes by 32 per step and is clamped to the character's
                // maximum. Otherwise it jumps straight to the maximum.
                speedX -= 32;
                if (GameMath.abs(speedX) > Config.maxWalkSpeeds[GameState.character]) {
                    speedX = -Config.maxWalkSpeeds[GameState.character];
                }
            } else {
                speedX = -Config.maxWalkSpeeds[GameState.character];
            }
            nextX = x + speedX;
            setFacing(3);
            _doSteer = false;
            moving = true;
        }
        if (_direction == 3 && !jumping) {
            if (slipping) {
                speedX += 32;
                if (GameMath.abs(speedX) > Config.maxWalkSpeeds[GameState.character]) {
                    speedX = Config.maxWalkSpeeds[GameState.character];
                }
            } else {
                speedX = Config.maxWalkSpeeds[GameState.character];
            }
            nextX = x + speedX;
            setFacing(2);
            _doSteer = false;
            moving = true;
        }
        // Skipped when a horizontal direction was handled. Directions 0 and 1 still reach it, so
        // speed decays or stops while climbing.
        if (_doSteer) {
            if (slipping) {
                // keep drifting, losing 32 per step
                speedX = (speedX > 0 && speedX - 32 > 0) ? (speedX - 32) :
                         (speedX < 0 && speedX + 32 < 0) ? (speedX + 32) : 0;
                nextX = x + speedX;
            } else {
                speedX = 0;
            }
            moving = false;
        }
        if (_direction == 0) {
            probeY = y - Config.climbSpeeds[GameState.character];
            setFacing(0);
            _doSteer = false;
            climbing = true;
        }
        if (_direction == 1) {
            probeY = y + Config.climbSpeeds[GameState.character];
            setFacing(1);
            _doSteer = false;
            climbing = true;
        }
        // climbing clears only when no direction at all was used.
        if (_doSteer) {
            climbing = false;
        }
        // Falling overrides any up or down step. Each update moves y by speedY, then speedY grows
        // by 64, so the drops after startFalling are 64, 128, 192 and so on.
        if (falling) {
            probeY = y + speedY;
            speedY += 64;
        }
        // walk towards the target row one tile at a time
        int targetY = probeY;
        boolean landed = false;
        // A positive difference means the target has a smaller y. Only rows strictly between y and
        // the target are tested here, stepping 512 at a time.
        if (y - targetY > 0) {
            // Example: y 3000 and target 1900 test 2488 and then 1976, and 1900 is probed
            // afterwards because 1100 is not a multiple of 512.
            int i = y - 512;
            for (; i > targetY; i -= 512) {
                probeY = i;
                if (probeCollision()) {
                    landed = true;
                    break;
                }
            }
        } else {
            int i = y + 512;
            for (; i < targetY; i += 512) {
                probeY = i;
                if (probeCollision()) {
                    landed = true;
                    break;
                }
            }
        }
        probeY = targetY;
        // With no vertical change the difference is 0, so probeCollision is not called at all. The
        // first fall step of 64 is tested here alone.
        if (!landed && (y - probeY) % 512 != 0) {
            probeCollision();
        }
        // Runs after the vertical probes, so horizontal walls are checked at the y that the probes
        // left.
        adjustPosition();
        // Refreshes onLadder and slipping for the next update; this update has already used the
        // old values.
        checkObstacles();
    }

    /**
     * Handles only the ids listed in the switch. Each expired entry gets its end effect and is
     * removed, and ei-- keeps the loop on the element that shifted into the freed slot. Other ids,
     * event 6 included, hit the default continue and are never removed here.
     */
    private void processEvents() {
        if (events != null) {
            for (int ei = 0; ei < events.size(); ++ei) {
                long[] eventData = (long[]) events.elementAt(ei);
                int eventId = (int) eventData[0];
                if (eventData[1] < now) {
                    switch (eventId) {
                    case 9: {
                        Bullet.setActive(true);
                        Bullet.setVisible(true);
                        break;
                    }
                    case 15: {
                        stunned = false;
                        break;
                    }
                    case 7: {
                        break;
                    }
                    case 17: {
                        break;
                    }
                    case 8: {
                        Bullet.setMode(1);
                        break;
                    }
                    case 18: {
                        break;
                    }
                    case 16: {
                        boosted = false;
                        break;
                    }
                    default:
                        continue;
                    }
                    events.removeElementAt(ei--);
                } else {
                    // While event 9 is pending in mode 1, livesIconStart is refreshed on every update.
                    if (eventId == 9 && GameState.roundPhase == 1) {
                        GameState.livesIconStart = GameState.currentTime;
                    }
                }
            }
        }
    }

    /**
     * Scripted sequence after a lost life: reload the stage map and wait, launch the runner upward
     * in a random direction, bounce it off the side bounds, then let it fall until life reaches 0.
     */
    private void advanceState() {
        int direction;
        switch (finishPhase) {
        case 0: {
            TileMap.load(GameState.stageIndex);
            Timer.reset();
            // Phase 1 waits until GameState.currentTime passes this point, 1000 after the reset.
            deadline = 1000L + GameState.currentTime;
            finishPhase = 1;
            return;
        }
        case 1: {
            if (deadline < GameState.currentTime) {
                // The launch direction multiplies speedX directly, so the value nextRandom returns
                // sets both the sign and the size of the horizontal speed.
                direction = nextRandom();
                facing = direction == 1 ? 2 : 0;
                // facing is 2 only when nextRandom returns 1.
                speedX = 640 * direction;
                speedY = -384;
                finishPhase = 2;
            }
            return;
        }
        case 2: {
            x += speedX;
            y += speedY;
            // Moving toward smaller y within one tile of bodyHeight reverses the vertical speed.
            if (y - bodyHeight < 512 && speedY < 0) {
                speedY = -speedY;
            }
            // With bodyWidth 1536 the bounds are 14080 and 1280. Hitting either one halves speedX,
            // flips facing and starts phase 3.
            if (x > 14848 - (bodyWidth >> 1)) {
                x = 14848 - (bodyWidth >> 1);
                speedX >>= 1;
                finishPhase = 3;
                facing = facing == 2 ? 0 : 2;
                return;
            }
            if (x < (bodyWidth >> 1) + 512) {
                x = (bodyWidth >> 1) + 512;
                speedX >>= 1;
                finishPhase = 3;
                facing = facing == 2 ? 0 : 2;
            }
            return;
        }
        case 3: {
            // speedX was halved at the bound and is now subtracted, so the runner drifts back at
            // half speed. Example: 640 becomes 320, and x then falls by 320 per update.
            x -= speedX;
            y += speedY;
            speedY += 64;
            // life drops to 0 only once y passes 14848 + bodyHeight.
            if (y > 14848 + bodyHeight) {
                life = 0;
            }
            return;
        }
        }
    }

    /**
     * Samples layer 0 at the feet row at three x offsets (hitboxWidth/2 apart), then at x only,
     * 64, 576 and 1088 units higher. The three higher samples decide onLadder; the feet row and
     * the moving strips decide slipping.
     */
    private void checkObstacles() {
        TileMap map = GameState.levelData.getLayer(0);
        int rowY = y;
        byte tileBackLeft = map.tileAt(x - (hitboxWidth >> 1), rowY);
        byte tileBackCenter = map.tileAt(x, rowY);
        byte tileBackRight = map.tileAt(x + (hitboxWidth >> 1), rowY);
        rowY -= 64;
        byte tileBelow = map.tileAt(x, rowY);
        rowY -= 512;
        byte tileMidHead = map.tileAt(x, rowY);
        rowY -= 512;
        byte tileTallHead = map.tileAt(x, rowY);
        boolean wasOnLadder = onLadder;
        onLadder = false;
        if (TileMap.isSolid(tileBelow) || TileMap.isSolid(tileMidHead) || TileMap.isSolid(tileTallHead)) {
            // 14848 is 29 tiles, so this holds when y % 512 is 511. For example, y 14335 gives
            // 512.
            if ((14848 - y - 1) % 512 == 0) {
                // aligned to a tile row: decided by the wall test
                onLadder = !map.isWall(tileBackCenter);
            } else {
                // otherwise tile ids 1, 2, 3 and 8 do not count
                onLadder = tileBackCenter != 1 && tileBackCenter != 2 && tileBackCenter != 3 && tileBackCenter != 8;
            }
        }
        if (onLadder != wasOnLadder) {
            // GameState.buttonsStale is set only when onLadder changes.
            GameState.buttonsStale = true;
        }
        if (GameState.animations != null) {
            for (int j = 0; j < GameState.animations.size(); ++j) {
                // Entries are read as x, y and a run length in tiles.
                long[] obs = (long[]) GameState.animations.elementAt(j);
                int obsX = (int) obs[0];
                int obsY = (int) obs[1];
                int obsWidth = (int) (obs[2] * 512);
                // The strip is hitboxWidth wide and 64 high at the feet. obs[2] counts the tiles of a run, hence
                // the factor 512.
                if (GameMath.rectsOverlap(
                                x - (hitboxWidth >> 1),
                                y - 64,
                                hitboxWidth,
                                64,
                                obsX,
                                obsY,
                                obsWidth,
                                32)) {
                    slipping = true;
                    return;
                }
            }
        }
        // Reached only when no strip overlapped.
        slipping = TileMap.isHazard(tileBackLeft) || TileMap.isHazard(tileBackCenter) || TileMap.isHazard(tileBackRight);
    }

    /**
     * Directions 0 and 1 leave facing unchanged, so climbing keeps the last horizontal facing.
     */
    private void setFacing(int _direction) {
        if (_direction == 3) {
            facing = 2;
        } else if (_direction == 2) {
            facing = 0;
        }
    }

    /**
     * Tests whether the candidate row probeY can be entered from the current x and y. It returns
     * true after it has committed y, and sometimes x or falling, which ends the loop in move;
     * false means keep probing. Upward moves need a solid sample above the feet, while downward or
     * level moves handle falling, deadly tiles and walking off an edge.
     */
    private boolean probeCollision() {
        TileMap map = GameState.levelData.getLayer(0);
        int rowY = y;
        byte tileBackLeft = map.tileAt(x - (width >> 1), rowY);
        byte tileBackCenter = map.tileAt(x, rowY);
        byte tileBackRight = map.tileAt(x + (width >> 1), rowY);
        rowY -= 64;
        byte tileBelow = map.tileAt(x, rowY);
        rowY -= 512;
        byte tileMidHead = map.tileAt(x, rowY);
        rowY -= 512;
        byte tileTallHead = map.tileAt(x, rowY);
        if (y - probeY > 0) {
            boolean onClimbable = TileMap.isSolid(tileBelow) || TileMap.isSolid(tileMidHead) || TileMap.isSolid(tileTallHead);
            if (onClimbable) {
                byte tileBelowTarget = map.tileAt(x, probeY - 1);
                if (tileBelowTarget == 0 && TileMap.isSolid(tileBackCenter)) {
                    landing = true;
                    deadline = GameState.currentTime;
                }
                byte tileFoot = map.tileAt(x, probeY);
                byte tileTarget = map.tileAt(x, probeY - bodyHeight);
                boolean clipsFoot = tileFoot == 0 && TileMap.isSolid(tileBackCenter);
                if (clipsFoot) {
                    // Snaps y to the start of the row after probeY. Example: probeY 2100 gives row
                    // 5, so y becomes 2560.
                    probeY = probeY / 512 + 1;
                    y = probeY * 512;
                    landing = true;
                    deadline = GameState.currentTime;
                    return true;
                }
                // The head-height tile at the target is empty or solid, so the runner takes probeY
                // and is centred on the solid run by findEdgeX.
                if (tileTarget == 0 || TileMap.isSolid(tileTarget)) {
                    y = probeY;
                    nextX = findEdgeX();
                    x = nextX;
                    return true;
                }
            }
        } else {
            boolean onClimbable = TileMap.isSolid(tileBackCenter) || TileMap.isSolid(tileBelow) || TileMap.isSolid(tileMidHead) || TileMap.isSolid(tileTallHead);
            if (falling) {
                byte targetLeft = map.tileAt(x - (width >> 1), probeY);
                byte targetCenter = map.tileAt(x, probeY);
                byte targetRight = map.tileAt(x + (width >> 1), probeY);
                int edgeX = findEdgeX();
                // && binds tighter than ||, so this reads (edgeX != x && (flag < 1 || !onClimbable))
                // || the tile at edgeX is not solid.
                if (edgeX != x && (GameState.blockFlags[0] < 1 || !onClimbable)
                        || !TileMap.isSolid(map.tileAt(edgeX, probeY))) {
                    // With no wall at the target row the fall continues to probeY. Otherwise y
                    // snaps down to the row start, for example 2100 to 2048, and the fall ends.
                    if (!map.isWall(targetLeft) && !map.isWall(targetCenter) && !map.isWall(targetRight)) {
                        y = probeY;
                        return true;
                    }
                    probeY /= 512;
                    y = probeY * 512;
                    falling = false;
                    return true;
                }
                // The edge test failed, so the runner lands centred on the run at edgeX, with y
                // snapped to its row.
                nextX = edgeX;
                x = nextX;
                probeY /= 512;
                y = probeY * 512;
                falling = false;
                return true;
            }
            if (onClimbable) {
                byte tileTarget = map.tileAt(x, probeY);
                // A deadly tile stops movement at the start of the target row, with the same snap
                // as a landing.
                if (map.isDeadly(tileTarget)) {
                    probeY /= 512;
                    y = probeY * 512;
                    falling = false;
                    return true;
                }
                if (TileMap.isSolid(tileTarget)) {
                    y = probeY;
                    nextX = findEdgeX();
                    x = nextX;
                    return true;
                }
                if (tileTarget == 0) {
                    // Checks half a foot height above the feet. The runner starts falling only if
                    // that tile is empty too, but it moves to probeY either way.
                    byte tileBehind = map.tileAt(x, y - (footHeight >> 1));
                    if (tileBehind == 0) {
                        startFalling();
                    }
                    y = probeY;
                    return true;
                }
            } else if (!map.isWall(tileBackLeft) && !map.isWall(tileBackCenter) && !map.isWall(tileBackRight)) {
                startFalling();
                y = probeY;
                return true;
            }
        }
        return false;
    }

    // centre x of the run of solid tiles the runner stands in
    private int findEdgeX() {
        // Steps left by whole tiles while the tile is solid, moves to the first tile after the
        // stopping point, then counts solid tiles to the right. The left scan stops at x 0 and the
        // right scan at 15360. Example: solid tiles covering 1024 to 2047 with x 1500 give start
        // 1024 and steps 2, so the scan ends at 2048 and the result is 2048 - 512 = 1536.
        int startX = x;
        TileMap layer = GameState.levelData.getLayer(0);
        short tile = layer.tileAt(startX, y);
        for (; startX > 0 && TileMap.isSolid(tile); tile = layer.tileAt(startX, y)) {
            startX -= 512;
        }
        startX = (startX / 512 + 1) * 512;
        tile = layer.tileAt(startX, y);
        int steps = 0;
        for (; startX < 15360 && TileMap.isSolid(tile); tile = layer.tileAt(startX, y)) {
            startX += 512;
            ++steps;
        }
        return (startX / 512) * 512 - ((steps * 512) >> 1);
    }

    /**
     * Decides whether x may take nextX. Samples at nextX are the feet row, then rows 64, 576, 1088
     * and 1600 units higher, on each side at width/2. When nextX equals x, nothing moves and only
     * the playfield clamp applies.
     */
    private void adjustPosition() {
        TileMap map = GameState.levelData.getLayer(0);
        int rowY = y;
        byte tileBackLeft = map.tileAt(nextX - (width >> 1), rowY);
        byte tileBackCenter = map.tileAt(nextX, rowY);
        byte tileBackRight = map.tileAt(nextX + (width >> 1), rowY);
        rowY -= 64;
        byte tileFrontLeft = map.tileAt(nextX - (width >> 1), rowY);
        byte tileFrontRight = map.tileAt(nextX + (width >> 1), rowY);
        rowY -= 512;
        byte tileWallLeft = map.tileAt(nextX - (width >> 1), rowY);
        byte tileWallRight = map.tileAt(nextX + (width >> 1), rowY);
        rowY -= 512;
        byte tileUpperLeft = map.tileAt(nextX - (width >> 1), rowY);
        byte tileUpperRight = map.tileAt(nextX + (width >> 1), rowY);
        rowY -= 512;
        byte tileTopLeft = map.tileAt(nextX - (width >> 1), rowY);
        byte tileTopRight = map.tileAt(nextX + (width >> 1), rowY);
        if (onLadder) {
            if (falling) {
                // Any wall at the feet row ends a fall on a ladder; x takes nextX in both cases.
                if (map.isWall(tileBackLeft) || map.isWall(tileBackCenter) || map.isWall(tileBackRight)) {
                    falling = false;
                }
                x = nextX;
            } else if (nextX > x) {
                // A wall one step ahead is climbed only when the three rows above it are support.
                // With no wall the runner moves and starts falling.
                if (map.isWall(tileFrontRight) && TileMap.isSupport(tileWallRight) && TileMap.isSupport(tileUpperRight) && TileMap.isSupport(tileTopRight)) {
                    stepUp(nextX, y);
                } else if (!map.isWall(tileFrontRight)) {
                    startFalling();
                    x = nextX;
                }
            } else if (nextX < x) {
                if (map.isWall(tileFrontLeft) && TileMap.isSupport(tileWallLeft) && TileMap.isSupport(tileUpperLeft) && TileMap.isSupport(tileTopLeft)) {
                    stepUp(nextX, y);
                } else if (!map.isWall(tileFrontLeft)) {
                    startFalling();
                    x = nextX;
                }
            }
        } else if (nextX > x) {
            // Off the ladder, a wall in any of the four higher samples blocks the move. A step-up
            // happens only when the lowest of them is the wall and the three above are support.
            if (map.isWall(tileFrontRight) || map.isWall(tileWallRight) || map.isWall(tileUpperRight) || map.isWall(tileTopRight)) {
                if (map.isWall(tileFrontRight) && TileMap.isSupport(tileWallRight)
                    && TileMap.isSupport(tileUpperRight)
                    && TileMap.isSupport(tileTopRight)) {
                    stepUp(nextX, y);
                }
            } else if (tileBackLeft == 0 && tileBackCenter == 0 && tileBackRight == 0) {
                x = nextX;
                startFalling();
            } else if (TileMap.isSupport(tileFrontRight) && TileMap.isSupport(tileWallRight)
                && TileMap.isSupport(tileUpperRight)
                && TileMap.isSupport(tileTopRight)) {
                x = nextX;
            }
        } else if (nextX < x) {
            if (map.isWall(tileFrontLeft) || map.isWall(tileWallLeft) || map.isWall(tileUpperLeft) || map.isWall(tileTopLeft)) {
                if (map.isWall(tileFrontLeft) && TileMap.isSupport(tileWallLeft)
                    && TileMap.isSupport(tileUpperLeft)
                    && TileMap.isSupport(tileTopLeft)) {
                    stepUp(nextX, y);
                }
            } else if (tileBackLeft == 0 && tileBackCenter == 0 && tileBackRight == 0) {
                x = nextX;
                startFalling();
            } else if (TileMap.isSupport(tileFrontLeft) && TileMap.isSupport(tileWallLeft)
                && TileMap.isSupport(tileUpperLeft)
                && TileMap.isSupport(tileTopLeft)) {
                x = nextX;
            }
        }
        // keep inside the playfield
        if (x - (hitboxWidth >> 1) < 512) {
            x = 512 + (bodyWidth >> 1);
        } else if (x + (bodyWidth >> 1) > 14848) {
            x = 14848 - (bodyWidth >> 1);
        }
    }

    // climb onto the next tile row
    private void stepUp(int _x, int _y) {
        x = _x;
        // Rounds y - 512 up to a whole row: y = 2048 gives 1536, and y = 2100 gives 2048. The steppingUp
        // flag plays animation 1 until draw() clears it and zeroes speedX.
        y = (((_y - 512 - 1) / 512 + 1)) * 512;
        steppingUp = true;
        deadline = GameState.currentTime;
    }

    /**
     * Returns true only while invincible, and each such call uses up one unit of invincibleTime.
     * When that reaches 0, the runner is stunned for Config.rewardTable[15] through event 15 and
     * event 6 is removed. Later calls return false early while the stun lasts, with no life lost.
     * With no invincibility, stun or cooldown, the call starts the finish sequence and takes one
     * of GameState.lives.
     */
    public final boolean checkEnd() {
        if (GameState.gameCompleted) {
            return false;
        }
        if (stunned) {
            return false;
        }
        if (invincible) {
            --invincibleTime;
            if (invincibleTime <= 0) {
                addEvent(15, Config.rewardTable[15], 0);
                removeEvent(6);
                cooldown = false;
            }
            return true;
        } else if (cooldown) {
            return false;
        } else {
            GameState.playSound(GameState.deadMusic, true, false, false);
            GameState.livesIconStart = GameState.currentTime;
            finishing = true;
            --GameState.lives;
            Hud.setVisible(false);
            Bullet.setActive(false);
            SoundPlayer.setEnabled(false);
            Enemy.setPaused(false);
            return false;
        }
    }

    public final int getWidth() {
        return bodyWidth;
    }

    /**
     * Returns bodyHeight, a per-character size from Config, not a coordinate.
     */
    public final int getGroundY() {
        return bodyHeight;
    }

    private void startFalling() {
        // speedY resets to 64 only when a fall begins.
        if (!falling) {
            falling = true;
            speedY = 64;
        }
    }

    /**
     * Applies the id's immediate effect first. It then either refreshes the first stored entry
     * with the same id and moves it to the end, or appends {id, delay + currentTime}. For ids 8
     * and 9 the value is added to delay before the expiry is stored.
     */
    public final void addEvent(int eventId, int delay, int value) {
        boolean addIfAbsent = true;
        if (events == null) {
            events = new Vector();
        }
        switch (eventId) {
        case 16: {
            boosted = true;
            break;
        }
        case 6: {
            cooldown = true;
            invincible = true;
            invincibleTime = value;
            stunned = false; // Cancel stun
            break;
        }
        case 7: {
            // Each active bullet of kind 0, 1 or 2 is scheduled with action 2 after
            // Config.rewardTable[7]. A bullet in state 4 qualifies only when the roll from
            // GameMath.randomInt(0, 100) is below value.
            for (int bi = 0; bi < GameState.balls.size(); ++bi) {
                Bullet bullet = (Bullet) GameState.balls.elementAt(bi);
                boolean broken = false;
                int roll = GameMath.randomInt(0, 100);
                if ((bullet.getKind() == 0
                        || bullet.getKind() == 1
                        || bullet.getKind() == 2)
                    && bullet.active
                    && (bullet.state != 4 || roll < value)) {
                    broken = true;
                }
                if (broken) {
                    bullet.schedule(now + Config.rewardTable[7], 2, 0);
                }
            }
            break;
        }
        case 18: {
            for (int bi = 0; bi < GameState.balls.size(); ++bi) {
                Bullet bullet = (Bullet) GameState.balls.elementAt(bi);
                bullet.schedule(now + Config.rewardTable[18], 4, 0);
            }
            break;
        }
        case 8: {
            delay += value;
            Bullet.setMode(2);
            break;
        }
        case 9: {
            if (!crashed) {
                // A crashed runner still stores event 9, but without adding value and without
                // deactivating bullets.
                delay += value;
                Bullet.setActive(false);
            }
            break;
        }
        case 15: {
            stunned = true;
            break;
        }
        case 17: {
            jumpsLeft = delay;
            // Skips the duplicate search, so every event 17 call appends a new entry.
            addIfAbsent = false;
            break;
        }
        }
        boolean matched = false;
        if (addIfAbsent) {
            for (int ei = 0; ei < events.size(); ++ei) {
                long[] existing = (long[]) events.elementAt(ei);
                if (existing[0] == eventId) {
                    switch (eventId) {
                    case 9: {
                        // Event 9 extends the remaining time instead of restarting it. Example: an
                        // entry expiring at 5000 with delay 2000 now expires at 7000. Other ids
                        // restart at delay + currentTime.
                        existing[1] += delay;
                        events.removeElementAt(ei);
                        events.addElement(existing);
                        matched = true;
                        break;
                    }
                    default: {
                        existing[1] = delay + GameState.currentTime;
                        events.removeElementAt(ei);
                        events.addElement(existing);
                        matched = true;
                        break;
                    }
                    }
                    break;
                }
            }
        }
        if (!matched) {
            // Stored times are absolute: delay plus GameState.currentTime.
            events.addElement(new long[]{eventId, delay + GameState.currentTime});
        }
    }

    /**
     * The stun and bullet effects are undone even when no entry is stored. Only the first entry
     * with the id is removed, and the event 6 flags are cleared only when its entry is found.
     */
    public final void removeEvent(int eventId) {
        if (eventId == 15) {
            stunned = false;
        } else if (eventId == 9) {
            Bullet.setActive(true);
            Bullet.setVisible(true);
        }
        if (events != null) {
            for (int ei = 0; ei < events.size(); ++ei) {
                long[] ev = (long[]) events.elementAt(ei);
                if (ev[0] == eventId) {
                    if (eventId == 6) {
                        invincible = false;
                        cooldown = false;
                    }
                    events.removeElementAt(ei);
                    return;
                }
            }
        }
    }

    /**
     * deadline = now is where animation 6 starts, and update waits on it through isReady before
     * restarting the stage. The HUD, bullets and sound are switched off at once.
     */
    public final void crash() {
        deadline = now;
        crashed = true;
        Hud.setVisible(false);
        Bullet.setActive(false);
        SoundPlayer.setEnabled(false);
        Enemy.setPaused(false);
    }
}
