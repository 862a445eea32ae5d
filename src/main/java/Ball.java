/**
 * A game object on one sprite sheet: the walkers of screen 12 (type 13), the six pads of screen 22
 * (type 1, pooled by GameScreens) and the snake heads of screen 29 (type 21). Animations are timed
 * by GameState.frameCounter, so a pad animates although nothing updates it.
 */
public class Ball {
    // Screen 12 shares one walking pattern: 0 walks right, 1 walks left, 2 stands.
    private static int pattern;
    /**
     * Raised by setPattern whenever the shared pattern changes; nothing in this class clears it.
     */
    public static boolean patternChanged;
    /**
     * frame and animId both hold the animation last set, and frameId the frame on show. speed
     * moves the player, velocity a walker, and direction indexes SNAKE_DX and SNAKE_DY for a snake
     * head.
     */
    public int x, y, startX, startY, direction, frame, animId, frameId, speed, velocity, type, age;
    public boolean active;

    // The player's steps are as long as a walker's fastest, so keeping pace is always possible.
    private static final int STEP = 5;
    /**
     * -1 means no sheet: draw and update skip the frame step until showFrame sets one.
     */
    private int sheet = -1;
    // Type 13: 1 the player, 2 the walker ahead (right), 3 the walker behind (left).
    private int role;
    private int walkPattern;
    private boolean playOnce;
    private boolean falling;
    private boolean steered;
    /**
     * The frameCounter value at which the current animation started. step counts ticks from it, so
     * animations play even when update is not called.
     */
    private long animStart;

    public static void setPattern(int p) {
        // The flag is raised only on a real change, so repeating the same pattern leaves it as it
        // is.
        if (p != pattern) patternChanged = true;
        pattern = p;
    }

    public static int currentPattern() { return pattern; }
    public static boolean isFrozen() { return pattern == 2; }

    public void init(int type, int x, int y, int startPattern, int walkerRole) {
        this.type = type;
        this.x = x;
        this.y = y;
        // Only walkers are set up here. The player (role 1) keeps velocity 0 and moves by speed
        // instead.
        if (type == 13) {
            sheet = 54;
            role = walkerRole;
            walkPattern = startPattern;
            if (role != 1) velocity = walkVelocity(startPattern);
            setAnimation(walkAnim(startPattern));
        }
    }

    public void update() {
        if (type == 21) { moveSnake(); return; }
        age++;
        if (type == 13) {
            if (role == 1) {
                // The view follows the player: the road moves by last frame's step instead.
                GameState.scrollX = (GameState.scrollX + GameState.roadScroll) % 240;
                // scrollX stays in -239 to 0. From -230, a roadScroll of 15 gives -215; from -5, a
                // roadScroll of 10 gives 5, which wraps to -235.
                if (GameState.scrollX > 0) GameState.scrollX -= 240;
                // While everyone stands the player stands too, so nobody is walked into then.
                if (!steered || falling || pattern == 2) speed = 0;
                // steered is cleared every frame, so moveLeft or moveRight must be called on each
                // frame a direction is held.
                steered = false;
                // The walk animation restarts only when the direction changes, so holding a key
                // does not keep sending it back to its first frame.
                if (speed != 0 && frame != walkAnim(speed > 0 ? 0 : 1)) setAnimation(walkAnim(speed > 0 ? 0 : 1));
            } else {
                // A walker takes up each new pattern once, with a fresh random velocity and its
                // walk animation. Standing (pattern 2) sets velocity 0 and keeps the last
                // animation playing.
                if (walkPattern != pattern) {
                    walkPattern = pattern;
                    // For example velocity 3, beside a player walking right at 5, moves the walker
                    // 2 pixels left on screen.
                    velocity = walkVelocity(pattern);
                    if (pattern != 2) setAnimation(walkAnim(pattern));
                }
                // On screen a walker moves by its own pace less the player's.
                x += velocity - GameState.player.speed;
            }
        }
        // The frame is worked out here as well as in draw, so frameId is up to date for code that
        // reads it after update.
        if (sheet >= 0) step();
    }

    public void refresh() {
        if (type == 21) { drawSnake(); return; }
        draw();
    }

    public void reset() {
        // Everything except type and the shared static pattern is cleared. sheet -1 makes draw do
        // nothing until the object is set up again.
        x = y = startX = startY = direction = frame = animId = frameId = speed = velocity = age = 0;
        active = playOnce = falling = steered = false;
        sheet = -1;
        role = walkPattern = 0;
    }

    public void draw() {
        if (sheet < 0) return;
        step();
        GameState.sprites[sheet].drawModule(GameState.graphics, animId, frameId, x, y, 0, 0);
    }

    public boolean isMoving() { return speed != 0 || velocity != 0 || falling; }
    public boolean isActive() { return active; }

    public boolean isAnimationDone() {
        // Only a play-once animation (press or fall) can be done. It is done once the ticks since
        // it started reach the animation's length.
        return playOnce && GameState.frameCounter - animStart >= GameState.animLength(GameState.sprites[sheet], animId);
    }

    public void moveLeft() {
        speed = -STEP;
        steered = true;
    }

    public void moveRight() {
        speed = STEP;
        steered = true;
    }

    public void fall() {
        // fall keeps the current animation and only makes it play once, so the figure stops on its
        // last frame. falling and speed 0 keep the player still in update.
        falling = true;
        playOnce = true;
        speed = 0;
    }

    public void press(int anim) {
        // playOnce is set after setAnimation, because showFrame clears it.
        setAnimation(sheet, anim);
        playOnce = true;
    }

    public void setAnimation(int anim) { setAnimation(sheet, anim); }
    public void setAnimation(int sheet, int anim) { showFrame(sheet, anim); }

    public void showFrame(int sheet, int anim) {
        this.sheet = sheet;
        // frameId 0 and a start tick of now make every new animation begin at its first frame.
        frame = animId = anim;
        frameId = 0;
        playOnce = false;
        animStart = GameState.frameCounter;
    }

    // The frame shown after the ticks since the animation started; a play-once animation holds its
    // last frame.
    private void step() {
        SpriteSheet s = GameState.sprites[sheet];
        int len = GameState.animLength(s, animId);
        long t = GameState.frameCounter - animStart;
        // Once t reaches len the last frame is held. Before that, or for a looping animation,
        // frameAt maps the ticks to a frame.
        if (playOnce && t >= len) {
            frameId = s.getFrameCount(animId) - 1;
        } else {
            frameId = s.frameAt(animId, t);
        }
    }

    private static int walkVelocity(int p) {
        if (p == 2) return 0;
        // random's upper bound is exclusive, so the pace is 1 to 3 at screenSpeed 0 to 32, 1 to 4
        // at 33 to 65, and 1 to 5 at 66 to 98. Pattern 1 makes it negative, to the left.
        int v = GameState.random(1, 4 + GameState.screenSpeed / 33);
        return p == 0 ? v : -v;
    }

    // Two walking animations per figure, right then left: player 0-1, ahead 2-3, behind 4-5.
    private int walkAnim(int p) {
        // For example the walker behind (role 3) walking left (pattern 1) gets (3 - 1) * 2 + 1 =
        // 5. Pattern 2 maps to the right-walking animation.
        return (role - 1) * 2 + (p == 1 ? 1 : 0);
    }

    // ---- Snake heads of screen 29 (pool type 21) ----

    // Direction d moves the head up, down, left or right by one 15-pixel cell: the body that
    // ClickArea.loadLevel lays out for d lies on the opposite side.
    private static final int[] SNAKE_DX = {0, 0, -15, 15};
    private static final int[] SNAKE_DY = {-15, 15, 0, 0};

    /**
     * One cell per frame, as ClickArea.updateSimulation shifts the body one segment per frame.
     * The head sometimes turns, never back onto its neck, keeps inside the field (x 15 to 210, y 65
     * to 200, above the question bar) and avoids cells that a body covers when it can.
     */
    private void moveSnake() {
        int[] order = new int[3];
        // side is the first of the two turns across the current heading: left and right (2, 3)
        // when moving up or down, up and down (0, 1) otherwise. flip decides which turn is tried
        // first.
        int side = direction < 2 ? 2 : 0;
        int flip = GameState.random(0, 2);
        // One move in four tries both turns before going straight; otherwise straight is tried
        // first. The reverse direction is never in the list.
        if (GameState.random(0, 4) == 0) {
            order[0] = side + flip;
            order[1] = side + 1 - flip;
            order[2] = direction;
        } else {
            order[0] = direction;
            order[1] = side + flip;
            order[2] = side + 1 - flip;
        }
        // pick keeps the first direction that stays in the field, even if a body covers it, and is
        // replaced by the first uncovered one. The head therefore moves onto a body only when
        // every in-field move is covered.
        int pick = -1;
        for (int i = 0; i < 3; i++) {
            int nx = x + SNAKE_DX[order[i]];
            int ny = y + SNAKE_DY[order[i]];
            if (nx < 15 || nx > 210 || ny < 65 || ny > 200)
                continue;
            if (pick == -1)
                pick = order[i];
            if (!snakeCovers(nx, ny)) {
                pick = order[i];
                break;
            }
        }
        direction = pick;
        x += SNAKE_DX[pick];
        y += SNAKE_DY[pick];
    }

    private static boolean snakeCovers(int cx, int cy) {
        // A body holds four ints per segment, x and y first, so segment k's cell is at k * 4 and k
        // * 4 + 1.
        for (int i = 0; i < GameState.snakeCount; i++)
            for (int k = 0; k < GameState.snakeLengths[i]; k++)
                if (GameState.snakeBodies[i][k << 2] == cx && GameState.snakeBodies[i][(k << 2) + 1] == cy)
                    return true;
        return false;
    }

    // The body of this snake in its palette, inside the play band; straight pieces cycle three
    // frames with position and tick (as ClickArea.cardSuit), corners show their stored frame.
    private void drawSnake() {
        int i = 0;
        // The head's index in snakeHeads is also the index of its body and of its palette on sheet
        // 58.
        while (GameState.snakeHeads[i] != this)
            i++;
        int[] body = GameState.snakeBodies[i];
        GameState.sprites[58].setPalette(i);
        // The clip confines the body to y 50 to 260, so segments outside that band are cut off.
        GameState.graphics.setClip(0, 50, 240, 210);
        // Drawn from the tail to segment 1; segment 0 is not drawn here. Each piece nearer the
        // head overlaps the one behind it.
        for (int k = GameState.snakeLengths[i] - 1; k > 0; k--) {
            int d = body[(k << 2) + 2];
            int step = (k + GameState.snakeTick) % 3;
            // For example a piece with d 0 at k 4 and snakeTick 1 takes step (4 + 1) % 3 = 2 and
            // frame 14. A d above 3 uses the frame kept in the segment's fourth int.
            int frame = d == 0 ? 12 + step : d == 1 ? 14 - step : d == 2 ? 9 + step : d == 3 ? 11 - step : body[(k << 2) + 3];
            GameState.drawSprite(58, frame, body[k << 2], body[(k << 2) + 1]);
        }
    }
}
