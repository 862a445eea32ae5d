/*
 * Drives the game through GameHarness by tapping screen points and stepping frames, then checks
 * fields of GameState and, after loadGame, the saved bytes. Each test starts from the main menu
 * that toMainMenu reaches. playTo runs frames until a given screen, typed waits for a message
 * bubble to finish, and quiz reads the table of correct answers to pick the right or the wrong
 * row. Data written during a run is checked only after loadGame reads it back.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The daily test with its quiz and categories, restricted mode and the questionnaire, from the main menu. */
public class TestAndTrainingTest {

    @Before
    public void toMainMenu() throws Exception {
        GameHarness.boot();
        // A player with a profile (the birthday of 62 sets it).
        GameState.saveData[1406] = 1;
        GameHarness.toMainMenu();
    }

    /**
     * Frames until screen s, with a tap in the middle now and then on the pages that wait for one;
     * each round of a game is lost at once when lose is set.
     */
    private static void playTo(int s, boolean lose) {
        // The cap of 20000 frames ends a flow that never reaches s, and the assertEquals after the
        // loop then fails with the screen it stopped on.
        for (int i = 0; i < 20000 && GameState.screen != s; i++) {
            int at = GameState.screen;
            // The grade 10 and the result 70 wait some seconds of the clock before they go on.
            if (at == 10 || at == 70) GameState.startTime = 0;
            // A stage end time that is set is forced to 1 on every frame, so the loop does not
            // wait on it.
            if (GameState.stageEndTime != 0) GameState.stageEndTime = 1;
            // Only screens 11 to 31 are marked lost with -1, and only once needsInit is false.
            if (lose && at > 10 && at < 32 && !GameState.needsInit) GameState.gameResult = -1;
            // Every twentieth frame on screen 10 or on 59 and above is a tap in the middle; all
            // other frames are plain steps.
            if (i % 20 == 0 && (at == 10 || at >= 59)) GameHarness.tap(120, 200);
            else GameHarness.step();
        }
        assertEquals(s, GameState.screen);
    }

    /** Frames until a message bubble has typed its text and nothing waits behind it. */
    private static void typed() {
        // This step lets a tap made just before take effect before the bubble state is read.
        GameHarness.step();
        // The loop stops only when bubbleState is 2 for more than two ticks and no text is queued,
        // or after 500 frames.
        for (int i = 0; i < 500 && (GameState.bubbleState != 2 || GameState.bubbleTicks <= 2 || GameState.nextBubbleText != null); i++) GameHarness.step();
    }

    /** Daily test, the question, and the right or the wrong one of its two answers. */
    private static void quiz(boolean right) {
        GameHarness.tap(65, 80);
        typed();
        GameHarness.tap(120, 200);
        // The answers are taken once the question has been typed to its end.
        typed();
        // The table starts at question 117, and each entry is 0 or 1, the row of the right answer.
        int correct = GameState.correctAnswers[GameState.questionId - 117];
        // Rows are 40 apart from 255: with correct = 1, right taps 295 and wrong taps 255.
        GameHarness.tap(165, 255 + 40 * (right ? correct : 1 - correct));
    }

    @Test
    public void dailyTestIsSavedAndLeadsOnByTheQuizAnswer() throws Exception {
        byte tests = GameState.saveData[1042];
        // Five finished tests counted before; these two open each world's second game: (7 - 1) / 6 + 1.
        GameState.saveData[418] = 5;
        quiz(true);
        playTo(70, false);
        assertTrue(GameState.extrasUnlocked);
        int best = GameScreens.averageTime() / 6;
        // After the result the way back to the menu stops at 74 and 64 for the quiz's answer.
        playTo(65, false);
        // The clone keeps the values from before loadGame, so the comparison is not made against
        // the reloaded array.
        int[] scores = GameState.worldScores.clone();
        GameState.loadGame();
        assertArrayEquals(scores, GameState.worldScores);
        assertEquals(tests + 1, GameState.saveData[1042]);
        assertEquals(best, GameState.saveData[1050]);
        // The daily page leads to the list, whose third item starts the training.
        playTo(73, false);
        // Rows are 45 apart from 44, so the third row (index 2) is tapped at 44 + 90 + 20 = 154.
        GameHarness.tap(123, 44 + 2 * 45 + 20);
        GameHarness.frames(40);
        assertEquals(3, GameState.playMode);
        assertEquals(5, GameState.mode);
        // Runs the setup again, so the wrong answer is tried from the main menu.
        toMainMenu();
        quiz(false);
        playTo(73, false);
        // The second game of a world's list opens.
        GameState.gotoScreen(5);
        GameHarness.tap(12 + 30, 46 + 30);
        GameHarness.tap(100, 50 + 52 + 20);
        assertEquals(6, GameState.screen);
    }

    @Test
    public void restrictedTestIsShortUnsavedAndLeadsToProfile() {
        // A new player, as after "Delete all data": no birth date confirmed.
        GameState.clearProgress();
        // Saving the cleared progress makes the later loadGame read a test count of 0.
        GameState.saveGame(true);
        GameHarness.step();
        playTo(2, false);
        GameHarness.tap(65, 80);
        playTo(67, false);
        assertFalse(GameFlow.isTimeUp());
        // Three rounds make a category, and 10 moves on by itself.
        playTo(70, true);
        GameState.loadGame();
        assertEquals(0, GameState.saveData[1042]);
        // The way back to the menu asks for the profile, whose birth date ends restricted mode.
        playTo(59, false);
        assertEquals(967, GameState.messageId);
    }

    @Test
    public void questionnaireTakesTapsAfterAnInterruption() throws Exception {
        // A test taken opens the training.
        GameState.extrasUnlocked = true;
        GameHarness.tap(175, 80);
        playTo(69, false);
        GameHarness.frames(2);
        // A call comes in on a question page; the pause menu's first row resumes.
        GameState.interrupt();
        assertEquals(11, GameState.screen);
        // The answer tap below counts only once the two presses have brought screen 69 back.
        GameHarness.press(5);
        GameHarness.press(5);
        assertEquals(69, GameState.screen);
        GameHarness.tap(120, 122 + 20);
        assertEquals(12, GameState.phase);
    }

    @Test
    public void questionnaireRecordsItsResult() {
        GameState.extrasUnlocked = true;
        GameHarness.tap(175, 80);
        playTo(69, false);
        // All nine answers are for type 2, so the result must be type 2.
        for (int q = 0; q < 9; q++) {
            for (int i = 0; i < 60 && GameState.phase != 10; i++) GameHarness.step();
            // The row showing the answer that counts for type 2.
            int row = 0;
            while (GameState.getText(2051 + GameState.questionSet * 6 + GameState.answerOrder[row]).charAt(0) != '2') row++;
            // Rows are 47 apart from 122, and +20 lands inside the row.
            GameHarness.tap(120, 122 + 47 * row + 20);
            assertEquals(12, GameState.phase);
            GameHarness.tap(120, 200);
        }
        for (int i = 0; i < 60 && GameState.phase != 11; i++) GameHarness.step();
        assertEquals(2, GameState.resultType);
        assertTrue(GameState.trainingPassed);
        int before = GameState.worldScores[0];
        playTo(0, false);
        assertEquals(2, GameState.mode);
        assertTrue(GameState.worldScores[0] > before);
        GameState.loadGame();
        assertEquals(1, GameState.saveData[1404]);
        assertEquals(3, GameState.saveData[1405]);
    }
}
