import static org.junit.Assert.*;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class SoundAndSaveTest {

    @BeforeClass
    public static void boot() throws Exception {
        GameHarness.boot();
    }

    @After
    public void tearDown() {
        GameState.stopSound(26);
        GameState.stopMusic();
        FakeAudio.on = false;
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

    @Test
    public void restrictedTestStartKeepsNothing() {
        GameState.clearProgress();
        GameState.saveGame(true);
        GameState.saveData[1050] = 9;
        // Message 98 fades out into the restricted test (saveData[1406] is 0 after the reset).
        GameState.messageId = 98;
        GameState.transitionState = 2;
        GameState.fadeLevel = 100;
        GameScreens.updateTransition();
        assertEquals(67, GameState.screen);
        GameState.loadGame();
        assertEquals(0, GameState.saveData[1050]);
    }

    @Test
    public void switchesDecideWhatPlays() {
        FakeAudio.on = true;
        GameState.soundEnabled = false;
        GameState.musicEnabled = false;
        GameState.playSound(26);
        GameState.playMusic(9, 1);
        assertFalse(GameState.isSoundPlaying(26));
        assertFalse(GameState.isMusicPlaying(9));

        GameState.musicEnabled = true;
        GameState.playMusic(9, 1);
        assertTrue(GameState.isMusicPlaying(9));
        // With effects off a click leaves the music alone; with effects on it takes the player.
        GameState.playSound(26);
        assertTrue(GameState.isMusicPlaying(9));
        GameState.soundEnabled = true;
        GameState.playSound(26);
        assertTrue(GameState.isSoundPlaying(26));
        assertFalse(GameState.isMusicPlaying(9));
    }

    @Test
    public void soundWithoutAudioDeviceDoesNotStopTheGame() {
        GameState.soundEnabled = true;
        GameState.playSound(11);
        // Not playing, so the count-up keeps asking for it instead of waiting forever.
        assertFalse(GameState.isSoundPlaying(11));
    }

    /** A silent audio device for the tests that need sound to start; absent unless switched on. */
    public static class FakeAudio extends MixerProvider implements InvocationHandler {
        static boolean on;
        static final Mixer.Info INFO = new Mixer.Info("test", "test", "silent", "1") { };

        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] { INFO };
        }

        public Mixer getMixer(Mixer.Info info) {
            return (Mixer) proxy(Mixer.class);
        }

        private Object proxy(Class c) {
            return Proxy.newProxyInstance(c.getClassLoader(), new Class[] { c }, this);
        }

        public Object invoke(Object p, Method m, Object[] a) {
            String n = m.getName();
            Class r = m.getReturnType();
            if (n.equals("getMixerInfo")) return INFO;
            if (n.equals("isLineSupported")) return Boolean.valueOf(on && ((Line.Info) a[0]).getLineClass() == Clip.class);
            if (n.equals("getLine")) return proxy(Clip.class);
            if (n.equals("equals")) return Boolean.valueOf(p == a[0]);
            if (r.isArray()) return Array.newInstance(r.getComponentType(), 0);
            if (r == boolean.class) return Boolean.FALSE;
            if (r == int.class) return Integer.valueOf(-1);
            if (r == long.class) return Long.valueOf(0);
            if (r == float.class) return Float.valueOf(0);
            return null;
        }
    }
}
