/*
 * Plays one won and one lost round of six mini games, entering each through GameHarness.startGame
 * and acting only through canvas taps, keys and stepped frames. Each test reads the round's own
 * GameState fields, such as the correct index, runner positions, line shapes or remaining time, to
 * aim its input. assertGraded then steps to the round result screen 9 and checks that lastResult
 * is 1 or -1. setUp clears the play mode, difficulty, pause flag and level data before every test,
 * and the other game tests call assertGraded too.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Screens 12, 13, 15, 17, 22 and 23, each entered from its intro 66: a round to a win and one to a loss, by taps and keys. */
public class MiniGamesATest {

    @Before
    public void setUp() throws Exception {
        GameHarness.boot();
        GameState.playMode = 0;
        GameState.difficulty = 0;
        GameState.paused = false;
        // As after a start: no game has put its level data in place yet.
        GameState.levelData = null;
    }

    /** The round ends in the round result 9 with this result, within the frames its judging takes. */
    static void assertGraded(int result) {
        // Gives the judging up to 60 frames; a round that never reaches 9 fails on the screen
        // check, not on the result.
        for (int i = 0; i < 60 && GameState.screen != 9; i++) GameHarness.step();
        assertEquals(9, GameState.screen);
        assertEquals(result, GameState.lastResult);
    }

    @Test
    public void raceWonBetweenTheRunnersAndLostByRunningIntoOne() {
        GameHarness.startGame(12);
        // The buttons steer towards the middle of the gap while the time runs.
        for (int f = 0; f < 100 && GameState.screen == 12; f++) {
            // Each frame the pointer is held at y 290, at x 150 when the right gap is larger and
            // at x 50 otherwise; equal gaps release it.
            int leftGap = GameState.player.x - GameState.leftRunner.x, rightGap = GameState.rightRunner.x - GameState.player.x;
            if (leftGap != rightGap) GameState.canvas.pointerPressed(leftGap < rightGap ? 150 : 50, 290);
            else GameState.canvas.pointerReleased(120, 200);
            GameHarness.step();
        }
        // Released after the loop so that no held pointer carries into the judging.
        GameState.canvas.pointerReleased(120, 200);
        assertGraded(1);
        assertTrue(GameState.sliderValue > 30 && GameState.sliderValue < 70);
        GameHarness.startGame(12);
        // Held right, the player walks faster than any runner, so he runs into the one ahead and falls.
        GameState.canvas.keyPressed(GameHarness.keyCode(4));
        for (int f = 0; f < 60 && GameState.screen == 12; f++) GameHarness.step();
        GameState.canvas.keyReleased(GameHarness.keyCode(4));
        assertSame(GameState.player, GameState.crashedRunner);
        assertGraded(-1);
    }

    @Test
    public void boardNumberTypedWinsAndAnotherLoses() {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(13);
            int d = GameState.boardNumber;
            if (round == 0) {
                // the key of digit d on the pad: 1 to 5 above 6 to 0
                int i = d == 0 ? 9 : d - 1;
                GameHarness.tap(8 + i % 5 * 45 + 20, 55 + i / 5 * 30 + 15);
            } else {
                // The loss presses digit d + 1, wrapping to 0 after 9; for example d = 9 gives
                // index 6, the key '0'.
                GameHarness.press(6 + (d + 1) % 10);
            }
            assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void bottomLinePickedWinsAndAnotherLoses() {
        GameHarness.startGame(15);
        // Held on a point of the first line that no later line passes over, then released.
        int[] s = GameState.lineShapes[GameState.lines[0][2]];
        int x = 0, y = 0;
        for (int k = 0; k <= 16 && GameState.listSelected != 0; k++) {
            x = GameState.lines[0][0] + (s[8] * (16 - k) + s[10] * k) / 16;
            y = GameState.lines[0][1] + (s[9] * (16 - k) + s[11] * k) / 16;
            if (k == 0) GameState.canvas.pointerPressed(x, y);
            GameState.canvas.pointerDragged(x, y);
            GameHarness.step();
        }
        assertEquals(0, GameState.listSelected);
        GameState.canvas.pointerReleased(x, y);
        GameHarness.step();
        assertTrue(GameState.linePicked);
        assertGraded(1);
        GameHarness.startGame(15);
        int last = -1;
        // Right steps along the lines by position, each in turn; fire picks one above the bottom.
        for (int k = 0; k < GameState.lineCount; k++) {
            GameHarness.press(4);
            assertTrue(GameState.listSelected != -1 && (k == 0 || GameState.listSelected != last));
            last = GameState.listSelected;
        }
        if (GameState.listSelected == 0) GameHarness.press(4);
        GameHarness.press(5);
        assertGraded(-1);
    }

    @Test
    public void makeTenTileWinsAndAnotherLoses() {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(17);
            // The loss picks the next tile, wrapping at itemCount, and the assert shows that its
            // values do not sum to 10.
            int pick = round == 0 ? GameState.correctIndex : (GameState.correctIndex + 1) % GameState.itemCount;
            int[] v = GameState.itemValues[pick];
            assertEquals(round == 0, v[0] + v[1] + v[2] == 10);
            // the middle of the tile as drawDisplay draws it below speed 66
            GameHarness.tap(40 + 100 * (pick % 2) + 29, GameState.itemY + GameState.itemStep * (pick / 2) + 29);
            assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void sequenceRepeatedWinsAndAWrongPadLoses() {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(22);
            // Waits up to 200 frames for phase 1 before any pad is tapped.
            for (int f = 0; f < 200 && GameState.phase != 1; f++) GameHarness.step();
            assertEquals(1, GameState.phase);
            for (int k = 0; k < GameState.sequence.length && GameState.gameResult == 0; k++) {
                // The loss shifts each pad by one, mod 6, so its first tap is already wrong and
                // the loop stops once gameResult is set.
                int p = (GameState.sequence[k] + round) % 6;
                GameHarness.tap(GameState.pads[p].x, GameState.pads[p].y);
                // Each tapped pad starts its own animation, with animId equal to its index.
                assertEquals(p, GameState.pads[p].animId);
            }
            assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void clockStoppedInTheLastSecondWinsAndEarlierLoses() {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(23);
            // The win waits until at most 700 ms remain and taps; the loss stops by fire while
            // more than 2500 ms remain.
            int stopAt = round == 0 ? 700 : 2500;
            for (int f = 0; f < 150 && GameState.timeRemaining > stopAt; f++) GameHarness.step();
            if (round == 0) GameHarness.tap(120, 200);
            else GameHarness.press(5);
            // A second press before the judging takes no second stop.
            int stop = GameState.timeBonus;
            GameHarness.press(5);
            assertEquals(stop, GameState.timeBonus);
            assertGraded(round == 0 ? 1 : -1);
            // A won stop keeps bestTime within (0, 700], counts one hit and scores.
            if (round == 0) assertTrue(GameState.bestTime > 0 && GameState.bestTime <= 700 && GameState.hitCount == 1 && GameState.score > 0);
        }
    }
}
