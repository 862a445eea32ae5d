/*
 * Plays the mini games of screens 24, 27, 29, 30 and 31 through GameHarness and checks both how
 * each round is set up and how it is judged. The checks cover the network's start nodes and
 * layout, the map's colours and choice of shape, the snakes' bounds and lengths, the lit cells and
 * the card order. Inputs are aimed from the round's GameState geometry so that taps land on what
 * the game draws. A small backtracking helper finds a valid colouring for the map's win round.
 * setUp resets play mode, pause, level data, selected level and difficulty, and rounds are judged
 * through MiniGamesATest.assertGraded.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** Screens 24, 27, 29, 30 and 31, each entered from its intro 66: a round to a win and one to a loss, by taps and keys. */
public class MiniGamesBTest {

    @Before
    public void setUp() throws Exception {
        GameHarness.boot();
        GameState.playMode = 0;
        GameState.paused = false;
        // As after a start: no game has put its level data in place yet.
        GameState.levelData = null;
        GameState.levelSelected = 0;
        GameState.difficulty = 0;
    }

    @Test
    public void networkLightsAllTargetsOnlyFromTheMarkedStart() throws Exception {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(24);
            int correct = -1;
            // The correct start is the one whose node has 1 at index 4; the loss picks the next
            // start, wrapping around.
            for (int j = 0; j < GameState.startNodes.length; j++)
                if (GameState.nodes[GameState.startNodes[j]][4] == 1) correct = j;
            assertTrue(correct >= 0 && GameState.startNodes.length >= 2);
            int pick = round == 0 ? correct : (correct + 1) % GameState.startNodes.length;
            if (round == 0) {
                int[] start = GameState.nodes[GameState.startNodes[pick]];
                // Taps one pixel inside the node's position, held at [2] and [3].
                GameHarness.tap(start[2] + 1, start[3] + 1);
            } else {
                while (GameState.selectedStart != pick) GameHarness.press(4);
                GameHarness.press(5);
            }
            MiniGamesATest.assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void worldSevenNetworkShowsOnlyItsStartsBelowTheWindowBand() {
        // Play mode 2 as in world seven; five rounds vary the layout.
        GameState.playMode = 2;
        for (int round = 0; round < 5; round++) {
            GameHarness.startGame(24);
            for (int j = 0; j < GameState.nodes.length; j++) {
                int y = GameState.nodes[j][3];
                // nodes are 18 px high, start nodes 30; the window pass lifts them by 10
                if (GameState.nodes[j][5] == 2) assertTrue(y - 15 >= GameState.mapBottom + 15);
                else assertTrue(y - 19 >= GameState.mapTop && y + 9 <= GameState.mapBottom + 15);
            }
        }
    }

    @Test
    public void mapWinsWhenNoNeighboursShareAColour() throws Exception {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(27);
            int[][] r = GameState.regions;
            int[] col = new int[r.length];
            // The helper must find a colouring with colorCount colours, or the test fails before
            // any tap.
            assertTrue(colour(r, col, 0, GameState.colorCount));
            for (int i = 0; i < r.length; i++) {
                // The loss paints every region colour 0, so neighbours share a colour.
                int c = round == 0 ? col[i] : 0;
                // Palette entries start at paletteX and are paletteItemWidth + 20 apart at y 261;
                // this tap picks colour c.
                GameHarness.tap(GameState.paletteX + c * (GameState.paletteItemWidth + 20) + 1, 261);
                // Averages the region's vertices; for example corners (0,0), (10,0), (10,10) and
                // (0,10) give (5,5), which lies inside a convex region.
                int cx = 0, cy = 0, n = r[i].length / 2;
                for (int k = 0; k < n; k++) {
                    cx += r[i][2 * k];
                    cy += r[i][2 * k + 1];
                }
                GameHarness.tap(cx / n, cy / n);
                if (i < r.length - 1) assertEquals(c, GameState.regionColors[i]);
            }
            MiniGamesATest.assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void mapRoundIsSetUpOnceAndNeverRepeatsTheLast() {
        GameHarness.startGame(27);
        for (int round = 0; round < 30; round++) {
            int shown = GameState.lastShape;
            // a round lost, then the next one after the round result 9
            GameState.gameResult = -1;
            MiniGamesATest.assertGraded(-1);
            for (int i = 0; i < 60 && GameState.screen != 27; i++) GameHarness.step();
            GameHarness.step();
            assertTrue(GameState.lastShape != shown);
        }
    }

    /** Regions sharing two corners share an edge (they are convex). */
    static boolean colour(int[][] r, int[] col, int i, int colours) {
        // Colours regions in index order, checking each only against earlier ones, and returns
        // true once every region has a colour in col.
        if (i == r.length) return true;
        for (int c = 0; c < colours; c++) {
            boolean ok = true;
            for (int j = 0; j < i && ok; j++) {
                // Counts the vertices the two regions have in common; two or more mean they are
                // neighbours.
                int shared = 0;
                for (int a = 0; a < r[i].length; a += 2)
                    for (int b = 0; b < r[j].length; b += 2)
                        if (r[i][a] == r[j][b] && r[i][a + 1] == r[j][b + 1]) shared++;
                // Neighbours must differ in colour, while regions sharing one corner or none put
                // no constraint on each other.
                ok = shared < 2 || col[j] != c;
            }
            // Written before recursing so that later regions compare against it; a failed branch
            // overwrites it with the next colour.
            col[i] = c;
            if (ok && colour(r, col, i + 1, colours)) return true;
        }
        // No colour fits region i with the earlier choices, so the caller moves region i - 1 to
        // its next colour.
        return false;
    }

    @Test
    public void snakeAnswerIsTheShortest() throws Exception {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(29);
            for (int f = 0; f < 20; f++) {
                GameHarness.step();
                for (int i = 0; i < GameState.snakeCount; i++) {
                    Ball h = GameState.snakeHeads[i];
                    // For 20 frames each head stays within x 15-210 and y 65-200, and each body's
                    // first entry equals its head's x.
                    assertTrue(h.x >= 15 && h.x <= 210 && h.y >= 65 && h.y <= 200);
                    assertEquals(h.x, GameState.snakeBodies[i][0]);
                }
            }
            int shortest = 0;
            for (int i = 1; i < GameState.snakeCount; i++)
                if (GameState.snakeLengths[i] < GameState.snakeLengths[shortest]) shortest = i;
            assertEquals(shortest, GameState.correctAnswer);
            int pick = round == 0 ? shortest : (shortest + 1) % GameState.snakeCount;
            // Labels sit labelSpacing apart from labelX on row labelY, and + 5 lands inside one.
            GameHarness.tap(GameState.labelX + GameState.labelSpacing * pick + 5, GameState.labelY + 5);
            MiniGamesATest.assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void litCellsPickedBackWinAndAWrongCellLoses() throws Exception {
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(30);
            for (int f = 0; f < 100 && GameState.phase != 1; f++) GameHarness.step();
            assertEquals(1, GameState.phase);
            // The grid side is 3 + speed/33 and the cell frame 3 + 11 × (speed/33); for example
            // speed 40 gives a grid 4 wide and frame 14.
            int side = 3 + GameState.screenSpeed / 33, cellFrame = 3 + GameState.screenSpeed / 33 * 11;
            SpriteSheet s = GameState.sprites[60];
            for (int j = 0; j < GameState.cellCount && GameState.gameResult == 0; j++) {
                // The win taps only lit cells (targetCells 1) and the loss only unlit ones, so the
                // loss's first tap is wrong.
                if ((GameState.targetCells[j] == 1) != (round == 0)) continue;
                // the middle of the cell as drawLabels draws it
                GameHarness.tap(GameState.gridX + s.frameOffsetX(cellFrame) + s.getFrameWidth(cellFrame) / 2 + GameState.cellSpacingX * (j % side),
                    GameState.gridY + s.frameOffsetY(cellFrame) + s.getFrameHeight(cellFrame) / 2 + GameState.cellSpacingY * (j / side));
            }
            MiniGamesATest.assertGraded(round == 0 ? 1 : -1);
        }
    }

    @Test
    public void cardsPlacedInTheRequiredOrderWin() throws Exception {
        // Two cards to place.
        GameState.difficulty = 1;
        for (int round = 0; round < 2; round++) {
            GameHarness.startGame(31);
            // Cards per row is the number of gaps that fit from cardsX to 240, plus one; for
            // example cardsX 20 and gap 50 give 220/50 + 1 = 5.
            int perRow = (240 - GameState.cardsX) / GameState.cardsGap + 1;
            for (int s = 0; s < 3; s++) {
                int want = GameState.requiredSlots[s];
                if (want == -1) continue;
                int i = 0;
                // the loss round places a card unlike the first required one
                while (GameState.handUsed[i] != -1 || (round == 0) != (GameState.handCards[i] == want)) i++;
                if (round == 0 && s == 0 && i < 10) {
                    // Its digit key places the card once; pressed again, it leaves the used card.
                    GameHarness.press(6 + (i + 1) % 10);
                    GameHarness.press(6 + (i + 1) % 10);
                    assertEquals(1, GameState.placedCount);
                    continue;
                }
                GameHarness.tap(GameState.cardsX + GameState.cardsGap * (i % perRow) + 5,
                    GameState.cardsY + GameState.cardsHeight * (i / perRow) + 5);
                // The loss places one wrong card and fills the rest below.
                if (round == 1) break;
            }
            if (round == 1) {
                // Taps the first unused card until the round is decided.
                while (GameState.gameResult == 0) {
                    int i = 0;
                    while (GameState.handUsed[i] != -1) i++;
                    GameHarness.tap(GameState.cardsX + GameState.cardsGap * (i % perRow) + 5,
                        GameState.cardsY + GameState.cardsHeight * (i / perRow) + 5);
                }
            }
            // Both rounds end with every required slot filled, whatever the order.
            assertEquals(GameState.requiredCount, GameState.placedCount);
            MiniGamesATest.assertGraded(round == 0 ? 1 : -1);
        }
    }
}
