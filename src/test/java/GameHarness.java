/*
 * Drives the game inside MicroEmulator for JUnit tests. boot starts the MIDlet once and clears
 * GameState.running so the game's own loop stops, and from then on every frame is advanced by
 * step, which sets a fixed frame delta before calling GameState.step. press and tap put a canvas
 * down event and an up event in separate frames, and shot points the shared GameState.graphics at
 * an offscreen image for one frame. startGame and toMainMenu build on these to reach known
 * screens. All state is the static GameState, so the tests of one JVM share a single game.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.microemu.app.Headless;

/**
 * Boots the game once per test JVM in MicroEmulator (headless, record stores in memory) and
 * stops its frame loop, so that tests step frames themselves and feed keys and taps through
 * the canvas as the emulator does.
 */
public final class GameHarness {
    /**
     * Set only after launch returns, so a boot that throws is tried again by the next caller.
     */
    private static boolean booted;

    /**
     * Synchronized so that test classes booting at the same moment still launch the emulator once.
     */
    public static synchronized void boot() throws Exception {
        if (booted) return;
        // Set before the emulator starts so that the AWT classes it loads never try to open a
        // display.
        System.setProperty("java.awt.headless", "true");
        launch();
        booted = true;
    }

    /** Starts the MIDlet in the emulator (again, once the quit dialog has ended it). */
    static void launch() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
            "--resizableDevice", "240", "400", "GloftBRC4", "--propertiesjad", "game.jad"});
        // Waits at most 100 × 50 ms = 5 s for the game to flag its loop as running, then goes on
        // whether or not it did.
        for (int i = 0; i < 100 && !GameState.running; i++) Thread.sleep(50);
        // Clearing the flag ends the game's own frame loop so that only test steps advance frames,
        // and the pause lets that loop finish its current pass.
        GameState.running = false;
        Thread.sleep(300);
    }

    /** The pixels of the part x, y, w, h of the next frame, drawn into an image. */
    public static int[] shot(int x, int y, int w, int h) {
        // The full 240×400 screen, the same as the --resizableDevice size, so the game draws at
        // its usual coordinates; only the requested rectangle is read back.
        Image image = Image.createImage(240, 400);
        Graphics g = GameState.graphics;
        GameState.graphics = image.getGraphics();
        frames(1);
        GameState.graphics = g;
        int[] pixels = new int[w * h];
        // With scanlength w the rows are packed tightly, so pixel (x+i, y+j) lands at index j*w+i.
        image.getRGB(pixels, 0, w, x, y, w, h);
        return pixels;
    }

    public static void frames(int n) {
        for (int i = 0; i < n; i++) step();
    }

    /** One frame of the loop's length. */
    static void step() {
        // A fixed delta of one loop tick makes every timer advance the same way, whatever the
        // wall-clock time.
        GameState.frameDelta = Animation.TICK_MS;
        GameState.step();
    }

    /** MIDP key code of a game key index (1-5 directions and fire, 6-15 digits, 16 *, 17 #, 18-19 soft keys). */
    static int keyCode(int key) {
        // Digits map to their characters: index 6 gives '0', 7 gives '1' and 15 gives '9'.
        if (key >= 6 && key <= 15) return '0' + key - 6;
        if (key == 16) return '*';
        if (key == 17) return '#';
        if (key == 18) return -6;
        if (key == 19) return -7;
        // The remaining indices 1-5, the directions and fire, are sent as -1 to -5.
        return -key;
    }

    /** A key pressed and released over two frames. */
    public static void press(int key) {
        // The step between press and release lets the game see the key held for one frame before
        // it goes up.
        GameState.canvas.keyPressed(keyCode(key));
        step();
        GameState.canvas.keyReleased(keyCode(key));
        step();
    }

    /** A tap at (x, y): down in one frame, up in the next. */
    public static void tap(int x, int y) {
        GameState.canvas.pointerPressed(x, y);
        step();
        GameState.canvas.pointerReleased(x, y);
        step();
    }

    /** Loads the game on screen s as a session does (mode 3 through the loading screen) and starts it from its intro 66. */
    public static void startGame(int s) {
        // Scanning backwards leaves levelSelected at the lowest index whose screen is s; if no
        // index matches, the previous selection stays.
        for (int i = GameState.levelScreens.length - 1; i >= 0; i--) {
            if (GameState.levelScreens[i] == s) GameState.levelSelected = i;
        }
        GameState.mode = 3;
        GameState.loadScreen(0);
        for (int i = 0; i < 100 && GameState.screen != 66; i++) step();
        org.junit.Assert.assertEquals(66, GameState.screen);
        press(5);
        org.junit.Assert.assertEquals(s, GameState.screen);
    }

    /** To the main menu: at the first start through the logo, the title and the sound question. */
    public static void toMainMenu() {
        // Jumps straight to the main menu when history is stacked or the screen is past the start
        // sequence; screens 3 and 68 are passed with fire instead.
        if (GameState.historyDepth > 0 || GameState.screen > 3 && GameState.screen != 68) GameState.gotoScreen(2);
        for (int i = 0; i < 400 && GameState.screen != 2; i++) {
            // Fire answers screens 3 and 68; the other screens of the start sequence advance by
            // frames alone.
            if (GameState.screen == 3 || GameState.screen == 68) press(5);
            else step();
        }
        org.junit.Assert.assertEquals(2, GameState.screen);
        // It slides in before it takes taps.
        frames(10);
    }
}
