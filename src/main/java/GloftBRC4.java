/*
 * Starts the game once: the first startApp builds the shared GameState, loads the save and the
 * Links property, and restores any kept sound choice. It then shows the canvas and starts one
 * thread that runs the canvas as the frame loop. A later startApp, after a pause, finds canvas and
 * loop already set and only shows the canvas again. destroyApp clears the running flag that the
 * loop reads.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the game canvas and runs its frame loop on a thread of its own. */
public class GloftBRC4 extends MIDlet {
    public static GloftBRC4 instance;
    private Thread loop;

    public GloftBRC4() {
        instance = this;
    }

    protected void startApp() {
        if (GameState.canvas == null) {
            new GameState();
            GameState.midlet = this;
            GameState.linkConfig = getAppProperty("Links");
            GameState.loadGame();
            // The test is open every day; training opens once a test has been finished.
            GameState.quizUnlocked = true;
            GameState.extrasUnlocked = GameState.sessionCount > 0;
            // A sound choice kept from an earlier start applies again.
            if ((GameState.saveData[1041] & 8) != 0) {
                GameState.musicEnabled = (GameState.saveData[1041] & 16) != 0;
                GameState.soundEnabled = (GameState.saveData[1041] & 32) != 0;
            }
            GameFlow.refreshState();
        }
        Display.getDisplay(this).setCurrent(GameState.canvas);
        // The null test keeps a resumed MIDlet from starting a second loop thread on the same
        // canvas.
        if (loop == null) {
            GameState.running = true;
            GameState.inGame = true;
            loop = new Thread(GameState.canvas);
            loop.start();
        }
    }

    /** An interruption pauses the running game behind its overlay. */
    protected void pauseApp() {
        GameState.interrupt();
    }

    protected void destroyApp(boolean unconditional) {
        GameState.running = false;
    }

    /** Ends the program (the quit dialog). */
    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
