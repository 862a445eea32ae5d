/*
 * Drives the running game with GameHarness key presses, taps and frame steps, then checks the
 * shared static GameState: screen, menu and message ids, and save bytes. boot starts the program
 * once for the whole class and runs the logo with two confirm presses. toMainMenu replays mode 6
 * from screen 0 before every test, and tests also call it between steps to get back to screen 2.
 * Because the state is shared, a test that ends the MIDlet or clears the profile byte puts it back
 * before returning.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Start-up, the main menu, messages, dialogs and pause, driven by keys and taps. */
public class FlowTest {
    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
        // A player with a profile: the new-player restrictions are off.
        GameState.saveData[1406] = 1;
        // The logo loads the art the menus need.
        GameState.mode = 1;
        GameState.gotoScreen(0);
        GameHarness.frames(40);
        GameHarness.press(5);
        GameHarness.press(5);
    }

    @Before
    public void toMainMenu() {
        GameState.mode = 6;
        GameState.gotoScreen(0);
        GameHarness.frames(60);
        assertEquals(2, GameState.screen);
        GameHarness.frames(10);
    }

    @Test
    public void logoLeadsThroughTitleAndSoundQuestionToMainMenu() {
        // Clearing the byte drops any kept sound choice before the logo runs again.
        GameState.saveData[1041] = 0;
        GameState.mode = 1;
        GameState.gotoScreen(0);
        GameHarness.frames(40);
        assertEquals(3, GameState.screen);
        GameHarness.press(5);
        assertEquals(68, GameState.screen);
        assertEquals(52, GameState.menuId);
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
        assertEquals(6, GameState.mode);
        assertTrue(GameState.musicEnabled);
        GameHarness.frames(60);
        assertEquals(2, GameState.screen);
    }

    @Test
    public void mainMenuTilesReachTheirScreens() {
        // Each row holds a label for the failure message, the expected screen, and the x and y of
        // the tap.
        int[][] tiles = {{12, 92, 170, 180}, {13, 84, 75, 375}, {14, 68, 25, 375}};
        for (int i = 0; i < tiles.length; i++) {
            GameHarness.tap(tiles[i][2], tiles[i][3]);
            assertEquals("tile " + tiles[i][0], tiles[i][1], GameState.screen);
            toMainMenu();
        }
        // Training without the unlock shows its notice.
        GameState.extrasUnlocked = false;
        GameHarness.tap(175, 80);
        assertEquals(59, GameState.screen);
        assertEquals(969, GameState.messageId);
    }

    @Test
    public void mainMenuKeyListReachesEachEntry() {
        // Pairs of a tile id, matched against the low 28 bits of tileData, and the screen its
        // entry should open.
        int[][] expected = {{72, 5}, {68, 4}, {663, 90}, {28, 84}, {662, 91}, {39, 75}, {38, 58}, {40, 68}};
        for (int i = 0; i < expected.length; i++) {
            int row = -1;
            for (int j = 0; j < GameState.routeLen; j++) {
                // If several rows carry the id, the last one wins; if none does, row stays -1 and
                // only the first press happens.
                if ((GameState.tileData[j] & 0xFFFFFFF) == expected[i][0]) row = j;
            }
            // With this press before the loop, row j is reached after j+1 presses.
            GameHarness.press(2);
            for (int j = 0; j < row; j++) GameHarness.press(2);
            GameHarness.press(5);
            assertEquals("entry " + expected[i][0], expected[i][1], GameState.screen);
            toMainMenu();
        }
    }

    @Test
    public void linkButtonsFromGameJadOpenTheirScreensAndBack() {
        GameHarness.tap(180, 265);
        assertEquals(76, GameState.screen);
        // Captures the link strip so it can be compared with the one on the second link screen.
        int[] first = GameHarness.shot(0, 195, 240, 25);
        GameHarness.press(19);
        assertEquals(2, GameState.screen);
        GameHarness.tap(180, 300);
        assertEquals(78, GameState.screen);
        assertEquals(1, GameState.saveData[1680]);
        // Each screen shows its own link.
        assertFalse(Arrays.equals(first, GameHarness.shot(0, 195, 240, 25)));
    }

    @Test
    public void historyShowsTheGradeOfTheCategoryPlayed() {
        GameHarness.tap(65, 80);
        // The 3000-step cap keeps the loop from hanging; on screens 59, 63, 66 and 67 a confirm
        // press moves the flow on, and on any other screen one frame runs.
        for (int i = 0; i < 3000 && GameState.screen != 10; i++) {
            // The quiz 63 is answered by a tap on its first answer.
            if (GameState.screen == 63) GameHarness.tap(165, 255);
            if (GameState.screen == 59 || GameState.screen == 63 || GameState.screen == 66 || GameState.screen == 67) GameHarness.press(5);
            else GameHarness.frames(1);
        }
        assertEquals(10, GameState.screen);
        // The rank is used as a frame index into sprites[40] for the expected image.
        int grade = GameState.rank;
        toMainMenu();
        int row = 0;
        while ((GameState.tileData[row] & 0xFFFFFFF) != 662) row++;
        for (int i = 0; i <= row; i++) GameHarness.press(2);
        GameHarness.press(5);
        assertEquals(91, GameState.screen);
        // The first world's box is the grade it was given.
        Image box = Image.createImage(40, 40);
        // The expected box is drawn into an off-screen 40x40 image and compared pixel by pixel
        // with the screen at (4, 48).
        GameState.sprites[40].drawFrame(box.getGraphics(), grade, 0, 0, 0, 0, 0);
        int[] want = new int[1600];
        box.getRGB(want, 0, 40, 0, 0, 40, 40);
        assertArrayEquals(want, GameHarness.shot(4, 48, 40, 40));
    }

    @Test
    public void aScreenTakesNoTapsOnTheTargetsOfTheScreenBefore() {
        // The two choices of 61 lie below the name keyboard of 60.
        GameState.changeScreen(61);
        GameState.loadScreen(60);
        String name = GameState.playerName;
        GameHarness.tap(67, 167);
        assertEquals(name, GameState.playerName);
    }

    @Test
    public void exitDialogNoStaysInTheGameAndYesEndsTheMidlet() throws Exception {
        GameHarness.tap(25, 375);
        assertEquals(68, GameState.screen);
        // Key 2 moves the dialog's choice and 5 confirms it, which here keeps the player in the
        // game.
        GameHarness.press(2);
        GameHarness.press(5);
        assertEquals(2, GameState.screen);
        assertTrue(GameState.inGame);
        GameHarness.tap(25, 375);
        // The reference is taken before the confirm, because ending the MIDlet removes its context
        // from MIDletBridge.
        GloftBRC4 midlet = GloftBRC4.instance;
        GameHarness.press(5);
        assertNull(MIDletBridge.getMIDletContext(midlet));
        // Started again for the tests that follow.
        GameHarness.launch();
    }

    @Test
    public void restartFromThePauseMenuKeepsTheGameArtForItsRounds() {
        GameHarness.startGame(23);
        // Key 18 opens the pause menu; two moves down and a confirm bring up the question checked
        // by menuId 55.
        GameHarness.press(18);
        GameHarness.press(2);
        GameHarness.press(2);
        GameHarness.press(5);
        assertEquals(55, GameState.menuId);
        GameHarness.press(5);
        assertEquals(23, GameState.screen);
        // A finished round followed by screen 9 must return to screen 23 with sprites[51] still
        // loaded.
        GameState.gameResult = 1;
        GameState.changeScreen(9);
        GameHarness.frames(30);
        assertEquals(23, GameState.screen);
        assertTrue(GameState.sprites[51] != null);
    }

    @Test
    public void pauseMenuResumesTheGameWhereItStood() {
        GameHarness.startGame(23);
        GameHarness.frames(5);
        // The chosen value shows whether the round was set up again, which would reset it.
        GameState.timeRemaining = 1234;
        GameHarness.press(18);
        assertEquals(11, GameState.screen);
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(23, GameState.screen);
        // One frame has run since the resume; the round was not set up again.
        assertEquals(1234 - Animation.TICK_MS, GameState.timeRemaining);
        assertFalse(GameState.paused);
    }

    @Test
    public void aNewPlayerClosesTheWelcomeAndReadsTheTestMessageToItsEnd() {
        GameState.saveData[1406] = 0;
        GameState.hintState = 0;
        GameHarness.frames(2);
        // With the profile byte cleared and hintState at 0, the welcome message appears within two
        // frames.
        assertEquals(361, GameState.messageId);
        GameHarness.frames(10);
        GameHarness.press(18);
        GameHarness.frames(20);
        assertEquals(2, GameState.screen);
        GameHarness.tap(60, 80);
        assertEquals(98, GameState.messageId);
        // Steps until the bubble reaches state 3, at most 300 times.
        for (int i = 0; i < 300 && GameState.bubbleState != 3; i++) GameHarness.step();
        // The bubble starts closing only once all of its text is typed.
        assertTrue(GameState.typedChars >= GameState.pendingDialog.length());
        GameState.saveData[1406] = 1;
    }
}
