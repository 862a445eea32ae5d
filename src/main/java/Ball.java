public class Ball {
    public static boolean patternChanged;
    public int x, y, startX, startY, direction, frame, animId, frameId, speed, velocity, type, age;
    public boolean active;

    public static void setPattern(int p) { }
    public static int currentPattern() { return 0; }
    public static boolean isFrozen() { return false; }
    public static boolean isStopPattern() { return isFrozen(); }
    public void init(int type, int x, int y, int a, int b) { }
    public void update() { if (type == 21) { moveSnake(); return; } }
    public void refresh() { if (type == 21) { drawSnake(); return; } }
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

    // ---- Snake heads of screen 29 (pool type 21, issue 8) ----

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
        int side = direction < 2 ? 2 : 0;
        int flip = GameState.random(0, 2);
        if (GameState.random(0, 4) == 0) {
            order[0] = side + flip;
            order[1] = side + 1 - flip;
            order[2] = direction;
        } else {
            order[0] = direction;
            order[1] = side + flip;
            order[2] = side + 1 - flip;
        }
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
        while (GameState.snakeHeads[i] != this)
            i++;
        int[] body = GameState.snakeBodies[i];
        GameState.sprites[58].setPalette(i);
        GameState.graphics.setClip(0, 50, 240, 210);
        for (int k = GameState.snakeLengths[i] - 1; k > 0; k--) {
            int d = body[(k << 2) + 2];
            int step = (k + GameState.snakeTick) % 3;
            int frame = d == 0 ? 12 + step : d == 1 ? 14 - step : d == 2 ? 9 + step : d == 3 ? 11 - step : body[(k << 2) + 3];
            GameState.drawSprite(58, frame, body[k << 2], body[(k << 2) + 1]);
        }
    }
}
