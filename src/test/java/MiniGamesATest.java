import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Screens 12, 13, 15, 17, 22 and 23: one round each to a win and to a loss, through their own updates. */
public class MiniGamesATest {

    @Before
    public void setUp() throws Exception {
        GameHarness.boot();
        GameState.playMode = 0;
        GameState.timerMs = 60000L;
        GameState.frameDelta = 66;
        GameState.contentVisible = true;
        GameState.paused = false;
    }

    /** Enters the screen with its sprite loaded, then starts a round as the intro 66 does. */
    static void enter(int screen, int game, int sprite) throws Exception {
        int[] load = {sprite, 0, 9, 35, 49, 50, 62};
        for (int i = 0; i < load.length; i++)
            if (GameState.sprites[load[i]] == null) GameState.loadResource(0, load[i]);
        GameState.levelSelected = game;
        // The session's level data for 13 (a board per digit) and 22 (interval and sequence
        // lengths by speed), as the intro 66 sets it; seconds of lit digits by speed for 23.
        GameState.levelData = new int[99][];
        for (int i = 0; i < 99; i++)
            GameState.levelData[i] = screen == 13 ? new int[] {2, 2, 2, 2, 3, 2, 2, 3, 2, 2, 3, 2, 2, 2, 2} : new int[] {700, 3, 4};
        GameState.speedBonus = 20;
        GameState.difficulty = 0;
        GameState.gameResult = 0;
        GameState.screen = screen;
        GameFlow.refreshState();
        GameState.needsInit = true;
        GameState.layoutDirty = true;
    }

    static void assertGraded(int result) {
        assertEquals(9, GameState.screen);
        assertEquals(result, GameState.lastResult);
    }

    /** A release of the pointer at (x, y) this frame, as the frame loop latches it. */
    static void tap(int x, int y) {
        GameState.pointerUp = true;
        GameState.touchHeld = false;
        GameState.releaseX = GameState.pointerX = x;
        GameState.releaseY = GameState.pointerY = y;
        GameState.touchedArea = GameState.targetAt(x, y);
    }

    static void idle() {
        GameState.pointerUp = false;
        GameState.touchHeld = false;
        GameState.touchedArea = null;
        GameState.latchInput();
    }

    /** One frame of the game on screen s: its update, then its drawing. */
    static void run(int s) {
        GameState.frameCounter++;
        switch (s) {
        case 12: ClickArea.updateRace(); break;
        case 13: GameState.updateBoard(); break;
        case 15: GameState.updateLines(); break;
        case 17: GameFlow.updateMenu(); break;
        case 22: ClickArea.updateMemory(); break;
        case 23: GameFlow.updateTick(); break;
        }
        if (GameState.screen == s) GameFlow.drawFrame();
    }

    /** Key k goes down for one frame of screen s and comes up again. */
    static void key(int k, int s) {
        GameState.canvas.keyPressed(GameHarness.keyCode(k));
        GameState.latchInput();
        run(s);
        GameState.canvas.keyReleased(GameHarness.keyCode(k));
        GameState.latchInput();
    }

    @Test
    public void raceWonBetweenTheRunnersAndLostByRunningIntoOne() throws Exception {
        enter(12, 10, 54);
        // The arrows steer towards the middle of the gap while the time runs.
        for (int f = 0; f < 100 && GameState.screen == 12; f++) {
            int l = GameState.player.x - GameState.leftRunner.x, r = GameState.rightRunner.x - GameState.player.x;
            GameState.touchHeld = l != r;
            GameState.pointerX = l < r ? 150 : 50;
            GameState.pointerY = 290;
            run(12);
        }
        assertGraded(1);
        assertTrue(GameState.sliderValue > 30 && GameState.sliderValue < 70);
        idle();
        enter(12, 10, 54);
        // Held right, the player walks faster than any runner, so he runs into the one ahead and falls.
        GameState.canvas.keyPressed(GameHarness.keyCode(4));
        for (int f = 0; f < 60 && GameState.screen == 12; f++) {
            GameState.latchInput();
            run(12);
        }
        GameState.canvas.keyReleased(GameHarness.keyCode(4));
        assertSame(GameState.player, GameState.crashedRunner);
        assertGraded(-1);
    }

    @Test
    public void boardNumberTypedWinsAndAnotherLoses() throws Exception {
        for (int round = 0; round < 2; round++) {
            enter(13, 2, 55);
            run(13);
            int d = GameState.boardNumber;
            if (round == 0) {
                // the key of digit d on the pad: 1 to 5 above 6 to 0
                int i = d == 0 ? 9 : d - 1;
                tap(8 + i % 5 * 45 + 20, 55 + i / 5 * 30 + 15);
                assertEquals(d, GameState.touchedArea.id);
                run(13);
            } else {
                key(6 + (d + 1) % 10, 13);
            }
            assertEquals(round == 0 ? 1 : -1, GameState.gameResult);
            idle();
            run(13);
            assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void bottomLinePickedWinsAndAnotherLoses() throws Exception {
        enter(15, 6, 48);
        run(15);
        // Held on a point of the first line that no later line passes over, then released.
        int[] s = GameState.lineShapes[GameState.lines[0][2]];
        for (int k = 0; k <= 16 && GameState.listSelected != 0; k++) {
            tap(GameState.lines[0][0] + (s[8] * (16 - k) + s[10] * k) / 16,
                GameState.lines[0][1] + (s[9] * (16 - k) + s[11] * k) / 16);
            GameState.pointerUp = false;
            GameState.touchHeld = true;
            run(15);
        }
        assertEquals(0, GameState.listSelected);
        GameState.pointerUp = true;
        GameState.touchHeld = false;
        run(15);
        assertTrue(GameState.flagG);
        idle();
        run(15);
        assertGraded(1);
        enter(15, 6, 48);
        run(15);
        int last = -1;
        // Right steps along the lines by position, each in turn; fire picks one above the bottom.
        for (int k = 0; k < GameState.lineCount; k++) {
            key(4, 15);
            assertTrue(GameState.listSelected != -1 && (k == 0 || GameState.listSelected != last));
            last = GameState.listSelected;
        }
        if (GameState.listSelected == 0) key(4, 15);
        key(5, 15);
        run(15);
        assertGraded(-1);
    }

    @Test
    public void makeTenTileWinsAndAnotherLoses() throws Exception {
        for (int round = 0; round < 2; round++) {
            enter(17, 0, 53);
            run(17);
            int pick = round == 0 ? GameState.correctIndex : (GameState.correctIndex + 1) % GameState.itemCount;
            int[] v = GameState.itemValues[pick];
            assertEquals(round == 0, v[0] + v[1] + v[2] == 10);
            // the middle of the tile as drawDisplay draws it below speed 66
            tap(40 + 100 * (pick % 2) + 29, GameState.itemY + GameState.itemStep * (pick / 2) + 29);
            run(17);
            idle();
            run(17);
            assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void sequenceRepeatedWinsAndAWrongPadLoses() throws Exception {
        for (int round = 0; round < 2; round++) {
            enter(22, 1, 46);
            for (int f = 0; f < 200 && GameState.phase != 1; f++) run(22);
            assertEquals(1, GameState.phase);
            for (int k = 0; k < GameState.sequence.length && GameState.gameResult == 0; k++) {
                int p = (GameState.sequence[k] + round) % 6;
                tap(GameState.pads[p].x, GameState.pads[p].y);
                run(22);
                assertEquals(p, GameState.pads[p].animId);
                idle();
            }
            run(22);
            assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void clockStoppedInTheLastSecondWinsAndEarlierLoses() throws Exception {
        for (int round = 0; round < 2; round++) {
            enter(23, 8, 51);
            int stopAt = round == 0 ? 700 : 2500;
            for (int f = 0; f < 150 && GameState.screen == 23; f++) {
                if (GameState.timeRemaining > stopAt || GameState.flagN) {
                    run(23);
                } else if (round == 0) {
                    tap(120, 200);
                    run(23);
                    idle();
                } else {
                    key(5, 23);
                }
            }
            assertGraded(round == 0 ? 1 : -1);
        }
        assertTrue(GameState.bestTime > 0 && GameState.bestTime <= 700);
    }
}
