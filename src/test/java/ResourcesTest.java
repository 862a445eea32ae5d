import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The strings file. */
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
        assertTrue(GameState.replace(GameState.getText(840), "?", "Planner").indexOf("Planner") >= 0);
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
}
