/**
 * One animation of a sprite sheet playing at a position: update advances it by milliseconds, draw
 * shows its current frame on GameState.graphics in its own palette.
 */
public class Animation {
    // A tick of the sheets' frame durations in milliseconds: one frame of the game loop.
    public static final int TICK_MS = 66;

    /**
     * draw sets the sheet's palette to palette only while it draws.
     */
    public SpriteSheet sprite;
    /**
     * currentAnimation starts at -1, so a new Animation counts as finished and draws nothing until
     * setAnimation is called.
     */
    public int x, y, palette, currentAnimation = -1;
    int loops;
    /**
     * Milliseconds since setAnimation. update stops adding once the animation has finished.
     */
    int elapsed;

    public Animation(SpriteSheet sprite, int x, int y) { this.sprite = sprite; this.x = x; this.y = y; }

    /**
     * Starts animation anim from its first frame, played loops times (-1: for ever). anim -1
     * stops it: nothing is drawn and it counts as finished.
     */
    public void setAnimation(int anim, int loops) {
        currentAnimation = anim;
        this.loops = loops;
        elapsed = 0;
    }

    public void setAnim(int anim, int loops) { setAnimation(anim, loops); }

    public void update(int deltaMs) {
        if (!isFinished()) elapsed += deltaMs;
    }

    public boolean isFinished() {
        // A finite run ends after loops × length in ticks × 66 ms: 2 loops of an 8-tick animation
        // end at 1056 ms. loops -1 never ends, and loops 0 ends at once.
        return currentAnimation < 0 || loops >= 0 && elapsed >= loops * sprite.animLength(currentAnimation) * TICK_MS;
    }

    public void draw() {
        if (currentAnimation < 0) return;
        int ticks = elapsed / TICK_MS;
        // A finished animation holds its last frame.
        int frame = isFinished() ? sprite.getFrameCount(currentAnimation) - 1 : sprite.frameAt(currentAnimation, ticks);
        // The sheet's palette is put back afterwards, so other users of the shared sheet keep
        // theirs.
        int old = sprite.palette;
        sprite.setPalette(palette);
        sprite.drawModule(GameState.graphics, currentAnimation, frame, x, y, 0, 0);
        sprite.setPalette(old);
    }

}
