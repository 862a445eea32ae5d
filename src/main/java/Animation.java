public class Animation {
    public SpriteSheet sprite;
    public int x, y, palette, currentAnimation;

    public Animation(SpriteSheet sprite, int x, int y) { this.sprite = sprite; this.x = x; this.y = y; }
    public void setAnimation(int anim, int loops) { }
    public void setAnim(int anim, int loops) { setAnimation(anim, loops); }
    public void update(int deltaMs) { }
    public boolean isFinished() { return true; }
    public void draw() { }
    public void paint() { draw(); }
}
