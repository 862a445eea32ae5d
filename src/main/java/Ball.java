public class Ball {
    public static boolean patternChanged;
    public int x, y, startX, startY, direction, frame, animId, frameId, speed, velocity, type, age;
    public boolean active;

    public static void setPattern(int p) { }
    public static int currentPattern() { return 0; }
    public static boolean isFrozen() { return false; }
    public static boolean isStopPattern() { return isFrozen(); }
    public void init(int type, int x, int y, int a, int b) { }
    public void update() { }
    public void refresh() { }
    public void reset() { }
    public void draw() { }
    public boolean isMoving() { return false; }
    public boolean isActive() { return active; }
    public boolean isAnimationDone() { return true; }
    public void moveLeft() { }
    public void moveRight() { }
    public void fall() { }
    public void press(int i) { }
    public void setAnimation(int anim) { }
    public void setAnimation(int sheet, int anim) { showFrame(sheet, anim); }
    public void showFrame(int sheet, int anim) { }
}
