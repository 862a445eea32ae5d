import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A game session from the choice of world to the results, by GameHarness taps, keys and frames. */
public class GameSessionTest {

    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
        GameHarness.toMainMenu();
    }

    private byte[] save;

    @Before
    public void fresh() {
        save = GameState.saveData;
        GameState.saveData = new byte[GameState.SAVE_SIZE];
        GameState.medals = new byte[42][3];
        GameState.medalEarned = false;
        GameState.worldMarker = null;
        GameState.paused = false;
        GameState.playMode = 0;
        GameState.mode = 3;
        GameState.frameDelta = 60;
    }

    @After
    public void restore() {
        GameState.saveData = save;
    }

    @Test
    public void worldGameAndDifficultyLoadTheChosenGame() {
        GameState.gotoScreen(5);
        GameHarness.tap(12 + 75 + 30, 46 + 87 + 30);
        assertEquals(4, GameState.screen);
        assertEquals(4, GameState.selectedWorld);
        // Only the first game of a world is open before any progress.
        GameHarness.tap(100, 50 + 52 + 20);
        assertEquals(4, GameState.screen);
        GameHarness.tap(100, 50 + 20);
        assertEquals(6, GameState.screen);
        assertEquals(20, GameState.levelSelected);
        GameHarness.press(2);
        GameHarness.press(2);
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
        assertEquals(3, GameState.mode);
        assertEquals(1, GameState.difficulty);
        assertTrue(GameState.returnToSelection);
    }

    /** *#11 typed through the frame loop. */
    private static void typeWinCode() {
        int[] code = {16, 17, 7, 7};
        for (int i = 0; i < code.length; i++) GameHarness.press(code[i]);
    }

    @Test
    public void keyCodesActOnlyInARound() {
        GameState.gotoScreen(5);
        typeWinCode();
        assertEquals(5, GameState.screen);
        GameHarness.startGame(23);
        typeWinCode();
        assertEquals(9, GameState.screen);
    }

    @Test
    public void resultsRecordMedalsAndUnlocksThenLeaveByLoading() {
        // Chosen on the difficulty screen, which marks the way back to the world select.
        GameState.returnToSelection = true;
        GameState.lastWorld = GameState.selectedWorld = 1;
        GameState.difficulty = 2;
        GameHarness.startGame(23);
        // Each round stopped in its last second, until the time is up.
        for (int i = 0; i < 2000 && GameState.screen != 87; i++) {
            if (GameState.screen == 23 && GameState.timeRemaining > 0 && GameState.timeRemaining <= 700) GameHarness.tap(120, 200);
            else GameHarness.step();
        }
        assertTrue(GameState.rank <= 1);
        assertEquals(1, GameState.medals[8][2]);
        assertEquals(1, GameState.saveData[421 + 8 * 3 + 2]);
        assertEquals(1, GameState.readSaveInt(GameState.saveData, 1189 + 8 * 4));
        assertTrue(GameState.medalEarned);
        // First play of the game: it joins the random game, and a popup says so.
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(2, GameState.saveData[578 + 8]);
        assertEquals(1008, GameState.unlockId);
        assertEquals(87, GameState.screen);
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
        assertEquals(2, GameState.mode);
        for (int i = 0; i < 100 && GameState.screen == 0; i++) GameHarness.frames(1);
        assertEquals(5, GameState.screen);
    }

    @Test
    public void randomGameIsNotRecorded() {
        GameState.clearProgress();
        GameHarness.toMainMenu();
        // Main menu item 37 by keys (the first shows the cursor), then the time runs out.
        GameHarness.press(2);
        for (int row = 0; (GameState.tileData[row] & 0xFFFFFFF) != 37; row++) GameHarness.press(2);
        GameHarness.press(5);
        for (int i = 0; i < 2000 && GameState.screen != 87; i++) {
            if (GameState.screen == 66) GameHarness.press(5);
            else GameHarness.step();
        }
        assertEquals(4, GameState.playMode);
        int game = GameState.levelSelected;
        assertEquals(0, GameState.readSaveInt(GameState.saveData, 1189 + game * 4));
        assertEquals(7, GameState.saveData[1051 + game * 3]);
    }

    @Test
    public void worldSevenGameCountsInItsOwnSlot() {
        // Main menu item 68.
        GameState.playMode = 2;
        GameState.selectedWorld = 7;
        GameState.changeScreen(4);
        assertEquals(4, GameState.levelCount);
        // Its first game, the digit board (game 2), played until the time is up, counts in world
        // 7's first slot (36), not in the board's own.
        GameHarness.tap(100, 50 + 20);
        for (int i = 0; i < 2000 && GameState.screen != 87; i++) {
            if (GameState.screen == 6 || GameState.screen == 66) GameHarness.press(5);
            else GameHarness.step();
        }
        assertEquals(1, GameState.readSaveInt(GameState.saveData, 1189 + 36 * 4));
        assertEquals(0, GameState.readSaveInt(GameState.saveData, 1189 + 2 * 4));
        // The random game never reads world 7's slots: no popup 659 says it joins; fire leaves.
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
    }
}
