/**
 * A game object on one sprite sheet: the walkers of screen 12 (type 13), the six pads of screen 22
 * (type 1, pooled by GameScreens) and the snake heads of screen 29 (type 21). Animations are timed
 * by GameState.frameCounter, so a pad animates although nothing updates it.
 */
public class Ball {
    // Screen 12 shares one walking pattern: 0 walks right, 1 walks left, 2 stands.
    private static int pattern;
    public static boolean patternChanged;
    public int x, y, startX, startY, direction, frame, animId, frameId, speed, velocity, type, age;
    public boolean active;

    // The player's steps are as long as a walker's fastest, so keeping pace is always possible.
    private static final int STEP = 5;
    private int sheet = -1;
    // Type 13: 1 the player, 2 the walker ahead (right), 3 the walker behind (left).
    private int role;
    private int walkPattern;
    private boolean once;
    private boolean falling;
    private boolean steered;
    private long animStart;

    public static void setPattern(int p) {
        if (p != pattern) patternChanged = true;
        pattern = p;
    }

    public static int currentPattern() { return pattern; }
    public static boolean isFrozen() { return pattern == 2; }
    public static boolean isStopPattern() { return isFrozen(); }

    public void init(int type, int x, int y, int a, int b) {
        this.type = type;
        this.x = x;
        this.y = y;
        if (type == 13) {
            sheet = 54;
            role = b;
            walkPattern = a;
            if (role != 1) velocity = walkVelocity(a);
            setAnimation(walkAnim(a));
        }
    }

    public void update() {
        age++;
        if (type == 13) {
            if (role == 1) {
                // The view follows the player: the road moves by last frame's step instead.
                GameState.scrollX = (GameState.scrollX + GameState.roadScroll) % 240;
                if (GameState.scrollX > 0) GameState.scrollX -= 240;
                if (!steered || falling) speed = 0;
                steered = false;
                if (speed != 0 && frame != walkAnim(speed > 0 ? 0 : 1)) setAnimation(walkAnim(speed > 0 ? 0 : 1));
            } else {
                if (walkPattern != pattern) {
                    walkPattern = pattern;
                    velocity = walkVelocity(pattern);
                    if (pattern != 2) setAnimation(walkAnim(pattern));
                }
                // On screen a walker moves by its own pace less the player's.
                x += velocity - GameState.player.speed;
            }
        }
        if (sheet >= 0) step();
    }

    public void refresh() { draw(); }

    public void reset() {
        x = y = startX = startY = direction = frame = animId = frameId = speed = velocity = age = 0;
        active = once = falling = steered = false;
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
        return once && GameState.frameCounter - animStart >= GameState.sprites[sheet].getFrameCount(animId);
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
        falling = true;
        once = true;
        speed = 0;
    }

    public void press(int i) {
        setAnimation(sheet, i);
        once = true;
    }

    public void setAnimation(int anim) { setAnimation(sheet, anim); }
    public void setAnimation(int sheet, int anim) { showFrame(sheet, anim); }

    public void showFrame(int sheet, int anim) {
        this.sheet = sheet;
        frame = animId = anim;
        frameId = 0;
        once = false;
        animStart = GameState.frameCounter;
    }

    // One frame per tick; a play-once animation holds its last frame.
    private void step() {
        int n = GameState.sprites[sheet].getFrameCount(animId);
        int t = (int) (GameState.frameCounter - animStart);
        frameId = once ? Math.min(t, n - 1) : t % n;
    }

    private static int walkVelocity(int p) {
        if (p == 2) return 0;
        int v = GameState.random(1, 4 + GameState.screenSpeed / 33);
        return p == 0 ? v : -v;
    }

    // Two walking animations per figure, right then left: player 0-1, ahead 2-3, behind 4-5.
    private int walkAnim(int p) {
        return (role - 1) * 2 + (p == 1 ? 1 : 0);
    }
}
