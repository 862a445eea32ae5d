import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The quiz, the daily test with its categories and result, restricted mode and the questionnaire. */
public class TestAndTrainingTest {

    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
    }

    @Before
    public void profile() throws Exception {
        // What the first menu load brings, and one frame's time.
        for (int i = 0; i < GameState.menuResources.length; i++) {
            GameState.loadResource(GameState.menuResources[i][0], GameState.menuResources[i][1]);
        }
        GameState.frameDelta = 100;
        GameState.loadGame();
        GameState.saveData[1406] = 1;
        GameState.worldScores = new int[6];
        GameState.paused = false;
        GameState.returnToSelection = false;
        GameState.pendingNotice = false;
        GameState.pendingUnlockScreen = false;
    }

    /** A tap released on target id, as the frame loop reports it. */
    private static void tap(int id) {
        GameState.touchedArea = new ClickArea(0, 0, 240, 400, id);
        GameState.pointerActionPending = true;
        GameState.pointerUp = true;
    }

    /** The bubble has opened: the quiz screens wait for it. */
    private static void bubbleOpen() {
        GameState.bubbleState = 2;
        GameState.bubbleTicks = 3;
    }

    private static int quiz(int button) {
        GameState.playMode = 1;
        GameState.changeScreen(63);
        GameState.questionId = 121; // answered no (button 1)
        bubbleOpen();
        tap(207);
        GameScreens.handleNavigation();
        GameState.touchedArea = new ClickArea(130, 240 + button * 40, 70, 31, button); // pointer down
        GameScreens.handleNavigation();
        bubbleOpen();
        tap(button);
        GameScreens.handleNavigation();
        bubbleOpen();
        tap(207);
        GameScreens.handleNavigation();
        assertEquals(67, GameState.screen);
        // After the test the way back to the menu stops at 74, whose second tap opens 64.
        GameState.playMode = 0;
        GameState.gotoScreen(74);
        tap(207);
        GameScreens.handleSpecialKey();
        tap(207);
        GameScreens.handleSpecialKey();
        assertEquals(64, GameState.screen);
        for (int i = 0; i < 3; i++) {
            bubbleOpen();
            tap(207);
            GameScreens.handleStartAction();
        }
        return GameState.screen;
    }

    @Test
    public void quizRightGoesToDailyPageWrongToList() {
        assertEquals(73, quiz(0));
        assertEquals(65, quiz(1));
    }

    @Test
    public void dailyPageLeadsToListWhoseThirdItemTrains() {
        GameState.introPhase = 0;
        GameState.changeScreen(65);
        // The daily page takes a tap once its texts are up (50 ticks).
        GameState.animFrame = 60;
        tap(207);
        GameScreens.updateCountdown();
        assertEquals(73, GameState.screen);
        GameState.extrasUnlocked = true;
        GameState.itemAnimating = false;
        GameState.touchedArea = new ClickArea(43, 44 + 2 * 45, 160, 40, 2);
        GameState.pointerActionPending = true;
        GameState.pointerUp = true;
        for (int i = 0; i < 40 && GameState.screen == 73; i++) GameScreens.updateMainMenu();
        assertEquals(3, GameState.playMode);
        assertEquals(5, GameState.mode);
    }

    private static void finishCategories() {
        for (int stage = GameState.selectedWorld; stage < 6; stage++) {
            assertEquals(67, GameState.screen);
            assertEquals(stage, GameState.selectedWorld);
            GameState.changeScreen(10);
            GameState.screenTicks[GameState.historyDepth] = 10;
            GameState.startTime = 0;
            GameState.stageEndTime = 1;
            tap(207);
            GameState.updateTestStage();
        }
        assertEquals(70, GameState.screen);
    }

    @Test
    public void categoriesEndInTestResultWithCountersSaved() {
        GameState.playMode = 1;
        GameState.averageScore = 0;
        GameState.sessionCount = 4;
        GameState.screen = 63;
        GameState.showResults();
        assertTrue(GameState.levelSelected >= 0);
        GameState.worldScores = new int[] { 600, 600, 600, 600, 600, 600 };
        finishCategories();
        int best = GameScreens.averageTime() / 6;
        // A tap after the count-up shows the chart, and one after the chart leaves for the menu,
        // which stops at 74 on the way for the quiz answer.
        GameState.animFrame = 20;
        GameState.resultStep = 3;
        tap(207);
        ClickArea.updateResults();
        assertEquals(0, GameState.phase);
        GameState.barIndex = 6;
        GameState.resultStep = 3;
        GameState.slideOffset = 0;
        GameState.startTime = 0;
        tap(207);
        ClickArea.updateResults();
        GameFlow.releaseScreenResources();
        assertEquals(74, GameState.screen);
        GameState.saveData = null;
        GameState.loadGame();
        assertEquals(5, GameState.saveData[1042]);
        assertEquals(best, GameState.saveData[1050]);
    }

    @Test
    public void restrictedTestIsShortUnsavedAndLeadsToProfile() {
        // Before the first profile: no birth date confirmed.
        GameState.saveData[1406] = 0;
        byte sessions = GameState.saveData[1042];
        GameState.playMode = 1;
        // Message 98 stands for the quiz and starts the test when it closes.
        GameScreens.showText(98, false);
        GameState.transitionState = 2;
        GameScreens.updateTransition();
        assertEquals(67, GameState.screen);
        assertFalse(GameFlow.isTimeUp());
        GameState.hitCount = 2;
        GameState.missCount = 1;
        GameFlow.updateSpeed();
        assertEquals(10, GameState.screen);
        // No grade and no keys: screen 10 moves on by itself.
        GameState.stageEndTime = 1;
        GameState.updateTestStage();
        finishCategories();
        GameState.loadGame();
        assertEquals(sessions, GameState.saveData[1042]);
        // The way back to the menu asks for the profile, whose birth date ends restricted mode.
        GameState.mode = 2;
        GameState.loadScreen(0);
        GameFlow.releaseScreenResources();
        assertEquals(967, GameState.messageId);
    }

    @Test
    public void questionnaireTakesTapsAfterAnInterruption() throws Exception {
        // What the loading screen brings for the questionnaire.
        for (int i = 0; i < GameState.trainingResources.length; i++) {
            GameState.loadResource(GameState.trainingResources[i][0], GameState.trainingResources[i][1]);
        }
        GameState.bubbleAnim.sprite = GameState.sprites[10];
        GameState.playMode = 3;
        GameState.mode = 5;
        GameState.changeScreen(69);
        GameHarness.frames(2);
        // A call comes in on a question page; the pause menu's first row resumes.
        GameState.interrupt();
        assertEquals(11, GameState.screen);
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(69, GameState.screen);
        GameHarness.tap(120, 122 + 20);
        assertEquals(12, GameState.phase);
    }

    @Test
    public void questionnaireRecordsItsResult() {
        GameState.playMode = 3;
        GameState.mode = 5;
        GameState.changeScreen(69);
        for (int q = 0; q < 9; q++) {
            GameState.updateQuestionnaire();
            // The row showing the answer that counts for type 2.
            int row = 0;
            while ((GameState.getText(2051 + GameState.questionSet * 6 + GameState.answerOrder[row]).charAt(0)) != '2') row++;
            tap(row);
            GameState.updateQuestionnaire();
            assertEquals(12, GameState.phase);
            tap(207);
            GameState.updateQuestionnaire();
            for (int i = 0; i < 60 && GameState.phase != 10 && GameState.phase != 11; i++) {
                GameState.updateQuestionnaire();
            }
        }
        assertEquals(11, GameState.phase);
        assertEquals(2, GameState.resultType);
        assertTrue(GameState.trainingPassed);
        int before = GameState.worldScores[0];
        tap(207);
        GameState.updateQuestionnaire();
        for (int i = 0; i < 400 && GameState.resultStep < 3; i++) {
            GameFlow.drawFrame();
        }
        assertTrue(GameState.worldScores[0] > before);
        tap(207);
        GameState.updateQuestionnaire();
        tap(207);
        GameState.updateQuestionnaire();
        assertEquals(0, GameState.screen);
        assertEquals(2, GameState.mode);
        GameState.saveData = null;
        GameState.loadGame();
        assertEquals(1, GameState.saveData[1404]);
        assertEquals(3, GameState.saveData[1405]);
    }
}
