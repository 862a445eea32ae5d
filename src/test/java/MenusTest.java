/*
 * Drives the menu screens with keys and taps and checks their effect on GameState and on the save
 * store. The screens covered are reset from options, the sound toggle, help and about paging, the
 * name keyboard, the profile choice, birthday entry, the birthday greeting, and the screens
 * reached from the pause menu. Before each test the game is booted once per JVM, a profile is
 * marked as existing and the main menu is reached. Afterwards progress is cleared so that later
 * test classes in the same JVM start from a fresh save. Screens are often opened directly with
 * changeScreen, and saved values are checked after loadGame reads the store back.
 */
import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Options, settings, help, about, the profile screens and the menu screens 76 and 92. */
public class MenusTest {

    @Before
    public void toMainMenu() throws Exception {
        GameHarness.boot();
        // A profile exists: the game is not in its restricted first-run mode.
        GameState.saveData[1406] = 1;
        GameHarness.toMainMenu();
    }

    /** Leaves a fresh save for the other tests of this JVM. */
    @After
    public void freshSave() {
        GameState.clearProgress();
    }

    /** Opens the options menu as the main menu's touch 13 does and lets it lay out its list. */
    private static void options() {
        GameState.changeScreen(84);
        // Marking the layout dirty and stepping two frames lets the list lay out before keys act
        // on it.
        GameState.layoutDirty = true;
        GameHarness.frames(2);
    }

    private static void down(int n) {
        for (int i = 0; i < n; i++) GameHarness.press(2);
    }

    @Test
    public void resetFromOptionsAsksThenClearsAndSaves() {
        // A nonzero byte is saved first so that the reset's clearing can be seen after the reload.
        GameState.saveData[421] = 1;
        GameState.saveGame(true);
        options();
        // Moves down at most 9 rows until the cursor is on the item with text id 204 in its low 28
        // bits; a negative cursor means none is shown yet.
        for (int i = 0; i < 9 && (GameState.menuCursor < 0 || (GameState.tileData[GameState.menuCursor] & 0xFFFFFFF) != 204); i++) GameHarness.press(2);
        GameHarness.press(5);
        // Fire opens the confirmation screen 68 for menu 56, a second fire shows message 994, and
        // the left soft key (18) confirms, ending on message 97 after ten frames.
        assertEquals(68, GameState.screen);
        assertEquals(56, GameState.menuId);
        GameHarness.press(5);
        assertEquals(994, GameState.messageId);
        GameHarness.press(18);
        GameHarness.frames(10);
        assertEquals(97, GameState.messageId);
        GameState.loadGame();
        // Both the test byte 421 and the profile byte 1406 read back as zero, so the reset was
        // saved.
        assertEquals(0, GameState.saveData[421]);
        assertEquals(0, GameState.saveData[1406]);
    }

    @Test
    public void soundToggleTakesEffectAndIsKept() {
        FakeAudio.on = true;
        // The settings byte is cleared and saved so that the bits checked at the end can only come
        // from this test.
        GameState.saveData[1041] = 0;
        GameState.saveGame(true);
        GameState.musicEnabled = false;
        GameState.soundEnabled = true;
        GameState.changeScreen(85);
        down(1);
        // The first fire on the second row starts music track 4; the second fire turns music off
        // again.
        GameHarness.press(5);
        assertTrue(GameState.isMusicPlaying(4));
        GameHarness.press(5);
        FakeAudio.on = false;
        assertFalse(GameState.musicEnabled);
        assertFalse(GameState.isMusicPlaying(4));
        // The right soft key leaves for the main menu 2.
        GameHarness.press(19);
        assertEquals(2, GameState.screen);
        GameState.loadGame();
        // Mask 56 covers bits 8, 16 and 32; a result of 40 means bits 8 and 32 are set and bit 16
        // is clear.
        assertEquals(8 | 32, GameState.saveData[1041] & 56);
    }

    @Test
    public void helpPagesThroughGamesAndExtraPages() {
        options();
        GameState.changeScreen(58);
        GameHarness.frames(1);
        assertEquals(0, GameState.tableIndex);
        // Key 3 from the first page wraps to index entryTable.length + 5, an extra page showing
        // text 1011.
        GameHarness.press(3);
        assertEquals(GameState.entryTable.length + 5, GameState.tableIndex);
        assertEquals(GameState.getText(1011), GameState.getProfileDetails());
        // Two presses of key 4 come back to page 0, now on entry index 1, the game of
        // entryTable[0].
        GameHarness.press(4);
        GameHarness.press(4);
        assertEquals(0, GameState.tableIndex);
        assertEquals(1, GameState.entryIndex);
        int game = GameState.entryTable[0][3];
        assertEquals(GameState.getText(Levels.titleIds[game]), GameState.getProfileName());
        // Game pages show the title from Levels.titleIds and the help text 264 + game.
        assertEquals(GameState.getText(264 + game), GameState.getProfileDetails());
    }

    @Test
    public void aboutPagesWrapBothWays() {
        GameState.changeScreen(75);
        GameHarness.frames(1);
        // The about text contains the jad's MIDlet-Version property.
        assertTrue(GameState.textBlock.indexOf(GameState.midlet.getAppProperty("MIDlet-Version")) >= 0);
        int pages = GameState.pageTotal;
        assertTrue(pages >= 1);
        // Key 3 from page 0 wraps to the last page, and key 4 from there wraps back to 0; with a
        // single page both stay at 0.
        GameHarness.press(3);
        assertEquals(pages - 1, GameState.pageNumber);
        GameHarness.press(4);
        assertEquals(0, GameState.pageNumber);
        GameHarness.press(19);
        assertEquals(2, GameState.screen);
    }

    /** Taps the key at row r, column c of the name keyboard. */
    private static void key(int r, int c) {
        // Keys are keyWidth + 3 px apart in x from keyboardX and keyHeight + 1 px apart in y from
        // row 70; the + 2 lands inside the key.
        GameHarness.tap(GameState.keyboardX + c * (GameState.keyWidth + 3) + 2, 70 + r * (GameState.keyHeight + 1) + 2);
    }

    @Test
    public void nameOfSixLettersWithDeleteIsSaved() {
        GameState.changeScreen(60);
        GameHarness.frames(1);
        GameState.playerName = "";
        // Seven taps along row 0; the assert shows the name holds six letters, with the seventh
        // tap taking the last place.
        for (int i = 0; i < 7; i++) key(0, i);
        assertEquals("ABCDEG", GameState.playerName);
        // The delete key sits on row 2 at deleteKeyX and removes the last letter.
        GameHarness.tap(GameState.deleteKeyX + 2, 70 + 2 * (GameState.keyHeight + 1) + 2);
        assertEquals("ABCDE", GameState.playerName);
        GameHarness.press(18);
        assertEquals(61, GameState.screen);
        // The left soft key saves and opens screen 61; the stored name ends with E at 1026
        // followed by -1.
        assertEquals('E', GameState.saveData[1026]);
        assertEquals(-1, GameState.saveData[1027]);
    }

    @Test
    public void choiceIsSavedAndLeadsToBirthday() {
        GameState.changeScreen(61);
        // The tap at (170, 130) stores 1 at 1029, sets bit 2 of 1041 and opens the birthday screen
        // 62.
        GameHarness.tap(170, 130);
        assertEquals(1, GameState.saveData[1029]);
        assertEquals(2, GameState.saveData[1041] & 2);
        assertEquals(62, GameState.screen);
    }

    @Test
    public void birthdayClampsToHundredYearsAndIsSaved() {
        // The profile byte is cleared first so that leaving the screen can be seen to set it back
        // to 1.
        GameState.saveData[1406] = 0;
        GameState.changeScreen(62);
        down(2);
        // Sixty presses of key 3 drive the year to its floor, the current year minus 100.
        for (int i = 0; i < 60; i++) GameHarness.press(3);
        int year = Calendar.getInstance().get(Calendar.YEAR) - 100;
        assertEquals(year, GameState.birthDate[2]);
        GameHarness.press(18);
        assertEquals(84, GameState.screen);
        GameState.loadGame();
        // Only the year's last digit is kept at 1039, together with bit 4 of 1041 and the profile
        // byte 1406.
        assertEquals(year % 10, GameState.saveData[1039]);
        assertEquals(4, GameState.saveData[1041] & 4);
        assertEquals(1, GameState.saveData[1406]);
    }

    /** On the player's birthday the greeting opens; a touch on the left soft key then leads on as F1 does. */
    @Test
    public void birthdayGreetingIsLeftByTouch() {
        GameState.changeScreen(62);
        Calendar now = Calendar.getInstance();
        // Today's day and month with an age of 30, so the screen finds a birthday; Calendar months
        // start at 0, hence the + 1.
        GameState.birthDate[0] = now.get(Calendar.DAY_OF_MONTH);
        GameState.birthDate[1] = now.get(Calendar.MONTH) + 1;
        GameState.birthDate[2] = now.get(Calendar.YEAR) - 30;
        GameHarness.frames(2);
        // The left soft key queues the greeting text 654, and the screen stays on 62.
        GameHarness.press(18);
        assertEquals(62, GameState.screen);
        assertEquals(GameState.getText(654), GameState.pendingDialog);
        GameHarness.frames(20);
        // (10, 390) is in the bottom-left corner, where the left soft key is touched; the 20
        // frames before it let the dialog open.
        GameHarness.tap(10, 390);
        GameHarness.frames(10);
        assertEquals(84, GameState.screen);
    }

    @Test
    public void playChoiceLeadsOn() {
        GameState.changeScreen(92);
        GameHarness.frames(1);
        // One down and fire on screen 92 lead to the world select 5 with playMode 0.
        down(1);
        GameHarness.press(5);
        assertEquals(5, GameState.screen);
        assertEquals(0, GameState.playMode);
    }

    /** Screens opened from the pause menu answer taps on their rows; keys on 92 act on its cursor. */
    @Test
    public void pauseMenuScreensTakeTapsAndPlayChoiceTakesTheKeyCursor() {
        GameState.musicEnabled = true;
        // From the pause menu 11, the first tap opens a screen and the second tap, on one of its
        // rows, turns music off.
        GameState.changeScreen(11);
        GameHarness.tap(120, 185);
        GameHarness.tap(120, 90);
        GameHarness.frames(10);
        assertFalse(GameState.musicEnabled);
        // The right soft key returns to 11; the tap at y 305 opens the quit dialog (menu 49), and
        // the tap at y 197 declines it, back on 11.
        GameHarness.press(19);
        GameHarness.tap(120, 305);
        assertEquals(49, GameState.menuId);
        GameHarness.tap(120, 197);
        GameHarness.frames(10);
        assertEquals(11, GameState.screen);
        // Yes on the quit dialog leaves through the loading screen.
        GameHarness.tap(120, 305);
        GameHarness.tap(120, 157);
        // First waits for the loading screen 0, then for the loading to finish on the main menu 2.
        for (int i = 0; i < 100 && GameState.screen != 0; i++) GameHarness.step();
        for (int i = 0; i < 100 && GameState.screen == 0; i++) GameHarness.step();
        assertEquals(2, GameState.screen);
        GameHarness.frames(8);
        // After the menu has slid in, the tap at (170, 180) opens screen 92, where two downs and
        // fire lead to screen 4.
        GameHarness.tap(170, 180);
        down(2);
        GameHarness.press(5);
        assertEquals(4, GameState.screen);
    }
}
