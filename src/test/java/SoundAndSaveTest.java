import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundAndSaveTest {

    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
    }

    @Test
    public void resultIsSavedAndReadBackAfterRestart() {
        GameState.loadGame();
        int slot = GameState.saveIndexOf(0);
        // The 25th play of a game copies the snapshot values at 563-566 (ClickArea.finishCount).
        GameState.writeSaveInt(GameState.saveData, 1189 + slot * 4, 24);
        GameState.writeSaveShort(GameState.saveData, 563, -300);
        GameState.saveData[565] = 7;
        GameState.saveData[566] = -9;
        GameState.writeIntAt(GameState.saveData, 1177, 0x12345678);
        GameState.scoreGrades = new int[] { 3, 3, 3, 3 };
        GameState.gradeWeights = new int[] { 1, 1, 1, 1 };
        GameState.playMode = 0;
        GameState.levelSelected = 0;
        GameState.difficulty = 1;
        GameState.selectedWorld = 0;
        // The test history and the sound choice ride along in the same record.
        GameState.worldScores = new int[] { 0, 1000, 990, 500, 7, 333 };
        GameState.saveData[1042] = 3;
        GameState.musicEnabled = false;
        GameState.soundEnabled = true;
        GameState.keepSoundSettings();

        ClickArea.finishCount();

        // A restart: the data in memory is gone and the store is read again.
        GameState.saveData = null;
        GameState.medals = null;
        GameState.worldScores = new int[6];
        GameState.sessionCount = 0;
        GameState.loadGame();
        assertEquals(0, GameState.rank);
        assertEquals(0, GameState.saveData[1051 + slot * 3 + 1]);
        assertEquals(25, GameState.readSaveInt(GameState.saveData, 1189 + slot * 4));
        assertEquals(0x12345678, GameState.readIntAt(GameState.saveData, 1177));
        assertEquals(-300, GameState.readSaveShort(GameState.saveData, 1456 + slot * 2));
        assertEquals(7, GameState.readSaveByte(GameState.saveData, 1540 + slot));
        assertEquals(-9, GameState.readByte(GameState.saveData, 1582 + slot));
        assertEquals(1, GameState.saveData[1414 + slot]);
        assertEquals(1, GameState.medals[0][1]);
        assertEquals(1, GameState.saveData[1407]);
        assertArrayEquals(new int[] { 0, 1000, 990, 500, 7, 333 }, GameState.worldScores);
        assertEquals(47, GameScreens.averageTime());
        assertEquals(3, GameState.sessionCount);
        assertEquals(8 | 32, GameState.saveData[1041] & 56);

        // Deleting the data is a first start again: no test history, and the sound question.
        GameState.clearProgress();
        assertEquals(0, GameScreens.averageTime());
        assertEquals(0, GameState.sessionCount);
        assertEquals(0, GameState.saveData[1041] & 8);
    }
}
