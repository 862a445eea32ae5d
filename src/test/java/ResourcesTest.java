import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The strings file, the sprite sheets of the load lists and the node layouts of /5. */
public class ResourcesTest {

    @Before
    public void setUp() throws Exception {
        GameHarness.boot();
    }

    /** The texts the code fills or cuts have the form it expects, and the menus' ids all exist. */
    @Test
    public void textsHaveTheFormsTheCodeUses() {
        String date = GameState.replace(GameState.replace(GameState.replace(GameState.getText(602), "[D]", "07"), "[M]", "03"), "[Y]", "2024");
        assertTrue(date.indexOf("07") >= 0 && date.indexOf("03") >= 0 && date.indexOf("2024") >= 0 && date.indexOf('[') < 0);
        assertEquals("85%", GameState.replaceText(GameState.getText(625), "[V]", "85"));
        // Screen 29 passes an empty token: it replaces nothing.
        assertEquals("abc", GameState.replace("abc", "", "x"));
        assertTrue(GameState.replace(GameState.getText(840), "?", "Planner").indexOf("Planner") >= 0);
        String about = GameState.format(GameState.getText(842), new String[] { "1.0.3" });
        assertTrue(about.indexOf("1.0.3") >= 0 && about.indexOf("{0}") < 0);
        // Training answers: a marker digit the code drops (the result type it counts for).
        boolean slides = false, stays = false;
        for (int set = 0; set < 50; set++) {
            assertNotNull(GameState.getText(2050 + set * 6));
            for (int a = 0; a < 5; a++) {
                String answer = GameState.getText(2051 + set * 6 + a);
                assertTrue(answer.charAt(0) >= '0' && answer.charAt(0) <= '4' && answer.length() > 1);
                String reaction = GameState.getText(2350 + set * 5 + a);
                if (reaction.charAt(0) == '$') stays = true; else slides = true;
            }
        }
        assertTrue(slides && stays);
        for (int k = 0; k <= 20; k++) {
            assertNotNull(GameState.getText(117 + 2 * k));
            assertNotNull(GameState.getText(118 + 2 * k));
        }
        int[][] menus = { GameState.mainMenuItems, GameState.subMenuItems, GameState.raceMenuItems, GameState.optionsMenuItems,
            GameState.settingsMenuItems, GameState.infoMenuItems, GameState.listMenuItems, GameState.selectSoftKeys };
        for (int m = 0; m < menus.length; m++) {
            for (int i = 0; menus[m] != null && i < menus[m].length; i++) assertNotNull("text " + menus[m][i], GameState.getText(menus[m][i]));
        }
    }

    /** Every list the loading screen walks loads; a freed sheet drops its image for its holders. */
    @Test
    public void loadListsLoadAndFreedSheetsDropTheirImage() throws Exception {
        int[][][] lists = { GameState.logoResources, GameState.menuResources, GameState.titleResources, GameState.commonResources,
            GameState.gameResources, GameState.trainingResources, GameState.levelResources[0] };
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].length; i++) {
                GameState.loadResource(lists[l][i][0], lists[l][i][1]);
                assertNotNull(GameState.sprites[lists[l][i][0] == 14 ? 46 + lists[l][i][1] : lists[l][i][1]].image);
            }
        }
        for (int w = 0; w < GameState.worldResourceIds.length; w++) GameState.loadResource(0, GameState.worldResourceIds[w]);
        Animation medal = new Animation(GameState.sprites[23], 0, 0);
        GameState.freeResource(0, 23);
        assertNull(GameState.sprites[23]);
        assertNull(medal.sprite.image);
        GameState.loadResource(0, 23);
    }

    /**
     * Screen 24 reads /5 as refreshState does; in every band each layout has one start node (the
     * one marked as source) whose light reaches every target, and the start buttons sized by
     * frame 44 of sprite 47 do not overlap.
     */
    @Test
    public void eachNodeLayoutHasOneStartThatLightsEveryTarget() throws Exception {
        GameState.loadResource(14, 1);
        GameState.loadResource(0, 3);
        GameState.playMode = 0;
        // The session clock runs down by frameDelta in each update; these rounds must not run out.
        GameState.timerMs = Long.MAX_VALUE / 2;
        GameState.screen = 24;
        GameState.screenSpeed = 0;
        GameFlow.refreshState();
        int button = 3 * GameState.sprites[47].frameWidth(44);
        for (int speed = 0; speed < 100; speed += 10) {
            GameState.screenSpeed = speed;
            for (int round = 0; round < 20; round++) {
                ClickArea.generateLevel();
                int[] starts = GameState.startNodes;
                assertTrue(starts.length >= 2);
                int wins = 0;
                for (int s = 0; s < starts.length; s++) {
                    if (s > 0) assertTrue(GameState.nodes[starts[s]][2] - GameState.nodes[starts[s - 1]][2] >= button);
                    for (int i = 0; i < GameState.nodes.length; i++) GameState.nodes[i][8] = 0;
                    GameState.litCount = 0;
                    GameState.settleCounter = 0;
                    GameState.gameResult = 0;
                    GameState.needsInit = false;
                    GameState.phase = 1;
                    GameState.nodes[starts[s]][8] = 1;
                    while (GameState.gameResult == 0) ClickArea.updatePlay();
                    if (GameState.gameResult == 1) {
                        wins++;
                        assertEquals(starts[s], GameState.sourceNode);
                    }
                }
                assertEquals(1, wins);
            }
        }
    }
}
