/*
 * Plays whole sessions through GameHarness and checks what each part leaves behind. The parts run
 * from the world and game select screens and the difficulty choice, through key codes typed into a
 * round and the combo bonus, to the final rank frame. They end with the results screen writing
 * counts, ranks and medals into GameState.saveData, and a reload reading them back. The game is
 * booted once for the class and taken to the main menu. Before each test the saveData reference is
 * kept, progress is cleared and the session fields are reset; afterwards the kept array is put
 * back.
 */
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

    /**
     * Only the reference is held here, so no copy of the store's contents is made.
     */
    private byte[] save;

    @Before
    public void fresh() {
        save = GameState.saveData;
        // The store a new player gets.
        GameState.clearProgress();
        // Reset by hand so that a medal, marker, pause or play mode left by an earlier test does
        // not carry into this one.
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
        // Tap at (117, 163), the middle of the cell 75 px right of and 87 px below the origin (12,
        // 46), which picks world 4.
        GameHarness.tap(12 + 75 + 30, 46 + 87 + 30);
        assertEquals(4, GameState.screen);
        assertEquals(4, GameState.selectedWorld);
        // Only the first game of a world is open before any progress.
        GameHarness.tap(100, 50 + 52 + 20);
        assertEquals(4, GameState.screen);
        GameHarness.tap(100, 50 + 20);
        assertEquals(6, GameState.screen);
        // Level index 20 is the first game of world 4, the world picked by the first tap.
        assertEquals(20, GameState.levelSelected);
        // Two downs and then fire on the difficulty screen pick difficulty 1 and start the loading
        // screen 0 in mode 3.
        GameHarness.press(2);
        GameHarness.press(2);
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
        assertEquals(3, GameState.mode);
        assertEquals(1, GameState.difficulty);
        assertTrue(GameState.returnToSelection);
    }

    /** *#1 and the last digit typed through the frame loop: *#11 wins the round, *#12 loses it. */
    private static void typeCode(int last) {
        // Indices 16 and 17 are * and #, and 7 is the digit '1'; last = 7 ends the code with '1',
        // last = 8 ends it with '2'.
        int[] code = {16, 17, 7, last};
        for (int i = 0; i < code.length; i++) GameHarness.press(code[i]);
    }

    @Test
    public void keyCodesActOnlyInARoundAndTakeItsDigits() {
        GameState.gotoScreen(5);
        // Typed on the world select, outside a round, the code leaves the screen unchanged.
        typeCode(7);
        assertEquals(5, GameState.screen);
        // In rounds whose items take digit keys, the digits after *# go to the code.
        GameHarness.startGame(17);
        typeCode(7);
        MiniGamesATest.assertGraded(1);
        GameHarness.startGame(17);
        typeCode(8);
        MiniGamesATest.assertGraded(-1);
        GameHarness.startGame(13);
        typeCode(7);
        MiniGamesATest.assertGraded(1);
        // Without * and #, a digit picks its item: '1' the first tile.
        GameHarness.startGame(17);
        // Index 7 is '1', so 7 + correctIndex is the digit of the right tile, counting from '1'.
        GameHarness.press(7 + GameState.correctIndex);
        MiniGamesATest.assertGraded(1);
    }

    @Test
    public void aTenthWinInARowAndTheFinalScoreSetTheBonusAndTheRankFrame() {
        GameHarness.startGame(17);
        // A combo count of 9 makes this win the tenth in a row, and speed points at zero leave
        // only this win's award in the total.
        GameState.comboCount = 9;
        GameState.speedPoints = 0;
        typeCode(7);
        MiniGamesATest.assertGraded(1);
        // The base award depends on the timing grade: 120 for grade 1, 80 for grade -1 and 100
        // otherwise.
        int delta = GameState.timingGrade == 1 ? 120 : GameState.timingGrade == -1 ? 80 : 100;
        // The ratio column is screenSpeed / 33 capped at 2; for example speed 70 gives column 2
        // and speed 40 gives column 1.
        int ratio = GameState.levelRatios[GameState.levelSelected][Math.min(2, GameState.screenSpeed / 33)];
        // The tenth win adds 15 %, applied left to right in integers: with ratio 100 and delta
        // 120, 100*120*115/100/100 = 138.
        assertEquals(ratio * delta * 115 / 100 / 100, GameState.speedPoints);
        // The clock runs out with a final score of 150: the frame of scores up to 200.
        GameState.timerMs = 1;
        GameState.score = 150;
        for (int i = 0; i < 100 && GameState.screen != 10; i++) GameHarness.step();
        assertEquals(10, GameState.screen);
        assertEquals(5, GameState.rankFrame);
    }

    @Test
    public void resultsRecordMedalsAndUnlocksThenLeaveByLoadingAndAreKept() {
        // Chosen on the difficulty screen, which marks the way back to the world select.
        GameState.returnToSelection = true;
        GameState.lastWorld = GameState.selectedWorld = 1;
        GameState.difficulty = 2;
        // The 25th play of a game copies the snapshot values at 563-566 (ClickArea.finishCount).
        GameState.writeSaveInt(GameState.saveData, 1189 + 8 * 4, 24);
        // The snapshot values that the 25th play copies into the game's own slots, checked after
        // the reload.
        GameState.writeSaveShort(GameState.saveData, 563, -300);
        GameState.saveData[565] = 7;
        GameState.saveData[566] = -9;
        GameHarness.startGame(23);
        // Each round stopped in its last second, until the time is up.
        for (int i = 0; i < 2000 && GameState.screen != 87; i++) {
            // Taps when at most 700 ms remain, the window in which a round of screen 23 is won.
            if (GameState.screen == 23 && GameState.timeRemaining > 0 && GameState.timeRemaining <= 700) GameHarness.tap(120, 200);
            else GameHarness.step();
        }
        int rank = GameState.rank;
        assertTrue(rank <= 1);
        assertTrue(GameState.medalEarned);
        // First play of the game: it joins the random game, and a popup says so.
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(1008, GameState.unlockId);
        assertEquals(87, GameState.screen);
        // Fire leaves through the loading screen in mode 2, which then hands over to the world
        // select 5 because returnToSelection was set.
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
        assertEquals(2, GameState.mode);
        for (int i = 0; i < 100 && GameState.screen == 0; i++) GameHarness.frames(1);
        assertEquals(5, GameState.screen);
        // A restart reads back what the results kept.
        GameState.loadGame();
        assertEquals(1, GameState.medals[8][2]);
        // The rank is stored at 1051 + 3*game + difficulty, here 1051 + 24 + 2 = 1077.
        assertEquals(rank, GameState.saveData[1051 + 8 * 3 + 2]);
        assertEquals(25, GameState.readSaveInt(GameState.saveData, 1189 + 8 * 4));
        // The short -300 from 563 is now at 1456 + 2*8 = 1472, and bytes 565 and 566 are at 1548
        // and 1590.
        assertEquals(-300, GameState.readSaveShort(GameState.saveData, 1456 + 8 * 2));
        assertEquals(7, GameState.saveData[1540 + 8]);
        assertEquals(-9, GameState.saveData[1582 + 8]);
        assertEquals(1, GameState.saveData[1407]);
        assertEquals(2, GameState.saveData[578 + 8]);
    }

    @Test
    public void randomGameIsNotRecorded() {
        GameHarness.toMainMenu();
        // Main menu item 37 by keys (the first shows the cursor), then the time runs out.
        GameHarness.press(2);
        // Each further down moves the cursor one row, stopping when the low 28 bits of that row's
        // tileData equal 37.
        for (int row = 0; (GameState.tileData[row] & 0xFFFFFFF) != 37; row++) GameHarness.press(2);
        GameHarness.press(5);
        for (int i = 0; i < 2000 && GameState.screen != 87; i++) {
            // Fire starts each game from its intro 66 until the session's time runs out at the
            // results screen 87.
            if (GameState.screen == 66) GameHarness.press(5);
            else GameHarness.step();
        }
        assertEquals(4, GameState.playMode);
        int game = GameState.levelSelected;
        // No play is counted, and the rank byte at 1051 + 3*game stays at 7, so no rank was
        // written.
        assertEquals(0, GameState.readSaveInt(GameState.saveData, 1189 + game * 4));
        assertEquals(7, GameState.saveData[1051 + game * 3]);
    }

    @Test
    public void worldSevenGameCountsInItsOwnSlot() {
        // Main menu item 68.
        GameState.playMode = 2;
        GameState.selectedWorld = 7;
        // With playMode 2 and world 7, changeScreen(4) builds a game list of four entries.
        GameState.changeScreen(4);
        assertEquals(4, GameState.levelCount);
        // Its first game, the digit board (game 2), played until the time is up, counts in world
        // 7's first slot (36), not in the board's own.
        GameHarness.tap(100, 50 + 20);
        for (int i = 0; i < 2000 && GameState.screen != 87; i++) {
            // Fire passes the difficulty screen 6 and each intro 66.
            if (GameState.screen == 6 || GameState.screen == 66) GameHarness.press(5);
            else GameHarness.step();
        }
        // Slot 36 at 1189 + 36*4 = 1333 counts the play, while the board's own slot at 1197 stays
        // 0.
        assertEquals(1, GameState.readSaveInt(GameState.saveData, 1189 + 36 * 4));
        assertEquals(0, GameState.readSaveInt(GameState.saveData, 1189 + 2 * 4));
        // The random game never reads world 7's slots: no popup 659 says it joins; fire leaves.
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(0, GameState.screen);
    }
}
