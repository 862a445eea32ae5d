/*
 * Holds the whole game as static state on one GameCanvas. run() calls step() once per 66 ms frame:
 * step latches the key and pointer events gathered on the event thread, runs the current screen's
 * update through updateScreen, runs the deferred clean-up of any screen that was left, and then
 * draws through GameFlow.drawBuffer. Screens change only through enterScreen (changeScreen,
 * loadScreen, gotoScreen, goBack), which keeps a 16-deep history with a tick counter per depth,
 * clears the touch targets and calls GameFlow.refreshState. Sprite sheets sit in sprites and are
 * filled from {pack, index} lists, mostly by the loading screen 0. Texts come from /strings.txt,
 * and the save is one byte array kept as record 1 of a record store. The other members are
 * drawing, speech-bubble, sound, menu, session and mini-game helpers shared with GameFlow,
 * GameScreens, ClickArea and Ball.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas and the whole game state: every screen reads and writes these static members, and
 * run() drives the frame loop.
 */
public final class GameState extends GameCanvas implements Runnable {
    /**
     * The one canvas, set by the constructor. keyIndex asks it for game actions, and step flushes
     * it itself while the game is paused.
     */
    public static GameState canvas;
    public static boolean aboutFromMenu;
    public static boolean aboutFromTutorial;
    public static int accuracyPercent;
    public static int accuracyRank;
    public static boolean activated;
    public static int activePopup;
    public static boolean altMenuLayout;
    /**
     * Frame count of the questionnaire's slides and of the daily page 65. updateQuestionnaire
     * counts it up once a frame, and updateIntro takes a tap only once it has passed 50.
     */
    public static long animFrame;
    /**
     * Steps left in a questionnaire slide. It is set to 5 and lowered every second frame, so a
     * slide lasts ten frames.
     */
    public static int animStep;
    public static boolean animateBackground;
    public static int answerLength;
    /**
     * The five answers of the current question in the order shown: row r of the page shows answer
     * answerOrder[r].
     */
    public static int[] answerOrder;
    public static Object arrayA;
    public static Object arrayB;
    public static Object arrayC;
    public static Object arrayD;
    public static Object arrayE;
    public static Object arrayF;
    public static boolean autoScroll;
    public static int averageScore;
    public static boolean backgroundEnabled;
    public static Object ballArray;
    public static boolean ballLaunched;
    public static GameScreens ballPool;
    public static boolean ballReturning;
    public static int ballRound;
    public static int barIndex;
    public static int barTimer;
    public static int bestCombo;
    public static int bestScore;
    public static int bestTime;
    public static int bestWorld;
    public static int[] birthDigits;
    public static int blinkCount;
    public static int blinkCounter;
    public static long blinkStartTick;
    public static int boardIndex;
    public static int boardNumber;
    public static int[][] boardTiles;
    public static int boardX;
    public static int boardY;
    public static boolean bonusPending;
    public static boolean bonusUnlocked;
    /**
     * The speech bubble's animation. It starts without a sheet, and loadStep gives it sprite 10 at
     * the end of loading.
     */
    public static Animation bubbleAnim;
    public static int bubbleCounter;
    public static int bubbleLine;
    /**
     * 0 while no bubble is shown. enterScreen sets it back to 0 when the bubble text of the screen
     * left has gone.
     */
    public static int bubbleState;
    public static int bubbleTextHeight;
    public static int bubbleTextWidth;
    /**
     * Frames the bubble has stayed up after its typing ended. updateTyping holds it at 0 while
     * characters are still being typed.
     */
    public static int bubbleTicks;
    public static int bubbleType;
    public static int bubbleX;
    public static int bubbleY;
    public static boolean buttonsCreated;
    public static boolean canShowTip;
    public static int cardRowCount;
    public static int[][] cardRows;
    public static int cardsGap;
    public static int cardsHeight;
    public static int cardsX;
    public static int cardsY;
    public static int cellCount;
    public static int cellSpacingX;
    public static int cellSpacingY;
    public static boolean challengeFlag;
    public static boolean challengeUnlocked;
    /**
     * Keys typed for a code on a game screen. Once it begins with "*#", codeTyping keeps the digit
     * keys away from the round.
     */
    public static String cheatBuffer;
    /**
     * Worked out again at the start of every step, so it is false on every screen except a
     * running, unpaused game screen.
     */
    static boolean codeTyping;
    public static boolean choiceHighlighted;
    public static int chosenAnswer;
    public static int[] chosenCells;
    public static int colorA;
    public static int colorB;
    public static int colorCount;
    public static int colorSelection;
    public static int comboCount;
    public static int comboResult;
    public static boolean contentVisible;
    public static boolean continueFlag;
    public static int correctAnswer;
    public static int correctIndex;
    public static int counterA;
    public static int counterB;
    public static int counterC;
    public static boolean crashed;
    public static Ball crashedRunner;
    public static int[] crossPoint;
    public static int currentPage;
    public static int currentProgress;
    public static int dailyStep;
    public static int dateEntryIndex;
    public static int[] dateEntryTypes;
    public static int dateField;
    public static boolean debugInfo;
    public static boolean debugMode;
    public static boolean decreaseHighlighted;
    public static boolean deleteHighlighted;
    public static int deleteIconX;
    public static int deleteIconY;
    public static int deleteKeyX;
    public static boolean deletePressed;
    public static int dialogScroll;
    public static int difficulty;
    public static int digitFormat;
    public static int displayedScore;
    public static int dragDir;
    /**
     * The pointer position in the last frame in which a held pointer had moved away from where it
     * went down.
     */
    public static int dragX;
    public static int dragY;
    public static long elapsedTime;
    public static int enteredCount;
    public static int enteredValue;
    public static int entryIndex;
    public static int eventIndex;
    public static int[][] extraLoadList;
    public static boolean extrasUnlocked;
    public static boolean extrasVisible;
    public static int fadeIn;
    public static int fadeLevel;
    public static int fadeX;
    public static int fadeY;
    public static boolean fixedQuestionSet;
    public static boolean flagF;
    public static boolean linePicked;
    public static boolean showRunningTime;
    public static boolean clockStopped;
    public static boolean flagP;
    public static int flashCounter;
    public static boolean forceFullScore;
    /**
     * Counts frames since start, one per step, before the screen's update runs. Ball animations
     * and the blink of the pause overlay are timed by it.
     */
    public static long frameCounter;
    /**
     * Milliseconds between the starts of the last two frames, as run measures them. Timers, the
     * session clock and the animations advance by it.
     */
    public static int frameDelta;
    /**
     * Outcome of the round: 0 while undecided, 1 for a right answer, -1 for a wrong one.
     * updateRoundResult clears it after screen 9.
     */
    public static int gameResult;
    public static int gameSlot;
    public static boolean genderChanged;
    public static int goodCount;
    public static boolean gradeAnimating;
    public static boolean gradeShown;
    public static boolean gradeSoundPlayed;
    /**
     * Normally the canvas's off-screen buffer. drawDimmedBackground points it at an image for one
     * draw and then sets it back.
     */
    public static Graphics graphics;
    public static int gridX;
    public static int gridY;
    public static int[] handCards;
    public static int[] handUsed;
    public static int highlightedItem;
    public static Animation hintAnimation;
    public static int hintCount;
    public static boolean hintShown;
    public static int hintState;
    public static int hitCount;
    public static int hoverIndex;
    /**
     * Set by loadGame. run's loop ends and step stops drawing once it is false.
     */
    public static boolean inGame;
    public static boolean increaseHighlighted;
    public static int infoLevel;
    public static int infoMode;
    public static boolean introDone;
    public static int introMessageCount;
    public static int introPhase;
    public static boolean itemAnimating;
    public static int itemCount;
    public static int itemMode;
    public static int itemTouchY;
    public static int[][] itemValues;
    public static int itemY;
    public static int keyColumn;
    public static int keyColumns;
    public static int keyHeight;
    public static boolean keyNavigation;
    public static int keyRow;
    public static int keyWidth;
    public static int keyboardRowCount;
    public static int keyboardX;
    public static int labelOffset;
    public static int labelSpacing;
    public static int labelX;
    public static int labelY;
    public static int lastCardLevel;
    public static int[] lastCrossPoint;
    public static long lastInputTime;
    public static int lastLayout;
    public static int lastMenuIndex;
    public static long lastPageTime;
    public static int lastPlayedWorld;
    public static int lastQuizQuestion;
    public static int lastResult;
    public static int lastShape;
    public static int lastTouchX;
    public static int lastTouchY;
    public static int lastWorld;
    public static int lateCount;
    public static byte[] layoutBytes;
    public static boolean layoutDirty;
    public static boolean leftPressed;
    public static Ball leftRunner;
    public static Animation leftSoftKey;
    public static int levelCount;
    public static int[][] levelData;
    public static int levelSelected;
    public static boolean levelStarted;
    public static int lineCount;
    public static int[][] lineShapes;
    public static int lineTypes;
    public static int[][] lines;
    public static boolean linesDone;
    public static int linesPerPage;
    public static int listSelected;
    public static int pickX;
    public static int pickY;
    public static int litCount;
    /**
     * Not null while loading is in progress. loadStep sets it to null when the lists are done or a
     * load has failed.
     */
    public static int[][] loadList;
    public static int loadStage;
    public static int loadStep;
    public static Object loadingData;
    public static int loadingFade;
    public static boolean loadingFlag;
    public static int loadingFrameBase;
    public static int loadingFrames;
    public static Image logo;
    public static int mapBottom;
    public static int mapTop;
    public static int maxCombo;
    public static int maxNodeY;
    public static int maxSequence;
    public static int maxTargets;
    public static boolean medalEarned;
    public static int memorizeTime;
    public static int memoryStep;
    public static int menuId;
    public static boolean menuInputEnabled;
    public static int[] menuItems;
    /**
     * Cleared by step after any key press, so renderMenu moves no cursor on a key that arrived
     * together with the menu.
     */
    public static boolean menuJustOpened;
    public static boolean menuLocked;
    public static int menuReturn;
    public static int menuState;
    public static int menuX;
    public static int messageId;
    public static String messageImage;
    public static int messageMode;
    public static long messageStart;
    public static String messageText;
    public static GloftBRC4 midlet;
    public static int minNodeY;
    public static int minSequence;
    public static int minTargets;
    public static int missCount;
    public static int moodLevel;
    public static boolean musicEnabled;
    public static boolean needsInit;
    public static boolean newRecord;
    public static int newWorldIndex;
    public static int nextBubbleFlags;
    public static int nextBubbleHeight;
    public static int nextBubbleStyle;
    public static String nextBubbleText;
    public static int nextBubbleWidth;
    public static int nextBubbleX;
    public static int nextBubbleY;
    public static int nextScene;
    public static int[][] nodes;
    public static int noticeTextId;
    public static int outcomeTimer;
    public static int outcomeType;
    public static int overlayType;
    public static boolean overlayVisible;
    public static Ball[] pads;
    public static int pageCount;
    public static int pageIndex;
    public static int pageNumber;
    public static int pageTotal;
    public static int pagesShown;
    public static int paletteIndex;
    public static int paletteItemHeight;
    public static int paletteItemWidth;
    public static int paletteX;
    public static boolean pauseMenuShown;
    /**
     * While this is set, step runs updatePause instead of the screen's update, and it draws and
     * flushes the frame itself.
     */
    public static boolean paused;
    /**
     * Text of the bubble being shown, null when none. showTextBox queues any new text while it is
     * set.
     */
    public static String pendingDialog;
    public static Object pendingDialogLines;
    public static String pendingMessage;
    public static int pendingMessageCount;
    public static boolean pendingNotice;
    public static int pendingSelection;
    public static boolean pendingUnlockScreen;
    public static int perfectCount;
    public static int phase;
    public static int pickedCount;
    public static int pileX;
    public static int placedCount;
    public static int[] placedValues;
    public static int playInterval;
    public static int playMode;
    public static boolean playStartSound;
    public static boolean playedNormal;
    /**
     * The walker with role 1 on screen 12. The other walkers subtract its speed from their own.
     */
    public static Ball player;
    public static String playerName;
    /**
     * Raised by latchInput when the pointer is released over a target. Each screen clears it when
     * it acts, so one tap is taken only once.
     */
    public static boolean pointerActionPending;
    public static boolean pointerDragging;
    public static boolean pointerUp;
    public static int pointerX;
    public static int pointerY;
    public static int popupType;
    /**
     * Loaded whole by the first loadStep, while progress is -2, before the entries that load one
     * per frame.
     */
    public static int[][] preloadList;
    public static int pressAnyKey;
    public static int pressX;
    public static int pressY;
    public static int previousAverage;
    public static int previousScreen;
    /**
     * Index of the last entry loadStep loaded, or -2 before the preload. Loading goes on while
     * progress + 1 is below progressMax.
     */
    public static int progress;
    public static int progressMax;
    public static int questionId;
    public static int questionIndex;
    public static int[] questionOrder;
    public static boolean questionPending;
    public static int questionRound;
    public static int questionSet;
    public static int questionType;
    public static boolean quizActive;
    public static int quizScore;
    public static int quizState;
    public static int quizTimer;
    public static boolean quizUnlocked;
    public static boolean raceStarted;
    public static int rank;
    public static int rankFrame;
    public static boolean recentInput;
    public static int[] regionColors;
    public static int[][] regions;
    public static int releaseX;
    public static int releaseY;
    public static int repeatCount;
    public static boolean replayFlag;
    public static int requiredCount;
    public static int[] requiredSlots;
    public static boolean resetTouch;
    public static int resourceVariant;
    public static int resultAnim;
    /**
     * The graphics of resultImage, used while the round under screen 9 is drawn into it.
     */
    public static Graphics resultBuffer;
    /**
     * Set once the round has been drawn into resultImage. updateRoundResult clears it, so the next
     * visit to 9 draws the new round.
     */
    public static boolean resultCached;
    public static Image resultImage;
    public static int resultOffsetY;
    public static boolean resultPending;
    public static boolean resultSaved;
    public static int resultSlide;
    public static boolean resultSoundPlayed;
    public static int resultStep;
    public static int resultTextId;
    public static int resultTipIndex;
    public static int resultType;
    public static boolean resumeMusic;
    public static boolean retryFlag;
    public static boolean returnToGames;
    public static boolean returnToSelection;
    public static boolean rightPressed;
    public static Ball rightRunner;
    public static Animation rightSoftKey;
    /**
     * Horizontal step the road moves each frame. The player's update adds it to scrollX.
     */
    public static int roadScroll;
    public static int roundTime;
    public static int routeLen;
    public static int runnerGap;
    public static boolean saveRequested;
    public static int saveStage;
    public static int savedProgress;
    public static int savedScroll;
    public static int scanHeight;
    public static int scanWidth;
    public static int scanX;
    public static int scanY;
    public static int[][] sceneLoadList;
    public static int score;
    public static int scoreBonus;
    public static boolean scoreFalling;
    public static int[] scoreGrades;
    public static boolean scoreRising;
    public static int scoreScale;
    public static Animation screenAnimation;
    public static int screenMode;
    /**
     * Speed of the round, 0 to 98. walkVelocity, layoutGuessButtons and the level tables work in
     * bands of 33 (0-32, 33-65, 66-98).
     */
    public static int screenSpeed;
    public static int scrollOffset;
    /**
     * Road offset. The player's update keeps it between -239 and 0.
     */
    public static int scrollX;
    public static Animation selectAnim;
    /**
     * Key cursor of the world, game and difficulty lists and of the questionnaire's answers. It is
     * -1 while no key has been used.
     */
    public static int selectIndex;
    public static int selectTimer;
    public static int selectedChoice;
    public static int selectedColor;
    public static int selectedIndex;
    public static int selectedItem;
    public static int selectedOption;
    public static int selectedSnake;
    public static int selectedStart;
    public static int selectedWorld;
    public static int[] sequence;
    public static int sequencePos;
    public static int sessionCount;
    public static int settleCounter;
    public static Object shapeData;
    public static int shapeSelection;
    public static boolean showBestText;
    public static boolean showCredits;
    public static boolean showHint;
    public static boolean showImprovedText;
    public static boolean showNewWorld;
    public static boolean showRetryText;
    public static boolean showStreakTip;
    public static boolean showWorldHighlight;
    public static boolean skipRequested;
    public static boolean slideIn;
    /**
     * Negative while a screen slides in. step adds 40 a frame until it reaches 0, and isBusy
     * reports the slide.
     */
    public static int slideOffset;
    public static int sliderValue;
    public static int slotOffsetY;
    public static int slotSize;
    /**
     * For each snake, four ints per segment: x, y, a direction or kind, and a frame.
     */
    public static int[][] snakeBodies;
    public static int snakeCount;
    public static Ball[] snakeHeads;
    public static int[] snakeLengths;
    public static int snakeTick;
    /**
     * Set when a soft key is pressed. backPressed clears it once the right soft key's press
     * animation has finished.
     */
    public static boolean softKeyPressed;
    public static boolean soundEnabled;
    public static int sourceNode;
    public static int speedBase;
    public static int speedBonus;
    public static int speedMax;
    public static int speedPoints;
    public static int speedPrev;
    public static byte[] spriteD;
    public static int[] spriteE;
    public static Object spriteF;
    public static Object spriteG;
    public static Object spriteH;
    public static Object spriteI;
    public static Object spriteJ;
    public static Object spriteK;
    public static Object spriteL;
    public static int[] startNodes;
    public static long startTime;
    public static int statIndex;
    public static int statTextId;
    public static int streak;
    public static int switchInterval;
    public static int tableIndex;
    public static int targetCellCount;
    public static int[] targetCells;
    public static int targetCount;
    public static boolean targetVisible;
    public static String textBlock;
    public static int textHeight;
    public static int textLineCount;
    public static int[] textLines;
    public static int textScroll;
    public static boolean textShadow;
    public static int textTotal;
    public static int textWidth;
    public static int textX;
    public static int textY;
    public static int tileOffset;
    public static int tileSpacing;
    public static int timeBonus;
    public static int timeLimit;
    public static int timeRemaining;
    /**
     * Session clock in milliseconds. startSession sets it to 60000.
     */
    public static long timerMs;
    public static int timingGrade;
    public static Animation tipAnimation;
    // -1 is "no tip" to updateRound; a tip at start would take the welcome 361's bubble.
    public static int tipIndex = -1;
    public static int tipTextId;
    public static int tipsRemaining;
    public static int bestStopTime;
    public static boolean touchDown;
    public static boolean touchHeld;
    public static boolean touchMode;
    /**
     * The target under the pointer, as latchInput found it. enterScreen, resetPointer and
     * clearTouchTargets all drop it.
     */
    public static ClickArea touchedArea;
    public static int trainingBase;
    public static boolean trainingPassed;
    public static boolean transitionActive;
    public static int transitionState;
    public static boolean trialFlag;
    public static boolean tutorialDone;
    /**
     * Characters of the bubble's text shown so far. updateTyping adds two a frame.
     */
    public static int typedChars;
    public static int unlockId;
    public static boolean upsellPending;
    public static int visibleCount;
    public static boolean warningPlayed;
    public static int wheelAngle;
    public static int boardOffsetX;
    public static int boardOffsetY;
    public static int wideKeyWidth;
    public static byte[] worldGrades;
    public static Animation worldMarker;
    public static int worldSlot;
    public static int worstScore;
    public static int worstWorld;

    // ---- Graphics, sprites, text and resources ----

    // Pack 0 index N is sprites[N]; pack 14 index k is sprites[46 + k] (the game screens free
    // (14, k) for exactly the sprites they draw).
    public static SpriteSheet[] sprites = new SpriteSheet[70];

    // Load lists: rows are {pack, index} pairs for loadResource, walked by the loading screen.
    // logoResources: the font and what the title screen and the sound question draw.
    public static int[][] logoResources = { { 0, 0 }, { 0, 5 }, { 0, 9 }, { 0, 12 } };
    // menuResources and titleResources: everything the menus, messages and profile screens draw.
    public static int[][] menuResources = { { 0, 0 }, { 0, 4 }, { 0, 5 }, { 0, 9 }, { 0, 10 }, { 0, 12 }, { 0, 13 }, { 0, 14 }, { 0, 15 }, { 0, 21 }, { 0, 23 }, { 0, 35 }, { 0, 36 }, { 0, 40 }, { 0, 42 } };
    /**
     * The same array object as menuResources, not a copy, so a change made through either name
     * shows in both.
     */
    public static int[][] titleResources = menuResources;
    // commonResources: the sheets shared by menus and games.
    public static int[][] commonResources = { { 0, 0 }, { 0, 9 }, { 0, 10 }, { 0, 12 }, { 0, 14 }, { 0, 35 } };
    // gameResources: round result 9, time's up 10, the level name 8, the HUD clock (14, 3), the
    // category icons of the test result 70.
    public static int[][] gameResources = { { 0, 6 }, { 0, 7 }, { 0, 36 }, { 0, 37 }, { 0, 42 }, { 0, 44 }, { 0, 45 }, { 14, 3 } };
    // trainingResources: the questionnaire 69.
    public static int[][] trainingResources = { { 0, 9 }, { 0, 10 }, { 0, 14 }, { 0, 29 }, { 0, 34 } };
    // Every game gets the sheets of all game screens (12 to 31, as their leave code frees them):
    // the game-to-screen table is kept elsewhere, and the placeholder sheets are small.
    static final int[][] GAME_SCREEN_RESOURCES = { { 14, 0 }, { 14, 1 }, { 0, 3 }, { 14, 2 }, { 14, 4 }, { 14, 9 }, { 14, 5 }, { 14, 7 }, { 14, 16 }, { 14, 8 }, { 14, 10 }, { 14, 11 }, { 0, 58 }, { 0, 60 }, { 14, 13 }, { 14, 22 } };
    /**
     * All 42 rows hold the same GAME_SCREEN_RESOURCES array, so the game selected never changes
     * what loadLevel loads.
     */
    public static int[][][] levelResources = new int[42][][];
    static {
        for (int i = 0; i < levelResources.length; i++) levelResources[i] = GAME_SCREEN_RESOURCES;
    }
    // The backdrop sheet of each world 0..7.
    public static int[] worldResourceIds = { 16, 17, 18, 19, 20, 22, 24, 25 };
    // palette[0] fills the loading bar.
    public static int[] palette = { 0xF0C020, 0xFFFFFF, 0x000000 };
    // Colours of the text bands per world (7 also for the few special games).
    public static int[] stageColors = { 0x204080, 0x2A6A2A, 0x7A2A2A, 0x6A4A10, 0x4A2A6A, 0x1A6A6A, 0x6A2A50, 0x303030 };
    /**
     * The header line of the screens. enterScreen sets it to the player's name on every screen
     * change.
     */
    public static String headerText = "";
    // GameFlow.drawBackground(group): a backdrop colour and its grid colour per group (world).
    public static int[] bgX = { 0x284070, 0x30508A, 0x1E4A2A, 0x285A34, 0x4A1E1E, 0x5A2828, 0x4A3A12, 0x5A481A,
        0x3A1E4A, 0x48285A, 0x124A4A, 0x1A5A5A, 0x4A1E3A, 0x5A2848, 0x2A2A2A, 0x383838 };
    /**
     * 16 until the font (sprite 0) is loaded. loadResource then takes the font's line height for
     * anchor 4112.
     */
    public static int lineHeight = 16;

    /**
     * The plain background colour: clearScreen fills with it, and so does drawGameBackground when
     * the world's sheet is missing.
     */
    static final int BACKGROUND = 0x1C2C4C;
    static final int HIGHLIGHT = 0xFFE040;
    /**
     * Null until the first getText reads the file. It is indexed by text id, with null where an id
     * has no line.
     */
    static String[] texts;
    /**
     * The resource stream that openResource opened. readBytes reads from it and loadPending closes
     * it.
     */
    static java.io.InputStream resourceIn;
    /**
     * The bytes that readInt walks, two at a time from dataPos. setDataSource sets both.
     */
    static byte[] dataSource;
    static int dataPos;
    /**
     * The bubble's wrap: first the line count, then each line's start and end index in the text.
     */
    static int[] bubbleLines;

    public static int animLength(SpriteSheet sprite, int anim) {
        return sprite.animLength(anim);
    }

    public static void clearScreen() {
        // The clip is widened first, because the last draw may have left a smaller one and
        // fillRect only fills inside the clip.
        graphics.setClip(0, 0, 240, 400);
        graphics.setColor(BACKGROUND);
        graphics.fillRect(0, 0, 240, 400);
    }

    /** Draws animation anim of sprites[sprite] as it is at tick time; the animation loops. */
    public static void drawAnimFrame(int sprite, int anim, long time, int x, int y) {
        SpriteSheet s = sprites[sprite];
        // frameAt maps the tick count to a frame inside the animation, so a counter that keeps
        // growing makes the animation repeat.
        s.drawModule(graphics, anim, s.frameAt(anim, time), x, y, 0, 0);
    }

    public static void drawAnimated(int sprite, int anim, long time, int x, int y) { drawAnimFrame(sprite, anim, time, x, y); }
    public static void drawAnimatedSprite(int sprite, int anim, long time, int x, int y) { drawAnimFrame(sprite, anim, time, x, y); }

    public static void drawBackground() { drawGameBackground(); }

    public static void drawBackground(boolean flag, int dx, int dy) { drawBgStripsAt(flag, dx, dy); }

    /**
     * The character beside the speech bubbles, at the bottom left, moved by (dx, dy); the callers
     * clip it to the window they want.
     */
    public static void drawBgStripsAt(boolean flag, int dx, int dy) {
        graphics.setColor(0xE0A070);
        // The outline is one pixel smaller than the fill (54 by 74 against 55 by 75). drawRect
        // covers width + 1 pixels, so the outline lies on the fill's edge.
        graphics.fillRect(dx - 15, 267 + dy, 55, 75);
        graphics.setColor(0x704020);
        graphics.drawRect(dx - 15, 267 + dy, 54, 74);
    }

    /**
     * Under screen 9 lies the round it judged: the game screen's own draw in its reveal
     * (screenMode 9), taken once into resultImage, which refreshState drops when 9 is left.
     */
    public static void drawDimmedBackground() {
        // The round is drawn only on the first frame of screen 9. Later frames copy resultImage.
        if (screen == 9 && !resultCached) {
            Graphics g = graphics;
            resultImage = Image.createImage(240, 400);
            // Swapping graphics makes GameFlow.drawFrame draw into the image. The old graphics is
            // put back right after the draw.
            graphics = resultBuffer = resultImage.getGraphics();
            // the game screen that opened 9, in a test too, where levelSelected is not its game
            screen = screenHistory[historyDepth - 1];
            // screenMode 9 makes the game draw its reveal; drawVersusOverlay, for one, draws no
            // cover then. screenMode and screen are both restored before the real frame goes on.
            screenMode = 9;
            GameFlow.drawFrame();
            screenMode = 0;
            screen = 9;
            graphics = g;
            resultCached = true;
        }
        if (screen != 9) {
            drawGameBackground();
        } else {
            clearScreen();
            // Anchor 20 is TOP | LEFT, so the image covers the screen from (0, 0).
            graphics.drawImage(resultImage, 0, 0, 20);
        }
        // Both paths end dimmed, so the menu drawn next sits on a darkened picture.
        dim();
    }

    public static void drawEdge(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /** Shows a tip prepared by drawMessage in the character's speech bubble. */
    public static void drawFormattedString(String msg, boolean flag) {
        // The bubble box (x 80, y 267, 150 by 75) lies to the right of the character that
        // drawBgStripsAt draws at x -15 to 40. showTextBox queues the text if a bubble is already
        // open.
        showTextBox(msg, 0, 0, 80, 267, 150, 75, 0, 7);
        // messageImage, which drawMessage set, is cleared once a bubble has taken the text.
        messageImage = null;
    }

    /** The game backdrop: the world's sheet if it is loaded, else the plain background. */
    public static void drawGameBackground() {
        clearScreen();
        // selectedWorld & 7 keeps the index within the eight entries, so any value reads some
        // backdrop.
        SpriteSheet s = sprites[worldResourceIds[selectedWorld & 7]];
        // Frame 0 of the backdrop sheet, drawn at (0, 0) over the cleared screen. Without a loaded
        // sheet the plain colour stays.
        if (s != null) s.drawFrame(graphics, 0, 0, 0, 0, 0, 0);
    }


    /** Lays a menu tip out for drawFormattedString. */
    public static void drawMessage(String text) {
        // Only stores the text; drawFormattedString shows a bubble later.
        messageImage = text;
    }

    // The overlay darkens the frame under it.
    public static void drawOverlay(int type) {
        dim();
    }

    public static void drawPercent(int value, int y) { drawScore(value, y); }

    /** GameFlow.drawBackground's backdrop: the box in colour, crossed by a grid of size-pixel tiles in lineColour. */
    public static void drawRegion(Graphics g, int x, int y, int w, int h, int size, int colour, int lineColour, int d) {
        // The clip keeps the grid lines inside the box. Afterwards it is set to the full screen,
        // not to whatever clip there was before.
        g.setClip(x, y, w, h);
        g.setColor(colour);
        g.fillRect(x, y, w, h);
        g.setColor(lineColour);
        // Lines start at the box's left and top edges and repeat every size pixels. A 240-wide box
        // with size 32 gets vertical lines at x 0, 32, ..., 224.
        for (int i = x; i < x + w; i += size) g.drawLine(i, y, i, y + h);
        for (int i = y; i < y + h; i += size) g.drawLine(x, i, x + w, i);
        g.setClip(0, 0, 240, 400);
    }

    /** A number drawn big and centred at y (the score count-up of 69 and 70). */
    public static void drawScore(int value, int y) {
        // Anchor 8208 is 8192 (large bold) plus 16 (centred), so the number is centred on x 120.
        drawText(String.valueOf(value), 120, y, 8208);
    }

    /**
     * A menu layout (the ids of initScreenAnimation): its backdrop, unless the screen has drawn
     * one first (6, 12, 19, 21) or a paused game lies under it (13), and the entries no other
     * code draws: the main menu's tiles and key list (2), the rows of the option lists 84 (6) and
     * 85 (11) and of the list menus (19), the answer plates of dialog 68 (12, 13), the title
     * screen's logo (1).
     */
    public static void drawScreenBackground(int layout) {
        // Layout 13 dims the paused game instead of covering it. Layouts 6, 12, 19 and 21 keep
        // what their screen drew first.
        if (layout == 13) {
            dim();
        } else if (layout != 6 && layout != 12 && layout != 19 && layout != 21) {
            drawRegion(graphics, 0, 0, 240, 400, 32, bgX[0], bgX[1], 0);
        }
        if (layout == 1 && sprites[5] != null) {
            drawSprite(5, 0, 120, 150);
        } else if (layout == 2) {
            // Each tile is {x, y, width, height, selection id, text id}. A tile is lit when
            // pendingSelection, or the target held or pressed this frame, has the tile's selection
            // id.
            int[][] tiles = { { 12, 35, 105, 90, 10, 623 }, { 125, 35, 105, 90, 11, 798 }, { 125, 135, 105, 90, 12, 1012 } };
            for (int i = 0; i < 3; i++) {
                int[] t = tiles[i];
                boolean on = pendingSelection == t[4] || touchedArea != null && touchedArea.id == t[4] && (touchDown || touchHeld);
                menuRow(t[0], t[1], t[2], t[3], getText(t[5]), on, false);
            }
            // The key list shows up to visibleCount rows from tileOffset and stops at routeLen.
            // With routeLen 11, visibleCount 3 and tileOffset 9, only two rows are drawn.
            for (int i = 0; i < visibleCount && tileOffset + i < routeLen; i++) {
                int item = tileData[tileOffset + i];
                // Menu entries carry a flag in the sign bit. & 0x0FFFFFFF gives the text id, and a
                // negative entry is drawn greyed out.
                menuRow(12, 135 + i * 45, 105, 40, getText(item & 0x0FFFFFFF), pendingSelection == i, item < 0);
            }
        } else if (layout == 6 || layout == 11 || layout == 19) {
            // Layout 19 leaves the labels off, because drawSelectionC writes them. The other lists
            // draw their labels on the plates, from y 70, 45 pixels apart.
            int top = layout == 19 ? 44 : 70;
            for (int i = 0; i < routeLen; i++) {
                int item = tileData[i];
                menuRow(layout == 19 ? 43 : 37, top + i * 45, layout == 19 ? 160 : 165, 40,
                    layout == 19 ? null : getText(item & 0x0FFFFFFF), i == selectedItem || i == menuCursor, item < 0);
            }
        } else if (layout == 12 || layout == 13) {
            // Dialog plates at y 142, 182, and so on, one per menuItems entry. A plate is lit for
            // the selected entry or for the key cursor.
            for (int i = 0; menuItems != null && i < menuItems.length; i++) {
                menuRow(80, 142 + i * 40, 80, 30, null, i == selectedItem || i == menuCursor, false);
            }
        } else if (layout == 21) {
            // Help's previous and next entries, either side of its scroll arrows.
            for (int i = 0; i < routeLen; i++) {
                // Two entries, at x 8 and x 160. An entry flagged off is never lit, even when
                // selected.
                menuRow(8 + i * 152, 290, 72, 30, getText(tileData[i] & 0x0FFFFFFF), i == selectedItem && tileData[i] >= 0, tileData[i] < 0);
            }
            drawSoftKeys();
        }
    }

    public static void drawScrollButton(int sprite, int frame, int x, int y) {
        drawSprite(sprite, frame, x, y);
    }

    /** A line from (x1, y1) to (x2, y2) in the current colour (ClickArea.drawCross thickens it). */
    public static void drawSegment(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /** Draws frame frame of sprites[sprite] at (x, y) in the sheet's current palette. */
    public static void drawSprite(int sprite, int frame, int x, int y) {
        // Drawn in the palette the sheet last had, so the five-argument drawSprite leaves its
        // palette in place for later calls.
        sprites[sprite].drawFrame(graphics, frame, x, y, 0, 0, 0);
    }

    public static void drawSprite(int sprite, int frame, int x, int y, int pal) {
        // The palette stays set after the draw. Callers that want the default back must set it
        // themselves.
        sprites[sprite].setPalette(pal);
        drawSprite(sprite, frame, x, y);
    }

    public static void drawSpriteAt(int sprite, int frame, int x, int y) { drawSprite(sprite, frame, x, y); }

    public static void drawString(String text, int x, int y, int anchor) { drawText(text, x, y, anchor); }

    /**
     * Text anchors: 16 centres on x, else 32 ends at x, else it starts at x; y is the top. 2
     * draws in the highlight colour, else in the font's palette. 4096 is bold, 8192 large bold.
     */
    public static void drawText(String text, int x, int y, int anchor) {
        // A width of 10000 is wider than any line on the 240-pixel screen, so the text breaks only
        // at its own line breaks.
        drawText(text, x, y, anchor, 10000);
    }

    /** As drawText, wrapped to maxWidth; each line is placed by the anchor. */
    public static void drawText(String text, int x, int y, int anchor, int maxWidth) {
        SpriteSheet font = sprites[0];
        int[] lines = font.wrap(text, maxWidth, anchor);
        // Bit 2 of the anchor selects the highlight colour. -1 keeps the font's palette.
        font.drawLines(graphics, text, lines, x, y, 0, lines[0], textAnchor(anchor), anchor, (anchor & 2) != 0 ? HIGHLIGHT : -1);
    }

    public static void drawTextArea(String text, int x, int y, int w, int h, int a, int b) { drawTextBox(text, x, y, w, h, a, b); }

    /**
     * Boxes text for GameScreens.drawSlot, which draws messageText from (textX, textY) one
     * 14-px line at a time: wrapped 13 px inside each side of the box (x, y, w, h), the block
     * placed by the Graphics anchor (HCENTER, VCENTER) in it, on its first page.
     */
    public static void drawTextBox(String text, int x, int y, int w, int h, int anchor, int b) {
        messageText = text;
        // Worked example: a box 200 wide and 70 high gives textWidth 174 and 5 lines a page. A
        // widest line of 120 with HCENTER gives textX = x + 13 + 27, and 3 lines with VCENTER give
        // textY = y + (70 - 42) / 2 = y + 14.
        textWidth = w - 26;
        // At least one line per page, even in a box less than 14 pixels high.
        linesPerPage = Math.max(1, h / 14);
        currentPage = 0;
        int[] lines = sprites[0].wrap(text, textWidth, 1);
        int widest = 0;
        // Only the widest line sets the horizontal centring, so all lines share one left edge.
        for (int i = 0; i < lines[0]; i++) widest = Math.max(widest, sprites[0].textWidth(text, lines[1 + 2 * i], lines[2 + 2 * i], 1));
        textX = x + 13 + ((anchor & Graphics.HCENTER) != 0 ? (textWidth - widest) / 2 : 0);
        // A text longer than one page is centred as a single full page.
        textY = y + ((anchor & Graphics.VCENTER) != 0 ? (h - Math.min(lines[0], linesPerPage) * 14) / 2 : 0);
    }

    /**
     * Wraps text to the box (x, y, w, h) and draws it clipped to the box from line firstLine on.
     * anchor is a Graphics anchor inside the box (1 centred lines from the top, 3 centred both
     * ways); b is not needed by the placeholder font.
     */
    public static void drawTextBox(String text, int firstLine, int q, int x, int y, int w, int h, int anchor, int b) {
        SpriteSheet font = sprites[0];
        // Wrapped with anchor 0, the plain font style.
        int[] lines = font.wrap(text, w, 0);
        // On each axis the anchor centres, the anchor point is the box's centre; otherwise it is
        // the box's left or top edge.
        int tx = (anchor & Graphics.HCENTER) != 0 ? x + w / 2 : x;
        int ty = (anchor & Graphics.VCENTER) != 0 ? y + h / 2 : y;
        // The clip keeps the text inside the box. Afterwards it is reset to the full screen, not
        // to any earlier clip.
        graphics.setClip(x, y, w, h);
        font.drawLines(graphics, text, lines, tx, ty, firstLine, lines[0], anchor & (Graphics.HCENTER | Graphics.VCENTER), 0, -1);
        graphics.setClip(0, 0, 240, 400);
    }

    /**
     * Reached through GameFlow.replaceText: the snake question on its plate, centred on the line
     * y (the plate's centre). Its one caller passes an empty token and zeros for the rest.
     * Returns the text's height.
     */
    public static int drawTextPair(String text, String token, int y, int palette, int mode, boolean flag, int hours, int minutes, int seconds, boolean adjustTime) {
        // Measured with the same anchor and width it is drawn with, so starting half the height
        // above y centres the block on y. Two lines of 16 pixels start at y - 16.
        int h = measureText(text, 4112, 220);
        drawText(text, 120, y - h / 2, 4112, 220);
        return h;
    }

    /** A centred title line at y, on the game screens. */
    public static void drawTitle(String text, int y, boolean flag) {
        // Anchor 4112 is 4096 (bold) plus 16 (centred on x 120), wrapped to 232 pixels.
        drawText(text, 120, y, 4112, 232);
    }

    /** The speech bubble's text typed so far, scrolled by textScroll inside its box. */
    public static void drawTyping() {
        // A screen change drops the text (pendingDialog) while the bubble is still up.
        if (pendingDialog == null) return;
        // The bubble's text is drawn only as far as typedChars has reached.
        SpriteSheet font = sprites[0];
        int shown = Math.min(typedChars, pendingDialog.length());
        // A copy, so the full wrap in bubbleLines stays intact for the next frames.
        int[] lines = new int[bubbleLines.length];
        System.arraycopy(bubbleLines, 0, lines, 0, lines.length);
        for (int i = 0; i < lines[0]; i++) {
            // A line that starts past the typed text ends the line count there. The line being
            // typed is cut at the typed point: with typedChars 10 and lines [0, 8] and [9, 15],
            // the second is drawn as [9, 10].
            if (lines[1 + 2 * i] > shown) lines[0] = i;
            else if (lines[2 + 2 * i] > shown) lines[2 + 2 * i] = shown;
        }
        // Clipped to the bubble's text box.
        graphics.setClip(bubbleX, bubbleY, bubbleTextWidth, bubbleTextHeight);
        // Drawn from bubbleY - textScroll, so scrolling moves the text up under the clip.
        font.drawLines(graphics, pendingDialog, lines, bubbleX + bubbleTextWidth / 2, bubbleY - textScroll, 0, lines[0], Graphics.TOP | Graphics.HCENTER, 0, 0x202020);
        graphics.setClip(0, 0, 240, 400);
    }


    public static void drawWrappedString(String text, int x, int y, int anchor, int maxWidth) { drawText(text, x, y, anchor, maxWidth); }

    public static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /** Puts args[i] where the template says {i}. */
    public static String format(String template, String[] args) {
        // Each placeholder {i} is replaced everywhere it occurs: "{0} of {1}" with {"3", "5"}
        // gives "3 of 5". Placeholders without an argument stay as they are.
        for (int i = 0; i < args.length; i++) template = replace(template, "{" + i + "}", args[i]);
        return template;
    }

    /** value with at least fmt digits (zeros in front). */
    public static String formatScore(int value, int fmt) {
        // For example 42 with fmt 4 gives "0042". A value that already has fmt digits or more is
        // returned unchanged.
        String s = String.valueOf(value);
        while (s.length() < fmt) s = "0" + s;
        return s;
    }

    /** Drops a loaded resource: the sheet's image goes too, so holders can tell. */
    public static void freeResource(int group, int id) {
        // Pack 14 index k is slot 46 + k. Every other pack uses the index itself as the slot, as
        // in loadResource.
        int n = group == 14 ? 46 + id : id;
        // unload runs before the slot is cleared. A slot that is already empty is left alone.
        if (sprites[n] != null) sprites[n].unload();
        sprites[n] = null;
    }

    /** Text id from /strings.txt (id=text lines, read once), or null if it has none. */
    public static String getText(int id) {
        if (texts == null) readTexts();
        // Ids outside the table, and ids with no line, give null. Several callers here draw the
        // text "null" in that case.
        return id >= 0 && id < texts.length ? texts[id] : null;
    }

    /** Loads the selected game's sheets that are not loaded yet. */
    public static void loadLevel() {
        // The same list for every game (see levelResources).
        int[][] list = levelResources[levelSelected];
        try {
            for (int i = 0; i < list.length; i++) {
                // The slot check uses loadResource's mapping, so sheets that are already loaded
                // are kept.
                if (sprites[list[i][0] == 14 ? 46 + list[i][1] : list[i][1]] == null) loadResource(list[i][0], list[i][1]);
            }
        } catch (Exception e) {
            // A failed load stops the rest of the list. The error is printed and the game goes on
            // with what has loaded.
            e.printStackTrace();
        }
    }

    /** Loads are done at once, so only the open resource file is left to finish. */
    public static void loadPending() {
        try {
            // Errors on closing are ignored; the stream is dropped either way.
            if (resourceIn != null) resourceIn.close();
        } catch (java.io.IOException e) {
        }
        resourceIn = null;
    }

    /** Builds the sheet of pack group, index id (see sprites), in the world of resourceVariant. */
    public static void loadResource(int group, int id) throws Exception {
        int n = group == 14 ? 46 + id : id;
        // The sheet replaces whatever the slot held. resourceVariant selects the world's version.
        sprites[n] = SpriteSheet.load(n, resourceVariant);
        // Reloading the font updates lineHeight along with it.
        if (n == 0) lineHeight = sprites[0].lineHeight(4112);
    }

    /** Height of text wrapped to maxWidth, as drawText(text, x, y, anchor, maxWidth) draws it. */
    public static int measureText(String text, int anchor, int maxWidth) {
        // Line count times line height: 3 lines of 16 pixels give 48.
        return sprites[0].wrap(text, maxWidth, anchor)[0] * sprites[0].lineHeight(anchor);
    }

    public static void openResource(String path) {
        resourceIn = GameState.class.getResourceAsStream(path);
    }

    /**
     * Entry index of the open resource file, counted from 1. The file is a row of entries, each
     * a 4-byte big-endian length and that many bytes.
     */
    public static byte[] readBytes(int index) {
        try {
            // The stream is read from where it stands and is not rewound. The entries before index
            // are read and dropped, so readBytes(3) skips entries 1 and 2, and a second call
            // counts on from where the first stopped.
            java.io.DataInputStream in = new java.io.DataInputStream(resourceIn);
            byte[] b = null;
            for (int i = 1; i <= index; i++) {
                b = new byte[in.readInt()];
                in.readFully(b);
            }
            // index 0 reads nothing and returns null. A read error also gives null.
            return b;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The next 16-bit little-endian number of the data set by setDataSource. */
    public static int readInt() {
        // Two bytes, low byte first, read as an unsigned value from 0 to 65535: 0x34 then 0x12
        // gives 0x1234.
        int v = (dataSource[dataPos] & 255) | (dataSource[dataPos + 1] & 255) << 8;
        dataPos += 2;
        return v;
    }

    // Freed sheets are dropped from sprites at once; this hands their memory back.
    public static void releaseSprites() {
        // Only a hint to the VM; the call returns at once.
        System.gc();
    }

    /** Versus play goes on with the next round: the game's sheets come back. */
    public static void reloadVersusResources() {
        loadLevel();
    }

    /** s with every token replaced by value. */
    public static String replace(String s, String token, String value) {
        // For example replace("a-b-c", "-", "+") gives "a+b+c". Matches are found left to right
        // and never overlap.
        StringBuffer b = new StringBuffer();
        int from = 0;
        int at;
        // An empty token replaces nothing (indexOf would find it at every position).
        while (token.length() > 0 && (at = s.indexOf(token, from)) >= 0) {
            b.append(s.substring(from, at)).append(value);
            // The search goes on after the replaced token, so a value that contains the token is
            // not replaced again.
            from = at + token.length();
        }
        return b.append(s.substring(from)).toString();
    }

    public static String replaceText(String s, String token, String value) { return replace(s, token, value); }

    /** A new dialog starts in a fresh bubble: the old one and its queued text are dropped. */
    public static void resetAnimations() {
        // The queued nextBubbleText is dropped as well, so no old text opens after the new dialog.
        // pendingDialog itself is left as it is.
        bubbleState = 0;
        bubbleTicks = 0;
        typedChars = 0;
        textScroll = 0;
        nextBubbleText = null;
    }

    public static void resetLoading() {
        loadStep = 0;
    }

    /** Stops the animation of the screen being left. */
    public static void resetMenuAnimation() {
        // -1 stops the animation, so the loop count passed does not matter.
        if (screenAnimation != null) screenAnimation.setAnimation(-1, 1);
    }

    public static void restoreClip() {
        graphics.setClip(0, 0, 240, 400);
    }

    /** Scrolls the bubble's text by one pixel, up to its end. */
    public static void scrollText() {
        // One pixel per call, and it stops at textTotal, the full height of the text.
        if (textScroll < textTotal) textScroll++;
    }

    public static void setDataSource(byte[] data) {
        // Reading starts again from the first byte.
        dataSource = data;
        dataPos = 0;
    }

    public static void setHeaderText(int textId) {
        // An id with no text sets headerText to null.
        headerText = getText(textId);
    }

    /** The description of the highlighted item goes into the bubble, once per change. */
    public static void setStatusText(String text) {
        // Comparing with both the shown text and the queued text keeps a caller that runs every
        // frame from queuing or restarting the same text.
        if (text.equals(pendingDialog) || text.equals(nextBubbleText)) return;
        // The same box as showInfo (x 80, y 227, 90 by 66).
        showTextBox(text, 0, 0, 80, 227, 90, 66, 0, 7);
    }

    /**
     * Puts text in the speech bubble with the box (x, y, w, h); drawHud opens it. While a bubble
     * is up (pendingDialog set) the text waits in nextBubble* until that one closes.
     */
    public static void showTextBox(String text, int a, int b, int x, int y, int w, int h, int style, int flags) {
        // Only one text can wait: a later call while the bubble is up replaces the queued one. The
        // arguments a and b are not used.
        if (pendingDialog != null) {
            nextBubbleText = text;
            nextBubbleX = x;
            nextBubbleY = y;
            nextBubbleWidth = w;
            nextBubbleHeight = h;
            nextBubbleStyle = style;
            nextBubbleFlags = flags;
            return;
        }
        // A new bubble starts with nothing typed and no scroll. The wrap is computed once, here,
        // for the whole text.
        pendingDialog = text;
        bubbleX = x;
        bubbleY = y;
        bubbleTextWidth = w;
        bubbleTextHeight = h;
        bubbleLines = sprites[0].wrap(text, w, 0);
        // textTotal is the full height of the wrapped text, which scrollText and updateTyping
        // compare with the box.
        textTotal = bubbleLines[0] * sprites[0].lineHeight(0);
        textScroll = 0;
        typedChars = 0;
    }

    public static int stringWidth(String text, int font) {
        // font is passed on as the text style, the way drawText's anchors carry the bold bits.
        return sprites[0].textWidth(text, 0, text.length(), font);
    }

    public static void updateMenu(int layout, int delta) { animateMenu(layout, delta); }

    /**
     * Types two more characters of the bubble's text; lines below the box scroll it up, and
     * once all is typed a text taller than the box scrolls on to its end.
     */
    public static void updateTyping() {
        // Nothing happens while no bubble is open.
        if (pendingDialog == null) return;
        if (typedChars < pendingDialog.length()) {
            // The bubble's hold (bubbleTicks) counts from the end of the typing, not before.
            bubbleTicks = 0;
            // Two characters per frame, so a 90-character text takes 45 frames to type.
            typedChars += 2;
            int h = sprites[0].lineHeight(0);
            for (int i = 0; i < bubbleLines[0]; i++) {
                // Each started line keeps the box scrolled so that the line's bottom is in view.
                // With 16-pixel lines and a 66-pixel box, starting the fifth line (i 4) scrolls to
                // 5 * 16 - 66 = 14. Math.max never scrolls back.
                if (bubbleLines[1 + 2 * i] < typedChars) textScroll = Math.max(textScroll, (i + 1) * h - bubbleTextHeight);
            }
        } else if (textTotal > bubbleTextHeight) {
            // Only a text taller than its box keeps scrolling after the typing ends.
            scrollText();
        }
    }

    /** The lines of a UTF-8 text resource (strings, sprite descriptions). */
    static Vector readLines(String path) throws java.io.IOException {
        // Read to the end: available() may answer 0 for a resource stream.
        java.io.InputStream in = GameState.class.getResourceAsStream(path);
        // The bytes are collected in memory first and then decoded as UTF-8 in one piece, so no
        // multi-byte character is split across reads.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end and, with a non-empty buffer, never 0, so n > 0 stops exactly
        // at the end.
        for (int n = in.read(buf); n > 0; n = in.read(buf)) out.write(buf, 0, n);
        in.close();
        String all = new String(out.toByteArray(), "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        // Split on '\n': "a\n\nb\n" gives "a", "" and "b", with no empty line after the last
        // break.
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) end = all.length();
            lines.addElement(all.substring(start, end));
            start = end + 1;
        }
        return lines;
    }

    static void readTexts() {
        try {
            Vector lines = readLines("/strings.txt");
            java.util.Hashtable t = new java.util.Hashtable();
            int max = 0;
            // Lines that start with # and lines without '=' are skipped. The text after the first
            // '=' is kept as it is.
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq < 0) continue;
                // The id is trimmed, so spaces around it are allowed.
                int id = Integer.parseInt(line.substring(0, eq).trim());
                // "\n" in the file is a line break.
                t.put(new Integer(id), replace(line.substring(eq + 1), "\\n", "\n"));
                // A duplicated id keeps its last line, because put replaces the earlier value.
                max = Math.max(max, id);
            }
            // The table is sized by the largest id, so ids missing from the file read as null.
            texts = new String[max + 1];
            for (java.util.Enumeration e = t.keys(); e.hasMoreElements();) {
                Integer id = (Integer) e.nextElement();
                texts[id.intValue()] = (String) t.get(id);
            }
        } catch (java.io.IOException e) {
            // An empty table makes every getText return null. readTexts is not tried again,
            // because texts is now set.
            texts = new String[0];
        }
    }

    // Centring (16) and right alignment (32) of the text anchors as Graphics anchors.
    static int textAnchor(int anchor) {
        // 16 is tested first, so an anchor with both 16 and 32 is centred.
        if ((anchor & 16) != 0) return Graphics.TOP | Graphics.HCENTER;
        if ((anchor & 32) != 0) return Graphics.TOP | Graphics.RIGHT;
        return Graphics.TOP | Graphics.LEFT;
    }

    // A menu entry: a plate (lit while chosen, grey while flagged off) with its label centred.
    static void menuRow(int x, int y, int w, int h, String label, boolean on, boolean off) {
        // Lit takes precedence over flagged off, and flagged off over the plain plate colour.
        graphics.setColor(on ? 0xC09020 : off ? 0x505860 : 0x3A5A8A);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(0x101828);
        // One pixel less than the fill, because drawRect covers width + 1 pixels.
        graphics.drawRect(x, y, w - 1, h - 1);
        if (label != null) {
            // Wrapped to the plate's width less 3 pixels on each side, in bold (4096).
            int[] lines = sprites[0].wrap(label, w - 6, 4096);
            int lh = sprites[0].lineHeight(4096);
            // Centred vertically: a 40-high plate with two 16-pixel lines starts them at y + 4.
            sprites[0].drawLines(graphics, label, lines, x + w / 2, y + (h - lines[0] * lh) / 2, 0, lines[0], Graphics.TOP | Graphics.HCENTER, 4096, 0xFFFFFF);
        }
    }

    // Darkens the whole screen by half.
    static void dim() {
        int[] row = new int[240];
        // Every pixel is black with alpha 0x80, half opaque.
        for (int i = 0; i < 240; i++) row[i] = 0x80000000;
        // drawRGB in MicroEmulator's window replaces the pixels instead of blending; an image blends.
        Image line = Image.createRGBImage(row, 240, 1, true);
        // A full-screen clip, so the whole screen is dimmed whatever clip the caller left.
        graphics.setClip(0, 0, 240, 400);
        // One 240 by 1 image is drawn on each of the 400 rows.
        for (int y = 0; y < 400; y++) graphics.drawImage(line, 0, y, 20);
    }


    // ---- Sound and save data ----

    // saveData layout: 0-1680 the profile, settings and records, at the offsets their users name;
    // 1681 is the perfect-score flag of savePerfect; 1682-1693 the six test category scores
    // (worldScores) as shorts. Multi-byte values are big-endian.
    public static final int SAVE_SIZE = 1694;
    /**
     * resetSaveData replaces this array with a new one, so a reference kept from before would miss
     * every later change. The code here always reads GameState.saveData.
     */
    public static byte[] saveData = new byte[SAVE_SIZE];
    /**
     * Name of the record store. The save is its record 1.
     */
    private static final String SAVE_STORE = "save";
    // Sound ids of the six pads of screen 22.
    public static int[] padSounds = { 18, 19, 20, 21, 22, 23 };
    // Validator's two links, from the application property Links (game.jad, read at start): the
    // first and second address separated by '|'; an empty part turns that link off.
    public static String linkConfig;
    // Sounds and music share one player, as on the handsets this was written for: a new sound ends
    // the music, and the callers restart the music themselves (screen 75).
    private static javax.microedition.media.Player soundPlayer;
    // Id of the sound or track playing, -1 when none.
    private static int soundId = -1;
    /**
     * True while the id playing was started as music, so stopMusic leaves sound effects alone.
     */
    private static boolean soundIsMusic;

    public static void clearHistory() {
        // The test history: session count, worst world, best average and the category scores.
        sessionCount = 0;
        // The offsets readTestHistory reads: 1042 the session count, 1047 the weakest world, 1050
        // the best test score divided by 6.
        saveData[1042] = 0;
        saveData[1047] = 0;
        saveData[1050] = 0;
        dailyWorlds[0] = 0;
        // The in-memory scores and grades are cleared too. The scores reach the store at the next
        // saveGame.
        for (int i = 0; i < 6; i++) {
            worldScores[i] = 0;
            worldGradeHistory[i] = -1;
        }
    }

    public static void clearProgress() {
        // The reset of option 204 starts over completely; its caller sets saveStage back to 0, the
        // stage before any profile was stored.
        resetSaveData();
        // The mirrors (medals, sessionCount, dailyWorlds and worldScores) are read again from the
        // fresh defaults.
        readMedals();
        readTestHistory();
    }

    public static void clearStats() {
        // Total time, rounds, wins and the play counts per game and per zone.
        for (int i = 1177; i < 1404; i++) {
            saveData[i] = 0;
        }
    }

    public static void exitGame(boolean flag) {
        // The save is written before the game may quit, so nothing is lost on either path.
        saveGame(flag);
        // The quit dialog (menu 50) clears inGame before calling; the result screens keep it set.
        if (!inGame) {
            // Music is stopped before the MIDlet exits.
            stopMusic();
            GloftBRC4.instance.exit();
        }
    }

    public static boolean isMusicPlaying(int track) {
        // True only while the id is playing and was started as music.
        return soundIsMusic && isSoundPlaying(track);
    }

    public static boolean isPerfectClaimed() {
        // Set to 1 by savePerfect.
        return saveData[1681] == 1;
    }

    public static boolean isSoundPlaying(int id) {
        // soundId is set just before start and set to -1 by the end-of-media listener or by
        // stopPlayer, so this reads false once a sound has ended.
        return soundId == id;
    }

    public static void playEffect(int id, int count) {
        // With effects off nothing plays, and any music that is playing goes on.
        if (soundEnabled) {
            // count is the player's loop count; -1 repeats without end.
            play(id, count, false);
        }
    }

    /**
     * Sound 16 is also the cursor sound of listInput and updateWorldSelect.
     */
    public static void playMoveSound() {
        playSound(16);
    }

    public static void playMusic(int track, int loop) {
        // loop 1 repeats the track until it is stopped, 0 plays it once.
        if (musicEnabled) {
            // loop 1 becomes the endless loop count -1. Any other value plays once.
            play(track, loop == 1 ? -1 : 1, true);
        }
    }

    public static void playMusic(int track) {
        // Plays the track on repeat.
        playMusic(track, 1);
    }

    public static void playSound(int id) {
        if (soundEnabled) {
            play(id, 1, false);
        }
    }

    public static byte readByte(byte[] data, int offset) {
        return data[offset];
    }

    public static int readIntAt(byte[] data, int offset) {
        // Big-endian: the bytes 00 00 01 02 give 258.
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16
            | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    public static byte readSaveByte(byte[] data, int offset) {
        return readByte(data, offset);
    }

    public static int readSaveInt(byte[] data, int offset) {
        return readIntAt(data, offset);
    }

    public static int readSaveShort(byte[] data, int offset) {
        // A signed 16-bit value: FF FE gives -2, and 03 E8 gives 1000, the top of a category
        // score.
        return (short) ((data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF);
    }

    public static void resetGame() {
        // The progress is cleared and the defaults are written to the store at once.
        clearProgress();
        saveGame(true);
    }

    public static void saveDemoRun() {
        saveGame(true);
    }

    public static void saveGame(boolean flag) {
        // Every caller passes true. A failed write leaves the game running on the data in memory.
        for (int i = 0; i < 6; i++) {
            // The category scores live in worldScores while the game runs and are copied in here,
            // so every save stores them.
            writeSaveShort(saveData, 1682 + i * 2, worldScores[i]);
        }
        try {
            // Opened with create set to true, so the first save creates the store.
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(SAVE_STORE, true);
            // A new store gets record 1 through addRecord; later saves overwrite record 1.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(saveData, 0, saveData.length);
            } else {
                rs.setRecord(1, saveData, 0, saveData.length);
            }
            // The store is closed after each write, so none stays open between saves.
            rs.closeRecordStore();
        } catch (Exception e) {
            // The error is only printed.
            e.printStackTrace();
        }
    }

    public static void savePerfect() {
        // Written to the store by the exitGame(true) that follows.
        saveData[1681] = 1;
    }

    public static void saveProgress() {
        saveGame(true);
    }

    public static void saveResults() {
        // The restricted test is not saved at its start, as its result screen 70 does not save it.
        if (!isRestrictedMode()) {
            saveGame(true);
        }
    }

    public static void saveStats() {
        saveGame(true);
    }

    public static void stopMusic() {
        // Only music is stopped; a sound effect that is playing goes on.
        if (soundIsMusic) {
            stopPlayer();
        }
    }

    public static void stopSound(int id) {
        // Only when that id is the one playing; another sound is not stopped.
        if (soundId == id) {
            stopPlayer();
        }
    }

    public static void writeByte(byte[] data, int offset, byte value) {
        data[offset] = value;
    }

    public static void writeIntAt(byte[] data, int offset, int value) {
        // Big-endian, the mirror of readIntAt.
        data[offset] = (byte) (value >> 24);
        data[offset + 1] = (byte) (value >> 16);
        data[offset + 2] = (byte) (value >> 8);
        data[offset + 3] = (byte) value;
    }

    public static void writeSaveByte(byte[] data, int offset, byte value) {
        writeByte(data, offset, value);
    }

    public static void writeSaveInt(byte[] data, int offset, int value) {
        writeIntAt(data, offset, value);
    }

    public static void writeSaveShort(byte[] data, int offset, int value) {
        // Big-endian, high byte first, as readSaveShort reads it. Only the low 16 bits of value
        // are kept.
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }

    /** Start-up: reads the save from the record store, or starts from the defaults on a first run. */
    public static void loadGame() {
        // The defaults are laid down first, so a first run, or a read that fails, still leaves a
        // complete save.
        resetSaveData();
        try {
            // Created if missing, so a first run finds an empty store and keeps the defaults.
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(SAVE_STORE, true);
            if (rs.getNumRecords() > 0) {
                byte[] record = rs.getRecord(1);
                // A record shorter than the save keeps the defaults after its end. A longer one
                // makes arraycopy throw before it copies anything, so the defaults stay.
                System.arraycopy(record, 0, saveData, 0, record.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The in-memory mirrors are filled from the save just read.
        readMedals();
        readTestHistory();
        // The game runs until the quit dialog clears this (exitGame).
        inGame = true;
    }

    private static void resetSaveData() {
        // A new array of zeros; the loops below set the non-zero defaults.
        saveData = new byte[SAVE_SIZE];
        // No best rank yet: 7 is worse than every rank (0-6), so the first result replaces it.
        for (int i = 1051; i < 1177; i++) {
            saveData[i] = 7;
        }
        // The first game of each world starts eligible for the random game, whose pick loop
        // needs at least one eligible slot (GameFlow.updateRound, item 37).
        for (int w = 0; w < 7; w++) {
            // 578 + w * 5 is slot 0 of world w, and 2 is the eligible state that isGameNew and
            // startPlayChoice test.
            saveData[578 + w * 5] = 2;
        }
    }

    // medals mirrors the medal block at 421: 42 game rows, 3 difficulties.
    private static void readMedals() {
        // A new array each time, which replaces the old one.
        medals = new byte[42][3];
        for (int r = 0; r < 42; r++) {
            for (int d = 0; d < 3; d++) {
                // Game r at difficulty d is byte 421 + r * 3 + d, so game 5 at difficulty 2 is
                // byte 438. Rows 36 and up belong to world 7.
                medals[r][d] = saveData[421 + r * 3 + d];
            }
        }
    }

    // The test's counters live in fields while the game runs; refreshState 70 and saveGame store them.
    private static void readTestHistory() {
        // & 0xFF reads the count as 0 to 255.
        sessionCount = saveData[1042] & 0xFF;
        dailyWorlds[0] = saveData[1047];
        for (int i = 0; i < 6; i++) {
            // Two bytes per category, as saveGame writes them.
            worldScores[i] = readSaveShort(saveData, 1682 + i * 2);
        }
    }

    // Any failure of the media system (no audio device, headless) only means silence.
    private static void play(int id, int loopCount, boolean music) {
        // One player at a time: whatever was playing is closed first.
        stopPlayer();
        try {
            // One silent placeholder serves every sound and music id.
            soundPlayer = javax.microedition.media.Manager.createPlayer(
                GameState.class.getResourceAsStream("/silence.wav"), "audio/x-wav");
            // The end is watched through the listener: getState() is not reliable on every
            // implementation (MicroEmulator always answers 0).
            soundPlayer.addPlayerListener(new javax.microedition.media.PlayerListener() {
                public void playerUpdate(javax.microedition.media.Player p, String event, Object data) {
                    // The check on p ignores end events from a player that has already been
                    // replaced, which would otherwise clear the new id.
                    if (p == soundPlayer && javax.microedition.media.PlayerListener.END_OF_MEDIA.equals(event)) {
                        soundId = -1;
                    }
                }
            });
            // Once is the default; setting it anyway makes some implementations play twice.
            if (loopCount != 1) {
                // A loopCount of -1 loops without end.
                soundPlayer.setLoopCount(loopCount);
            }
            // Set before start, so that an end reported at once is not overwritten.
            soundId = id;
            soundIsMusic = music;
            soundPlayer.start();
        } catch (Throwable e) {
            // Throwable catches errors as well as exceptions. The player is closed and soundId
            // goes back to -1.
            stopPlayer();
        }
    }

    private static void stopPlayer() {
        if (soundPlayer != null) {
            try {
                // Errors on closing are ignored; the player is dropped either way.
                soundPlayer.close();
            } catch (Throwable e) {
            }
            soundPlayer = null;
        }
        // Cleared whether there was a player or not.
        soundId = -1;
        soundIsMusic = false;
    }


    // ---- Frame loop, input, screen changes, menus and dialogs ----

    /** Pointer regions of the two soft keys, bottom left and bottom right. */
    private static final int SOFT_KEY_W = 60, SOFT_KEY_TOP = 355;
    /** Screens whose case in GameFlow.releaseScreenResources cleans up when the screen is left. */
    private static final int[] CLEANUP_SCREENS = {11, 12, 13, 15, 17, 22, 23, 24, 25, 27, 29, 30, 31, 58, 60, 67, 69};
    /** Screens whose step in releaseScreenResources runs only when their update says they are done. */
    private static final int[] DONE_STEP_SCREENS = {3, 4, 6};

    /**
     * The frame loop runs while both this and inGame are true.
     */
    public static boolean running;
    /**
     * random and all its callers draw from this one generator.
     */
    public static java.util.Random rng = new java.util.Random();
    /** Key and pointer events arrive on the event thread and are taken over once a frame. */
    private static int keysDown, keysPressedEvents, keysReleasedEvents, keysSwallowed;
    /**
     * Bit k stands for key index k (see keyIndex): held, pressed this frame, released this frame.
     */
    private static int keysHeldNow, keysPressedNow, keysReleasedNow;
    /**
     * Written by the event thread under the touchTargets lock and read once a frame by latchInput.
     */
    private static boolean pointerPressEvent, pointerReleaseEvent, pointerIsDown;
    private static int eventX, eventY;
    /**
     * Also serves as the lock between the event thread and the frame loop for every event field.
     */
    private static Vector touchTargets = new Vector();
    /**
     * Four countdowns in milliseconds for setTimer, timerExpired and updateTimer.
     */
    private static int[] timers = new int[4];
    /**
     * stepDone is set by finishStep and cleared after the frame's draw or by enterScreen.
     * menuKeyFresh marks a key that only showed a cursor this frame.
     */
    private static boolean stepDone, menuKeyFresh;
    /**
     * The screen whose clean-up waits for the end of the frame, or -1 for none.
     */
    private static int leftScreen = -1;

    /** Draws into the canvas's own buffer; the game keeps one instance. */
    public GameState() {
        // false: key events still reach keyPressed and keyReleased.
        super(false);
        setFullScreenMode(true);
        canvas = this;
        // The GameCanvas buffer; what is drawn here shows once flushGraphics is called.
        graphics = getGraphics();
        // The speech bubble takes sprite 10 once the menu art is loaded.
        bubbleAnim = new Animation(null, 0, 0);
    }

    /** The frame loop: one step, then sleep out the rest of about 1/15 s. */
    public void run() {
        // Starting from now makes the first frameDelta close to 0.
        long last = System.currentTimeMillis();
        while (running && inGame) {
            long now = System.currentTimeMillis();
            // The time since the last frame started, its sleep included.
            frameDelta = (int) (now - last);
            last = now;
            try {
                // An exception in one frame is printed, and the loop goes on with the next frame.
                step();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // A frame takes at least TICK_MS: a step of 20 ms sleeps 46 ms. A step longer than 66
            // ms does not sleep, and the next frameDelta is larger.
            long spent = System.currentTimeMillis() - now;
            if (spent < Animation.TICK_MS) {
                try {
                    Thread.sleep(Animation.TICK_MS - spent);
                } catch (InterruptedException e) {}
            }
        }
    }

    /** One frame: input, the current screen's update, its step, then drawing. */
    public static void step() {
        // Input comes first, so every update in the frame sees the same keys and pointer.
        latchInput();
        frameCounter++;
        // Counted per history depth, so a screen's count pauses while a screen opened over it runs
        // (see getTimeCount).
        screenTicks[historyDepth]++;
        // The key codes judge the running round, so they act only on its game screen. Once * and #
        // are typed there, the digits go to the code and not to the round's items.
        codeTyping = !paused && contains(levelScreens, screen) && cheatBuffer != null && cheatBuffer.startsWith("*#");
        // Cheat codes are read only on an unpaused game screen.
        if (!paused && contains(levelScreens, screen)) {
            GameFlow.handleCheatCodes();
        }
        // s keeps the screen of this frame's update, so a change made during the update shows in
        // the comparisons below.
        int s = screen;
        if (paused) {
            updatePause();
        } else {
            updateScreen(s);
        }
        // The deferred clean-up of a screen left during this update runs now, after the update has
        // returned.
        cleanUp();
        // The quit dialog has ended the MIDlet: its canvas is no longer shown, so nothing is drawn.
        if (!inGame) return;
        // Any key ends the just-opened window in which renderMenu ignores up and down.
        if (keysPressedNow != 0) menuJustOpened = false;
        // A slide from -280 reaches 0 in seven frames: -240, -200, ..., 0. It does not move on a
        // frame that changed the screen.
        if (slideOffset < 0 && screen == s) {
            slideOffset = Math.min(0, slideOffset + 40);
        }
        // The frame is drawn only if the screen stayed the same, and not on the clean-up screens,
        // not on 3, 4 and 6 until finishStep, and not on the loading screen while it loads.
        if (!paused && screen == s && !contains(CLEANUP_SCREENS, s) && (!contains(DONE_STEP_SCREENS, s) || stepDone)
                && (s != 0 || loadList == null)) {
            // stepDone is used only once.
            stepDone = false;
            GameFlow.drawBuffer();
        }
        // pauseFrame runs every frame, paused or not.
        GameFlow.pauseFrame();
        // While the game is paused, the frame is drawn and shown here.
        if (paused && graphics != null) {
            GameFlow.drawBuffer();
            canvas.flushGraphics();
        }
    }

    /** Runs the update of the current screen. */
    static void updateScreen(int s) {
        // On a game screen the left soft key (its icon 25) opens the pause menu.
        if (isPausable() && leftSoftIcon == 25 && (isKeyPressed(18) || softKeyTouched(0))) {
            // The return keeps this frame's key from reaching the screen's update.
            pause(true);
            return;
        }
        // Screens without a case have no update.
        switch (s) {
        case 0: loadStep(); break;
        case 2: GameFlow.updateRound(); break;
        case 3: if (anyInput()) finishStep(); break;
        case 4: updateGameList(); break;
        case 5: updateWorldSelect(); break;
        case 6: updateDifficulty(); break;
        case 9: updateRoundResult(); break;
        // Screen 10 is the next test stage in playMode 1 and the time-up screen otherwise.
        case 10: if (playMode == 1) updateTestStage(); else updateTimeUp(); break;
        case 11: updatePauseMenu(); break;
        case 13: updateBoard(); break;
        case 15: updateLines(); break;
        case 12: ClickArea.updateRace(); break;
        case 17: GameFlow.updateMenu(); break;
        case 22: ClickArea.updateMemory(); break;
        case 23: GameFlow.updateTick(); break;
        case 24: ClickArea.updatePlay(); break;
        case 27: ClickArea.updateDrag(); break;
        case 29: ClickArea.updateSimulation(); break;
        case 30: ClickArea.updateGuess(); break;
        case 31: ClickArea.updateCards(); break;
        case 58: GameScreens.processKeys(); break;
        case 59: GameScreens.updateTransition(); break;
        case 60: GameScreens.updateNameEditing(); break;
        case 61: GameScreens.updateOptions(); break;
        case 62: GameScreens.updateDateSettings(); break;
        case 63: GameScreens.handleNavigation(); break;
        case 64: GameScreens.handleStartAction(); break;
        case 65: GameScreens.updateCountdown(); break;
        case 66: updateGameIntro(); break;
        case 67: GameScreens.handleStartConfirm(); break;
        case 68: ClickArea.handleMenu(); break;
        case 69: updateQuestionnaire(); break;
        case 70: ClickArea.updateResults(); break;
        case 73: GameScreens.updateMainMenu(); break;
        case 74: GameScreens.handleSpecialKey(); break;
        case 76: case 78: updateLinkPage(); break;
        case 75: GameScreens.handleNavigationKeys(); break;
        case 84: GameScreens.updateMenuSelect(); break;
        case 85: GameScreens.updateMenuState(); break;
        case 90: case 91: updateLinkScreen(); break;
        case 87: ClickArea.updateShop(); break;
        }
    }

    /** Runs the clean-up case of the screen left last (releaseScreenResources reads screen). */
    static void cleanUp() {
        // Back on the same screen already, its objects are the new round's.
        if (leftScreen == -1 || leftScreen == screen) {
            // Nothing is waiting, or the screen that was left is current again, and its objects
            // now belong to the new round.
            leftScreen = -1;
            return;
        }
        int s = screen;
        // releaseScreenResources works on screen, so screen points at the screen that was left for
        // the call and is restored afterwards.
        screen = leftScreen;
        // Cleared first, so the clean-up runs only once.
        leftScreen = -1;
        GameFlow.releaseScreenResources();
        screen = s;
    }

    /** Lets releaseScreenResources take the step of a screen whose job is done (3, 4, 6). */
    public static void finishStep() {
        // Read by step (DONE_STEP_SCREENS) and cleared after the next draw.
        stepDone = true;
    }

    static boolean contains(int[] list, int v) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] == v) return true;
        }
        return false;
    }

    static boolean anyInput() {
        // Any key pressed, or the pointer released, this frame.
        return keysPressedNow != 0 || pointerUp;
    }

    /** Takes over the events of the last frame. */
    static void latchInput() {
        // Valid for this frame only. renderMenu sets it again when a first key shows a cursor.
        menuKeyFresh = false;
        synchronized (touchTargets) {
            // The pressed and released bits come from the events of the last frame, which are then
            // cleared.
            keysPressedNow = keysPressedEvents;
            // A key that was down when the screen changed is not released on the new one.
            keysReleasedNow = keysReleasedEvents & ~keysSwallowed;
            // A key held across changeScreen is swallowed: its release on the new screen is
            // dropped once, and its swallow bit is cleared then.
            keysSwallowed &= ~keysReleasedEvents;
            // A key pressed and released within one frame still counts as held for that frame.
            keysHeldNow = keysDown | keysPressedEvents;
            keysPressedEvents = 0;
            keysReleasedEvents = 0;
            // touchDown is set only on the frame of the press, and touchHeld on the frames after
            // it while the pointer stays down.
            touchDown = pointerPressEvent;
            pointerUp = pointerReleaseEvent;
            touchHeld = pointerIsDown && !touchDown;
            pointerPressEvent = false;
            pointerReleaseEvent = false;
            // The latest position, after the last press, drag or release of the frame.
            pointerX = eventX;
            pointerY = eventY;
        }
        if (pointerUp) {
            // Where the pointer went up, kept until the next release.
            releaseX = pointerX;
            releaseY = pointerY;
        }
        // The target stays touched after the release until a screen takes it or the pointer comes
        // down elsewhere.
        if (touchDown || touchHeld || pointerUp) {
            // The target under the pointer is looked up again on every frame the pointer is down
            // or released.
            touchedArea = targetAt(pointerX, pointerY);
            // A release over a target raises pointerActionPending for a screen to take once.
            if (pointerUp && touchedArea != null) pointerActionPending = true;
        }
        if (touchDown) {
            // A press starts a new gesture, with no drag.
            pressX = pointerX;
            pressY = pointerY;
            pointerDragging = false;
        } else if (touchHeld && (pointerX != pressX || pointerY != pressY)) {
            // A held pointer away from its press point counts as a drag; dragX and dragY follow
            // it.
            pointerDragging = true;
            dragX = pointerX;
            dragY = pointerY;
        }
        // A soft key, by key or by a tap on its corner, plays its press animation; the screens act
        // once it has finished.
        if (leftSoftIcon != -1 && (isKeyPressed(18) || softKeyTouched(0))) {
            // A new Animation without a sheet is finished at once, so backPressed can answer on
            // this frame. The left key takes precedence when both are pressed.
            softKeyPressed = true;
            leftSoftKey = new Animation(null, 0, 0);
        } else if (rightSoftIcon != -1 && (isKeyPressed(19) || softKeyTouched(1))) {
            softKeyPressed = true;
            rightSoftKey = new Animation(null, 0, 0);
        }
    }

    /** Whether the pointer was released this frame on soft key 0 (left) or 1 (right). */
    static boolean softKeyTouched(int side) {
        // An item under the pointer takes the tap before a soft key.
        return pointerUp && pointerY >= SOFT_KEY_TOP && (touchedArea == null || touchedArea.id >= 201)
            && (side == 0 ? pointerX < SOFT_KEY_W : pointerX >= 240 - SOFT_KEY_W);
    }

    static ClickArea targetAt(int x, int y) {
        // Later targets lie on top, so the search runs from the end.
        for (int i = touchTargets.size() - 1; i >= 0; i--) {
            ClickArea a = (ClickArea) touchTargets.elementAt(i);
            // The first hit, searching from the end, is the target registered last.
            if (a.hitTest(x, y)) return a;
        }
        return null;
    }

    /** Maps a MIDP key code to the game's key index, 0 for none. */
    static int keyIndex(int keyCode) {
        // Digits map to 6 to 15: '0' is 6, '3' is 9, '5' is 11.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) return 6 + keyCode - KEY_NUM0;
        // * is 16 and # is 17.
        if (keyCode == KEY_STAR) return 16;
        if (keyCode == KEY_POUND) return 17;
        // The soft-key codes -6 and -21 are the left soft key (18); -7 and -22 are the right one
        // (19).
        if (keyCode == -6 || keyCode == -21) return 18;
        if (keyCode == -7 || keyCode == -22) return 19;
        int action = 0;
        try {
            // getGameAction may throw for a code with no game action, which then maps to nothing.
            action = canvas.getGameAction(keyCode);
        } catch (Exception e) {}
        // Up is 1, down 2, left 3, right 4, fire 5.
        switch (action) {
        case UP: return 1;
        case DOWN: return 2;
        case LEFT: return 3;
        case RIGHT: return 4;
        case FIRE: return 5;
        }
        return 0;
    }

    protected void keyPressed(int keyCode) {
        int k = keyIndex(keyCode);
        // Keys with no index are ignored.
        if (k == 0) return;
        synchronized (touchTargets) {
            // Both fields change under one lock, so latchInput never sees half an event.
            keysDown |= 1 << k;
            keysPressedEvents |= 1 << k;
        }
    }

    protected void keyReleased(int keyCode) {
        int k = keyIndex(keyCode);
        if (k == 0) return;
        synchronized (touchTargets) {
            // keysDown loses the bit, and the release is reported once as an event.
            keysDown &= ~(1 << k);
            keysReleasedEvents |= 1 << k;
        }
    }

    protected void pointerPressed(int x, int y) {
        synchronized (touchTargets) {
            pointerPressEvent = true;
            // pointerIsDown stays set until the release, so touchHeld can follow the press.
            pointerIsDown = true;
            eventX = x;
            eventY = y;
        }
    }

    protected void pointerDragged(int x, int y) {
        synchronized (touchTargets) {
            // A drag only moves the position; latchInput works out whether it is a drag.
            eventX = x;
            eventY = y;
        }
    }

    protected void pointerReleased(int x, int y) {
        synchronized (touchTargets) {
            pointerReleaseEvent = true;
            // A press and a release in the same frame are both kept, so a quick tap is not lost.
            pointerIsDown = false;
            eventX = x;
            eventY = y;
        }
    }

    /** An interruption: a game goes to its pause menu, a menu with a bubble waits behind the overlay. */
    protected void hideNotify() {
        // Called by the platform when the canvas leaves the display.
        interrupt();
    }

    static void interrupt() {
        // There is nothing to do when the game is already paused or on the pause menu.
        if (paused || screen == 11) return;
        // Game screens go to the pause menu. Other screens pause only when GameFlow.canResume
        // allows it.
        if (isPausable()) pause(true);
        else if (GameFlow.canResume()) pause(false);
    }

    // -- input queries --

    public static boolean isKeyPressed(int key) {
        // True only in the frame the key went down.
        return (keysPressedNow & 1 << key) != 0;
    }

    /** As isKeyPressed, a key that went down this frame: the cheat reader takes one per press. */
    public static boolean isKeyHeld(int key) {
        // A press reads true for one frame only, so each press gives one character.
        return isKeyPressed(key);
    }

    public static boolean isKeyReleased(int key) {
        // True only in the frame the key came up.
        return (keysReleasedNow & 1 << key) != 0;
    }

    /** True while the key is down, for steering. */
    public static boolean keyHeld(int key) {
        // True on every frame the key is down.
        return (keysHeldNow & 1 << key) != 0;
    }

    /** A digit key's item target, which then counts as touched (see readSelectKey), or -1. */
    public static int getPressedKey() {
        return readSelectKey();
    }

    /**
     * The main menu's key action: 7 or 8 when fire is pressed on the test or training tile (that
     * tile's target then counts as touched), else the confirm key pressed this frame, or -1.
     */
    public static int getMenuKey() {
        // The key that only showed a cursor does not act.
        if (menuKeyFresh) return -1;
        // Fire (5) or the centre key '5' (11) on tile 10 or 11. The matching target becomes
        // touchedArea, so the tile draws lit.
        if ((isKeyPressed(5) || isKeyPressed(11)) && selectIndex >= 10) {
            for (int i = 0; i < touchTargets.size(); i++) {
                ClickArea a = (ClickArea) touchTargets.elementAt(i);
                if (a.id == selectIndex) touchedArea = a;
            }
            // Tile 10 gives 7, tile 11 gives 8.
            return selectIndex == 10 ? 7 : 8;
        }
        // Other keys move the cursor (renderMenu); only the confirm keys are actions here.
        return readConfirmKey();
    }

    /**
     * A digit key picks the item target 0-9 ('1' the first, '0' the tenth), which then counts as
     * touched and released, as the tap it stands for; -1 when no key or no such target.
     */
    public static int readSelectKey() {
        // While a code is being typed, the digits belong to the code.
        if (codeTyping) return -1;
        for (int d = 1; d <= 10; d++) {
            // d runs 1 to 10 over the keys '1' to '9' and then '0' (6 + d % 10), and over the
            // targets 0 to 9, so '0' picks target 9.
            if (!isKeyPressed(6 + d % 10)) continue;
            for (int i = 0; i < touchTargets.size(); i++) {
                ClickArea a = (ClickArea) touchTargets.elementAt(i);
                if (a.id == d - 1) {
                    touchedArea = a;
                    // pointerUp is set so that the screen takes the key as a released tap.
                    pointerUp = true;
                    // When several digits are pressed, the lowest one with a target wins.
                    return d - 1;
                }
            }
        }
        return -1;
    }

    /** Confirm keys (fire, keypad centre), or -1. */
    public static int readConfirmKey() {
        // 5 is fire and 11 is the '5' key; fire takes precedence.
        if (isKeyPressed(5)) return 5;
        if (isKeyPressed(11)) return 11;
        return -1;
    }

    public static boolean isScrollBackPressed() {
        // Up, left, and the keypad keys '2' and '4' (8 and 10).
        return isKeyPressed(1) || isKeyPressed(3) || isKeyPressed(8) || isKeyPressed(10);
    }

    /** Whether the pointer is down inside the 80x80 button whose corner is at (x, y). */
    public static boolean isPointerOver(int px, int py, int x, int y) {
        // px and py are passed in, so callers may test any position. The button's right and bottom
        // edges lie outside it.
        return (touchDown || touchHeld) && px >= x && px < x + 80 && py >= y && py < y + 80;
    }

    /** Advances the soft-key press animations. */
    public static void updateInput(int delta) {
        // The soft-key press animations advance only through this call.
        if (leftSoftKey != null) leftSoftKey.update(delta);
        if (rightSoftKey != null) rightSoftKey.update(delta);
    }

    public static void resetPointer() {
        // Every pointer state of the frame is dropped, including the soft-key press.
        touchedArea = null;
        pointerActionPending = false;
        pointerUp = false;
        touchDown = false;
        touchHeld = false;
        softKeyPressed = false;
    }

    // -- touch targets --

    public static void addTouchTarget(int x, int y, int w, int h, int id) {
        // Added at the end, so later targets win in targetAt.
        touchTargets.addElement(new ClickArea(x, y, w, h, id));
    }

    public static void addTouchArea(int x, int y, int w, int h, int id) {
        addTouchTarget(x, y, w, h, id);
    }

    public static void addButton(int x, int y, int w, int h, int id) {
        addTouchTarget(x, y, w, h, id);
    }

    public static void clearTouchTargets() {
        // touchedArea goes too, since it was one of the removed targets.
        touchTargets.removeAllElements();
        touchedArea = null;
        // buttonsCreated tells the screens to register their targets again.
        buttonsCreated = false;
    }

    public static void clearTouchAreas() {
        clearTouchTargets();
    }

    public static void clearButtons() {
        clearTouchTargets();
    }

    // -- soft keys --

    /** Sets the soft-key icons, left and right; -1 shows none. */
    public static void setSoftKeys(int left, int right) {
        // Sets only the icons: drawSoftKeys draws them, and latchInput and softKeyTouched check
        // them.
        leftSoftIcon = left;
        rightSoftIcon = right;
    }

    public static void setTouchPoint(int left, int right) {
        setSoftKeys(left, right);
    }

    public static void setSoftkeys(int left, int right) {
        setSoftKeys(left, right);
    }

    /** Network 24 before the pick: a frame round the start node that the keys have chosen. */
    public static void drawStartChoice() {
        // Drawn only before the pick (phase 0).
        if (phase != 0) return;
        // Each node keeps its position in entries 2 and 3.
        int[] n = nodes[startNodes[selectedStart]];
        SpriteSheet s = sprites[47];
        graphics.setColor(0xFFFFFF);
        // The frame goes round frame 44 of sprite 47, 2 pixels outside its left and top edges.
        graphics.drawRect(n[2] + s.frameOffsetX(44) - 2, n[3] - 12 + s.frameOffsetY(44), s.getFrameWidth(44) + 3, s.getFrameHeight(44) + 3);
    }

    /** Draws the icons set by setTouchPoint in the bottom corners. */
    public static void drawSoftKeys() {
        // Frames of sprite 12, drawn at (0, 380) and (220, 380).
        if (leftSoftIcon != -1) drawSprite(12, leftSoftIcon, 0, 380);
        if (rightSoftIcon != -1) drawSprite(12, rightSoftIcon, 220, 380);
    }

    /** At the end of a result timeline, shows the soft keys that lead on. */
    public static void advance() {
        // Draws only the soft-key icons set for the screen.
        drawSoftKeys();
    }

    // -- timers and random numbers --

    public static int getTimeCount() {
        // Frames since the current screen was entered. A screen opened over another starts its own
        // count, and the screen underneath takes up its old count again when it is back on top
        // (resumeGame, goBack).
        return screenTicks[historyDepth];
    }

    public static long getTicks() {
        return screenTicks[historyDepth];
    }

    public static long elapsedFrames() {
        return screenTicks[historyDepth];
    }

    public static void resetTimers() {
        // Every timer is 0 afterwards, so all read as expired.
        for (int i = 0; i < timers.length; i++) timers[i] = 0;
    }

    public static void setTimer(int id, int ms) {
        // In milliseconds; updateTimer counts it down.
        timers[id] = ms;
    }

    public static boolean timerExpired(int id) {
        // A timer at or below 0 has expired, so one that was never set reads as expired.
        return timers[id] <= 0;
    }

    public static void updateTimer() {
        // All four count down, past 0 into negative values. The screens call this once a frame.
        for (int i = 0; i < timers.length; i++) timers[i] -= frameDelta;
    }

    /** A number from lo up to but not including hi (callers index arrays with it). */
    public static int random(int lo, int hi) {
        // An empty or reversed range gives lo.
        if (hi <= lo) return lo;
        // >>> 1 makes the number non-negative, so the remainder runs from 0 to hi - lo - 1:
        // random(1, 4) gives 1, 2 or 3.
        return lo + (rng.nextInt() >>> 1) % (hi - lo);
    }

    /** As random: drawSetupB indexes its items with randomRange(0, itemCount). */
    public static int randomRange(int lo, int hi) {
        return random(lo, hi);
    }

    /** count different numbers from lo up to but not including hi, in random order. */
    public static int[] shuffledRange(int lo, int hi, int count) {
        // Every number of the range is listed, shuffled in place from the end, and the first count
        // of them are returned.
        int[] all = new int[hi - lo];
        for (int i = 0; i < all.length; i++) all[i] = lo + i;
        for (int i = all.length - 1; i > 0; i--) {
            // The swap partner may be any place up to i itself, so every order is possible.
            int j = random(0, i + 1);
            int t = all[i];
            all[i] = all[j];
            all[j] = t;
        }
        int[] out = new int[count];
        // shuffledRange(0, 5, 5) is an order of 0 to 4; a smaller count gives that many different
        // numbers of the range.
        System.arraycopy(all, 0, out, 0, count);
        return out;
    }

    // -- screen changes --

    /** Leaves the current screen (its clean-up in releaseScreenResources) and sets up s. */
    static void enterScreen(int s, int history) {
        // The update that changed the screen may still use the left screen's objects, so its
        // clean-up waits until the update has returned.
        cleanUp();
        // The clean-up of 11 and 58 drops touch targets (and 11's music) and nothing their update
        // still uses: it runs now, or it would drop the targets s is about to lay out.
        if ((screen == 11 || screen == 58) && s != screen) {
            // The clean-up of 11 or 58 runs now.
            GameFlow.releaseScreenResources();
        // The game keeps its objects under 9, which draws it, as under the pause menu 11.
        } else if (contains(CLEANUP_SCREENS, screen) && s != 9 && !(s == 11 && screen != 11)) {
            // The clean-up of other game screens waits until the end of the frame. On the way to
            // 9, or into the pause menu 11, it does not run at all, so the round's objects are
            // kept.
            leftScreen = screen;
        }
        // previousScreen is the screen just left, whatever happens to the history.
        previousScreen = screen;
        if (history > 0) {
            // With the history full, the oldest entry is dropped: the entries shift down by one
            // and the depth goes back by one, so at most 15 are kept.
            if (historyDepth == screenHistory.length - 1) {
                System.arraycopy(screenHistory, 1, screenHistory, 0, historyDepth - 1);
                historyDepth--;
            }
            // history > 0 pushes the screen left; history 0 replaces it without a push; history <
            // 0 empties the history.
            screenHistory[historyDepth++] = screen;
        } else if (history < 0) {
            historyDepth = 0;
        }
        screen = s;
        // The new screen's tick count starts at 0.
        screenTicks[historyDepth] = 0;
        stepDone = false;
        // Keys that are down now are swallowed, so their releases do not act on the new screen,
        // and this frame's presses are dropped as well.
        keysSwallowed = keysDown | keysPressedNow;
        keysPressedNow = 0;
        keysReleasedNow = 0;
        // The targets belong to the screen left; the new one registers its own.
        clearTouchTargets();
        resetPointer();
        // layoutDirty tells the new screen to lay out its targets.
        layoutDirty = true;
        // The header (drawTitleText) shows the saved name, so a reset or an edit shows at once;
        // the profile screens 60-62 set their own in refreshState.
        GameScreens.buildNameText();
        // The header shows the name that buildNameText has just set.
        headerText = playerName;
        // Kept so that, after refreshState, the code can tell whether the bubble text is still the
        // same object.
        String leftText = pendingDialog;
        GameFlow.refreshState();
        // refreshState drops the left screen's bubble text; a bubble still open closes with it,
        // and one the new screen gives its own text opens afresh around that text's box.
        if ((pendingDialog == null || pendingDialog != leftText) && bubbleState != 0) {
            // The comparison is by object, so a new text equal to the old one still closes the
            // bubble. Stopping bubbleAnim closes it at once.
            bubbleState = 0;
            bubbleAnim.setAnimation(-1, 1);
        }
    }

    /** Goes to a screen that back returns from. */
    public static void changeScreen(int s) {
        // Pushes the current screen, so goBack returns to it.
        enterScreen(s, 1);
    }

    public static void changeState(int s) {
        changeScreen(s);
    }

    public static void openScreen(int s) {
        changeScreen(s);
    }

    /** Replaces the current screen; back returns where the replaced one would have. */
    public static void loadScreen(int s) {
        // No push, so goBack skips the replaced screen.
        enterScreen(s, 0);
    }

    public static void setScreen(int s) {
        loadScreen(s);
    }

    public static void startGame(int s) {
        loadScreen(s);
    }

    /** Starts afresh at a top-level screen: the history is dropped. */
    public static void gotoScreen(int s) {
        // The history is emptied, so goBack then leads to the main menu.
        enterScreen(s, -1);
    }

    public static void setAppState(int s) {
        gotoScreen(s);
    }

    /** Returns to the screen that opened this one, or to the main menu. */
    public static void goBack() {
        // With no history, back goes to the main menu 2.
        if (historyDepth == 0) {
            gotoScreen(2);
            return;
        }
        // The screen on top of the history.
        int s = screenHistory[historyDepth - 1];
        // The screen is entered without a push, and then the depth drops by one. With history [2,
        // 5] on screen 4, back goes to 5 with history [2], and 5 finds its old tick count at that
        // depth.
        enterScreen(s, 0);
        historyDepth--;
    }

    /** Back from a dialog; from the results 87 the session ends through the loading screen. */
    public static void closeMenu() {
        if (screen == 87) {
            // The results 87 end the session instead of going back.
            endSession();
            return;
        }
        goBack();
    }

    public static void openAbout() {
        // Marks that the about screen was opened from the menu.
        aboutFromMenu = true;
        changeScreen(75);
    }

    /** Level start from the game intro 66: the game's screen comes fresh. */
    public static void startLevel() {
        // needsInit makes the game's update set up a new round, and layoutDirty makes it lay out
        // its targets.
        needsInit = true;
        layoutDirty = true;
    }

    /** Both starts from the intro (a game or the questionnaire) begin without an outcome. */
    public static void initLevel() {
        gameResult = 0;
    }

    /** Replay (menu 55): the session starts again from its first round, the game's art kept. */
    public static void prepareLoad() {
        // needsInit sets up a new round on the game's next update.
        needsInit = true;
        startSession();
    }

    public static boolean isBusy() {
        // True while a screen is sliding in.
        return slideOffset != 0;
    }

    /** Per-session state that a return to the main menu clears. */
    public static void resetSession() {
        paused = false;
        pauseMenuShown = false;
        gameResult = 0;
    }

    // -- the loading screen --

    /** Loads one entry of the current lists each frame and moves the bar; loadList is null when done. */
    static void loadStep() {
        if (loadList == null) return;
        try {
            // The first call (progress -2) loads the whole preload list at once and sets progress
            // to -1.
            if (progress == -2) {
                loadAll(preloadList);
                progress = -1;
            } else if (progress + 1 < progressMax) {
                progress++;
                if (progress < loadList.length) {
                    loadEntry(loadList[progress]);
                } else {
                    loadEntry(extraLoadList[progress - loadList.length]);
                }
            } else {
                // The last call loads sceneLoadList at once and closes the resource file.
                loadAll(sceneLoadList);
                loadPending();
                // The speech bubble gets its sheet, sprite 10.
                bubbleAnim.sprite = sprites[10];
                // A null loadList ends the loading, and step then draws the screen again.
                loadList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed load also ends the loading, with whatever has loaded so far.
            loadList = null;
        }
    }

    static void loadAll(int[][] list) throws Exception {
        // A null list loads nothing.
        for (int i = 0; list != null && i < list.length; i++) loadEntry(list[i]);
    }

    /** An entry is {pack, index}; pack 0 fills sprites[index] unless it is loaded already. */
    static void loadEntry(int[] entry) throws Exception {
        // A pack 0 sheet that is already loaded is kept; other packs are always loaded again.
        if (entry[0] != 0 || sprites[entry[1]] == null) loadResource(entry[0], entry[1]);
    }

    // -- menus --

    /** Drops the key cursor of the last menu. */
    public static void initScreenAnimation(int layout) {
        // -1 hides the key cursor until a key is pressed.
        menuCursor = -1;
    }

    public static void prepareMenu(int layout) {
        // The screen animation stops before the new menu's cursor is reset.
        resetMenuAnimation();
        initScreenAnimation(layout);
    }

    // The layouts are drawn from the ids the draw steps pass. Help 58 (layout 21) takes its
    // entries' touch rows from here, where drawScreenBackground draws them; the other layouts'
    // screens register their rows themselves.
    public static void initMenuLayout(int menuId, int layout, int a, int b, int c, int d) {
        // Only layout 21 registers targets here: one per entry, at x 8 and x 160, with the entry's
        // index as id.
        for (int i = 0; layout == 21 && i < routeLen; i++) addTouchTarget(8 + i * 152, 290, 72, 30, i);
    }

    public static void layoutMenu(int menuId, int layout, int a, int b, int c, int d) {
        initMenuLayout(menuId, layout, a, b, c, d);
    }

    /** The main menu's key list: visible rows at a time. */
    public static void initScreenMenu(int menuId, int[] items, int visible) {
        // GameFlow.drawRoute builds the list; selectIndex -1 leaves no row confirmed.
        GameFlow.drawRoute(menuId, items, visible);
        selectIndex = -1;
    }

    public static void highlightItem(int id) {
        highlightedItem = id;
    }

    /**
     * Moves the key cursor of the current menu. The screens set selectedItem from the touch and to
     * -1 without one; with keys in use the cursor's entry becomes the selection. The main menu
     * (layout 2) keeps its cursor as selectIndex, a row of the scrolled window; digit keys pick a
     * row there, confirmed once selectTimer has run down. Dialog 68 (layouts 12, 13) moves its own
     * selection.
     */
    public static void renderMenu(boolean flag, int layout) {
        // There is nothing to move in an empty list, or in the layouts that handle their own
        // selection.
        if (routeLen <= 0 || layout == 12 || layout == 13 || layout == 21) return;
        // Up is key 1 or '2' (8); down is key 2 or '8' (14).
        boolean up = isKeyPressed(1) || isKeyPressed(8);
        boolean down = isKeyPressed(2) || isKeyPressed(14);
        if (layout == 2) {
            // pendingSelection is the key cursor: a row of the scrolled window, or the tile 10
            // (test) or 11 (training). Fire on a row hands it to updateRound as selectIndex.
            boolean fire = isKeyPressed(5) || isKeyPressed(11);
            // With no cursor yet, the first key only puts it on row 0, and menuKeyFresh stops
            // getMenuKey from acting on that key.
            if (pendingSelection == -1) {
                if (up || down || fire || isKeyPressed(3) || isKeyPressed(4)) {
                    pendingSelection = 0;
                    menuKeyFresh = true;
                }
                return;
            }
            if (pendingSelection >= 10) {
                // Left and right swap between tiles 10 and 11; up or down go back to row 0 of the
                // list.
                if (isKeyPressed(3) || isKeyPressed(4)) pendingSelection = pendingSelection == 10 ? 11 : 10;
                else if (up || down) pendingSelection = 0;
            } else if (isKeyPressed(3) || isKeyPressed(4)) {
                // From a row, left or right go to tile 10.
                pendingSelection = 10;
            } else if (up) {
                // Up on the top row scrolls the window up while rows lie above it.
                if (pendingSelection > 0) pendingSelection--;
                else if (tileOffset > 0) tileOffset--;
            } else if (down) {
                // Down moves within the window and then scrolls it. With visibleCount 3, routeLen
                // 11 and the cursor on row 2, each down adds 1 to tileOffset until tileOffset is
                // 8.
                if (pendingSelection < visibleCount - 1 && pendingSelection < routeLen - 1) pendingSelection++;
                else if (tileOffset + visibleCount < routeLen) tileOffset++;
            }
            // selectIndex is a row of the window or a tile (10, 11), not an index into the whole
            // list.
            if (fire) selectIndex = pendingSelection;
            return;
        }
        if (menuCursor == -1) {
            // The first key only shows the cursor on the first entry.
            if (keysPressedNow != 0) {
                // The first key only shows the cursor, on entry 0.
                menuCursor = 0;
                menuKeyFresh = true;
            }
        } else if (!menuJustOpened && (up || down)) {
            // The cursor wraps round: up adds routeLen - 1, so from 0 in a list of 4 it goes to 3.
            menuCursor = (menuCursor + (up ? routeLen - 1 : 1)) % routeLen;
            playMoveSound();
        }
        // A touch selection takes precedence; only without one does the cursor's entry become the
        // selection.
        if (selectedItem == -1 && menuCursor != -1) selectedItem = menuCursor;
    }

    public static void drawStatusBar(boolean flag, int layout) {
        renderMenu(flag, layout);
    }

    public static void drawMenu(boolean flag, int layout) {
        renderMenu(flag, layout);
    }

    /** Runs the menu's screen animation. */
    public static void animateMenu(int layout, int deltaMs) {
        // The animation advances by deltaMs; with none there is nothing to run.
        if (screenAnimation != null) screenAnimation.update(deltaMs);
    }

    public static void drawGameScreenBottom(int layout, int deltaMs) {
        animateMenu(layout, deltaMs);
    }

    // -- messages and speech bubbles --

    /** Opens the message screen 59 with a text that pages in its box. */
    public static void showMessage(String text, boolean reset) {
        messageText = text;
        // The message box: x 30, y 110, 180 wide, ten 14-pixel lines a page, 140 high.
        textX = 30;
        textY = 110;
        textWidth = 180;
        linesPerPage = 10;
        textHeight = linesPerPage * 14;
        currentPage = 0;
        // The height divided by 14 is taken as the line count, and pages round up: a height of 322
        // is 23 lines and (23 + 9) / 10 = 3 pages.
        pageCount = (measureText(text, 1, textWidth) / 14 + linesPerPage - 1) / linesPerPage;
        // An empty text still gets one page.
        if (pageCount < 1) pageCount = 1;
        transitionState = 0;
        fadeLevel = 100;
        pressAnyKey = 1;
        // Already on 59, the text changes in place without a new history entry.
        if (screen != 59) changeScreen(59);
        else GameFlow.refreshState();
        // Left soft-key icon 4 and no right key.
        setSoftKeys(4, -1);
    }

    /** A speech bubble with text id textId in the box x, y, w, h. */
    public static void showDialog(int textId, int a, int x, int y, int w, int h, int style, int flags) {
        String text = getText(textId);
        // A missing text id shows the word "null".
        showTextBox(text == null ? "null" : text, a, 0, x, y, w, h, style, flags);
    }

    public static void showPopup(int textId, int a, int x, int y, int w, int h, int style, int flags) {
        showDialog(textId, a, x, y, w, h, style, flags);
    }

    public static void showPopupText(String text, int x, int y, int w, int h, int style, int flags) {
        showTextBox(text, 0, 0, x, y, w, h, style, flags);
    }

    public static void showInfo(int textId) {
        // The same bubble box as setStatusText.
        showDialog(textId, 0, 80, 227, 90, 66, 0, 7);
    }

    // -- pause --

    /** Screens a pause may interrupt (GameFlow.isScreenAllowed reads the list). */
    static boolean isPausable() {
        // Needs the list to exist, then asks GameFlow whether this screen may pause now.
        return pausableScreens != null && GameFlow.isScreenAllowed();
    }

    /**
     * Pauses the running screen. From the MIDlet (overlay) the game waits for any key or tap; from
     * the pause key it opens the pause menu 11, which resumes the game where it stood.
     */
    public static void pause(boolean menu) {
        if (menu) {
            // The pause menu is pushed, so resumeGame can return to the game screen.
            changeScreen(11);
        } else {
            // The overlay pause keeps the screen and only stops its update.
            paused = true;
            pauseMenuShown = true;
        }
    }

    /** While paused, any key or tap resumes. */
    static void updatePause() {
        // Any key pressed, or the pointer released, resumes.
        if (anyInput()) {
            paused = false;
            pauseMenuShown = false;
            // The tap that resumed does not reach the screen.
            resetPointer();
        }
    }

    /** Pause menu 11: resume, restart (menu 55), sound 85, help 58, quit with or without progress (51, 49). */
    static void updatePauseMenu() {
        // The pause menu lays itself out again after any screen change.
        if (layoutDirty) GameFlow.drawSetupC();
        // Targets with ids of 201 and up are not menu entries.
        if (touchedArea == null || touchedArea.id >= 201) selectedItem = -1;
        else selectedItem = touchedArea.id;
        // Keys move the cursor, and renderMenu makes its entry the selection when nothing is
        // touched.
        renderMenu(true, 9);
        animateMenu(9, frameDelta);
        // A tap is taken once, on the release, over an entry.
        boolean touched = pointerActionPending && pointerUp && touchedArea != null && touchedArea.id < 201;
        // Without a tap, the menu acts only on fire or '5', and not on the key that just showed
        // the cursor. With no entry selected, nothing happens.
        if (!touched && (menuKeyFresh || !(isKeyPressed(5) || isKeyPressed(11))) || selectedItem < 0) return;
        pointerActionPending = false;
        // The entry's text id, without the flag bit.
        int item = tileData[selectedItem + tileOffset] & 0xFFFFFFF;
        if (item == PAUSE_RESUME) {
            resumeGame();
        } else if (item == PAUSE_RESTART) {
            ClickArea.startMenu(55, subMenuItems);
        } else if (item == PAUSE_SOUND) {
            changeScreen(85);
        } else if (item == PAUSE_HELP) {
            changeScreen(58);
        } else if (item == PAUSE_SAVE_QUIT) {
            ClickArea.startMenu(51, subMenuItems);
        } else {
            // Any other entry (the last one of the menu) opens menu 49.
            ClickArea.startMenu(49, subMenuItems);
        }
    }

    /** Back from 11 or 9 to the game under it, which kept its objects: no new set-up. */
    static void resumeGame() {
        // The game screen is popped from the history.
        int s = screenHistory[--historyDepth];
        // releaseScreenResources runs for the pause menu or screen 9 being left, while screen
        // still names it.
        GameFlow.releaseScreenResources();
        // The game comes back without enterScreen, so its refreshState does not run and its round
        // is not set up again.
        screen = s;
        clearTouchTargets();
        layoutDirty = true;
        // Icon 25 on the left soft key opens the pause menu again.
        setSoftKeys(25, -1);
    }

    /** Draws the pause menu's entries in its touch rows. */
    public static void drawPauseMenuItems() {
        for (int i = 0; i < routeLen; i++) {
            String label = getText(tileData[i] & 0xFFFFFFF);
            // Rows 40 pixels apart, starting at menuX.
            int y = menuX + i * 40;
            // Frame 6 of sprite 9 under the chosen entry or the key cursor.
            if (i == selectedItem || i == menuCursor) drawSprite(9, 6, 120, y);
            drawText(label == null ? "null" : label, 120, y, 17);
        }
    }

    /** The overlay while paused: the screen dimmed, "paused" and "press any key". */
    public static void drawPausedOverlay() {
        drawDimmedBackground();
        String t = getText(915);
        drawText(t == null ? "null" : t, 120, 180, 17);
        // Blinks: shown on 5 frames out of every 10.
        if (frameCounter % 10L < 5L) {
            t = getText(990);
            drawText(t == null ? "null" : t, 120, 364, 17);
        }
    }


    // ---- Start-up, pause menu and dialog actions ----

    public static int screen;
    /** The game starts on the loading screen showing the logo. */
    public static int mode = 1;
    /**
     * The screens below the current one, deepest first. enterScreen keeps at most 15 of them.
     */
    public static int[] screenHistory = new int[16];
    /**
     * Tick count per history depth; see getTimeCount.
     */
    public static int[] screenTicks = new int[16];
    public static int historyDepth;
    /**
     * Entry ids of the current menu. A negative entry is flagged off and drawn grey; the low 28
     * bits hold its text id.
     */
    public static int[] tileData = new int[32];
    public static int[] menuDefaults = new int[10];
    /**
     * Key cursor of the menus, -1 until a key is pressed.
     */
    public static int menuCursor = -1;
    /** Soft-key icons (frames of sprite 12) set by setTouchPoint; -1 is none. */
    public static int leftSoftIcon = -1, rightSoftIcon = -1;
    public static int[] mainMenuItems = {72, 68, 37, 663, 28, 662, 39, 36, 621, 38, 40};
    /** Yes and no of the dialogs on screen 68. */
    public static int[] subMenuItems = {33, 34};
    /**
     * Text ids of the pause-menu entries that updatePauseMenu tells apart.
     */
    static final int PAUSE_RESUME = 29, PAUSE_RESTART = 30, PAUSE_SOUND = 202, PAUSE_HELP = 38, PAUSE_SAVE_QUIT = 41;
    public static int[] pauseMenuItems = {PAUSE_RESUME, PAUSE_RESTART, PAUSE_SOUND, PAUSE_HELP, PAUSE_SAVE_QUIT, 40};
    /** The game screens; the questionnaire 69 only in its phases 10 and 12 (isScreenAllowed). */
    public static int[] pausableScreens = {12, 13, 15, 17, 22, 23, 24, 27, 29, 30, 31, 69};
    /** Message pages turn on their own every pageDelay / 2 ms; a bubble stays bubbleHoldTicks frames. */
    public static int pageDelay = 8000, bubbleHoldTicks = 30, inputTimeout = 3000;

    /** The title screen is left: the sound question (menu 52) comes next. */
    public static void finishIntro() {
        // keepSoundSettings sets bit 8 of the flags byte 1041 once sound has been chosen, so the
        // question is asked only before that.
        if ((saveData[1041] & 8) == 0) {
            ClickArea.startMenu(52, subMenuItems);
        } else {
            // With sound already chosen, the loading screen takes over in mode 6.
            mode = 6;
            changeScreen(0);
        }
    }

    /** Quitting a game from the pause menu drops its round. */
    public static void resetRound() {
        // needsInit lets the game start a new round if it is played again.
        gameResult = 0;
        needsInit = true;
        paused = false;
    }

    /** The sound answer takes effect at once and is kept. */
    public static void applySettings() {
        // Turning music off stops it at once.
        if (!musicEnabled) stopMusic();
        keepSoundSettings();
    }



    // ---- Options, settings, help, about, links and other menu screens ----

    // Options menu 84, in the order updateMenuSelect tests them. drawTransition removes 205 and
    // flags 203/204 when they are not available.
    public static int[] optionsMenuItems = { 202, 203, 205, 39, 38, 204 };
    // Sound settings 85 and 89: music, effects; refreshState removes 927.
    public static int[] settingsMenuItems = { 201, 917, 927 };
    // Help 58: previous and next entry (flagged in info mode 1).
    public static int[] infoMenuItems = { 205, 206 };
    // List menu 73: 96 opens 90, 31 returns to the menu, 640 (index 2, the locked one) trains.
    public static int[] listMenuItems = { 96, 31, 640 };
    // Play choices of 92, as the main menu's key list offers them.
    public static int[] playMenuItems = { 72, 68, 37 };
    // Name keyboard of screen 60: ten columns (refreshState 60 centres them), the delete key
    // follows the last row.
    public static char[][] keyboardRows = { "ABCDEFGHIJ".toCharArray(), "KLMNOPQRST".toCharArray(), "UVWXYZ".toCharArray() };
    // Birthday being edited on 62: day, month 1-12, year.
    public static int[] birthDate = new int[3];
    // Help pages after the rows of entryTable, as {name text, details text}. refreshState 58
    // opens page 1 in training (playMode 3), so it holds the training texts.
    public static int[][] helpPages = { { 623, 543 }, { 798, 639 }, { 68, 1008 }, { 72, 1009 }, { 37, 1010 }, { 663, 1011 } };

    // Draw step of 84: the name refreshState 84 rebuilt goes where drawTitleText puts headerText.
    public static void drawHeader() {
        headerText = playerName;
    }

    // Screens 90 and 91, titled by their menu labels 663 and 662. Text 663 also captions the
    // category chart of the test result, so 90 shows that chart at rest; 91 shows the history
    // the code keeps.
    public static void drawLinkScreen() {
        drawGameBackground();
        GameFlow.drawTitleText(true, screen == 90 ? 663 : 662);
        drawBgStripsAt(false, 0, 0);
        if (screen == 90) {
            for (int i = 0; i < 6; i++) {
                // Scores run to 1000, below where the result chart starts to compress its bars.
                int height = categoryScore(i) / 10;
                // Six bars 37 pixels apart, starting at x 32.
                int x = 32 + i * 37;
                graphics.setColor(stageColors[i]);
                // The bar is half its height tall and stands on y 260: a score of 640 gives height
                // 64 and a 32-pixel bar from y 228. The score is printed 20 pixels above the bar.
                graphics.fillRect(x - 10, 260 - height / 2, 20, height / 2);
                drawText(formatScore(categoryScore(i), digitFormat), x, 260 - height / 2 - 20, 17);
            }
        } else {
            // Each world's grade (sprite 40) in the last test of this run, the number of tests,
            // the weakest world of the last test (1047) and the best test score, which
            // saveData[1050] keeps divided by 6. No text says "best": 613 labels it.
            for (int i = 0; i < 6; i++) {
                // Two columns 120 pixels apart and three rows 45 pixels apart.
                int x = i % 2 * 120, y = 48 + i / 2 * 45;
                // -1 means no grade yet, and then no frame is drawn.
                if (worldGradeHistory[i] >= 0) sprites[40].drawFrame(graphics, worldGradeHistory[i], x + 4, y, 0, 0, 0);
                // Text 60 + i names world i, as on the world select.
                drawText(getText(60 + i), x + 48, y + 12, 0);
            }
            drawText(getText(623), 20, 195, 0);
            drawText(String.valueOf(sessionCount), 220, 195, 32);
            // The weakest world and the best score show only once a test has been taken.
            if (sessionCount > 0) {
                drawText(getText(555), 20, 215, 0);
                drawText(getText(60 + dailyWorlds[0]), 220, 215, 32);
                drawText(getText(613), 20, 235, 0);
                // The stored byte is the best score divided by 6, so a byte of 150 shows 900.
                drawText(replace(getText(625), "[V]", String.valueOf((saveData[1050] & 0xFF) * 6)), 220, 235, 32);
            }
        }
        GameScreens.redrawFrame();
        drawSoftKeys();
    }

    public static void drawSelectionB() {
        GameFlow.drawBackground(0);
        drawScreenBackground(11);
        GameFlow.drawTitleText(true, 202);
        drawSetup();
    }

    // The play choices, drawn as the list menu of 73 is.
    public static void drawSelectionC() {
        GameFlow.drawBackground(0);
        drawScreenBackground(19);
        GameFlow.drawTitleText(true, -1);
        for (int i = 0; i < routeLen; i++) {
            String label = getText(tileData[i] & 0x0FFFFFFF);
            // Labels at y 51, 96, and so on, centred on the plates of layout 19.
            drawText(label == null ? "null" : label, 120, 51 + i * 45, 16);
        }
        GameScreens.drawHud();
        drawSoftKeys();
    }

    // Draw step of 85 and 89: a box by each toggle, filled while it is on.
    public static void drawSetup() {
        drawSoftKeys();
        graphics.setColor(0xFFFFFF);
        for (int i = 0; i < routeLen; i++) {
            int id = tileData[i] & 0x0FFFFFFF;
            if (id == 201 || id == 917) {
                // Row i's box sits 15 pixels into its 45-pixel row, rows starting at y 70, at x
                // 180.
                int y = 70 + i * 45 + 15;
                graphics.drawRect(180, y, 14, 14);
                // Filled while the toggle is on: 201 is music, 917 is effects.
                if (id == 201 ? musicEnabled : soundEnabled) {
                    graphics.fillRect(183, y + 3, 9, 9);
                }
            }
        }
        // updateMenuState switches the flags without saving; this is the one step of 85 outside it.
        keepSoundSettings();
    }

    public static String getActivationCode() { return null; }

    // The help page shows the name and the instructions of the game it is on (infoLevel, which
    // refreshState 58 and processKeys keep), or the texts of an extra page.
    public static String getProfileName() {
        return helpText(0);
    }

    public static String getProfileDetails() {
        return helpText(1);
    }

    // refreshState 76 adds the back target and soft key after this.
    public static void initFirstLinkScreen() {
        clearTouchTargets();
        pointerActionPending = false;
    }

    public static void initLinkScreen() {
        clearTouchTargets();
        setSoftKeys(-1, 0);
        pointerActionPending = false;
    }

    // The same back target and soft key as refreshState gives 76.
    public static void initSecondLinkScreen() {
        clearTouchTargets();
        addTouchTarget(0, 364, 50, 36, 201);
        setSoftKeys(-1, 0);
        pointerActionPending = false;
    }

    // Settings reached from the options menu: the list and toggles of 85, in the menu's look.
    public static void initSelectionB() {
        GameFlow.drawRoute(3, settingsMenuItems, 7);
        GameFlow.markItemDone(927, true);
        prepareMenu(11);
        initSettings();
    }

    // Set up as enterMenu sets up 73. Restricted mode flags 72 and 68 as the main menu does.
    public static void initSelectionC() {
        GameFlow.drawRoute(6, playMenuItems, 3);
        // As on the main menu, restricted mode marks 72 and 68 off, and startPlayChoice then does
        // nothing for them.
        if (isRestrictedMode()) {
            GameFlow.markItemDone(72, false);
            GameFlow.markItemDone(68, false);
        }
        clearTouchTargets();
        prepareMenu(19);
        resetPointer();
        for (int i = 0; i < routeLen; i++) {
            // Rows 45 pixels apart from y 44, with ids from 0.
            addTouchTarget(43, 44 + i * 45, 160, 40, i);
        }
        itemAnimating = false;
        selectAnim = null;
        pointerActionPending = false;
        // Only the right soft key (icon 0), which backPressed answers.
        setSoftKeys(-1, 0);
    }

    // refreshState 85 has built the list: each entry gets a touch area with its index as id, at
    // the pitch of the options menu, and the back soft key updateMenuState answers.
    public static void initSettings() {
        clearTouchTargets();
        for (int i = 0; i < routeLen; i++) {
            // Rows 45 pixels apart from y 70, each 165 by 45 from x 37.
            addTouchTarget(37, 70 + i * 45, 165, 45, i);
        }
        itemAnimating = false;
        selectAnim = null;
        touchedArea = null;
        pointerActionPending = false;
        setSoftKeys(-1, 0);
    }

    public static void updateSelectionB() {
        GameScreens.updateMenuState();
    }

    public static void updateSelectionC() {
        // As the other menus: the touched row, else none, so that keys act on the key cursor.
        selectedItem = touchedArea != null && touchedArea.id < 201 ? touchedArea.id : -1;
        // A tap starts the press animation (animation 12 of sprite 12) only once, and the choice
        // waits until it has played.
        if (touchedArea != null && touchedArea.id < 201 && pointerActionPending && pointerUp && !itemAnimating) {
            pointerActionPending = false;
            itemAnimating = true;
            selectAnim = new Animation(sprites[12], 0, 0);
            selectAnim.setAnimation(12, 1);
            selectAnim.x = 120;
            selectAnim.y = 0;
        }
        renderMenu(true, 19);
        animateMenu(19, frameDelta);
        if (itemAnimating && selectAnim != null) {
            selectAnim.update(frameDelta);
        }
        // The choice is taken when fire, '5' or the left soft key is released, or when the tap's
        // press animation has finished.
        if (isKeyReleased(5) || isKeyReleased(11) || isKeyReleased(18) || (itemAnimating && selectAnim != null && selectAnim.isFinished() && touchedArea != null && touchedArea.id < 201)) {
            itemAnimating = false;
            selectAnim = null;
            touchedArea = null;
            // The entry of the selected row, without its flag bit.
            startPlayChoice(tileData[selectedItem] & 0x0FFFFFFF);
        }
        // Back returns to the screen that opened this list.
        if (backPressed()) goBack();
    }

    // Update of 76 and 78: back, by soft key or target 201, returns to the main menu.
    public static void updateLinkPage() {
        // Back goes to the main menu 2 and replaces this screen.
        if (backPressed() || touchedArea != null && touchedArea.id == 201 && pointerUp) loadScreen(2);
    }

    // Update of 90 and 91.
    public static void updateLinkScreen() {
        if (backPressed()) goBack();
    }


    // Keeps the sound settings in the profile flags byte 1041, next to its bits 1, 2 and 4: 8 once
    // chosen, 16 music on, 32 effects on. Saves when they changed.
    public static void keepSoundSettings() {
        // For example music on and effects off give 8 | 16 = 24.
        int bits = 8 | (musicEnabled ? 16 : 0) | (soundEnabled ? 32 : 0);
        // Mask 56 covers the three bits 8, 16 and 32. The other bits of 1041 are kept, and the
        // store is written only when something changed.
        if ((saveData[1041] & 56) != bits) {
            saveData[1041] = (byte) (saveData[1041] & ~56 | bits);
            saveGame(true);
        }
    }

    private static String helpText(int part) {
        // Pages past the rows of entryTable are the extra help pages.
        int page = tableIndex - entryTable.length;
        int id;
        if (page >= 0) {
            id = helpPages[page][part];
        } else if (part == 0) {
            // On a game's page the name is the game's title, and the details are text 264 +
            // infoLevel.
            id = Levels.titleIds[infoLevel];
        } else {
            id = 264 + infoLevel;
        }
        String text = getText(id);
        return text == null ? "null" : text;
    }

    // The main menu's choices 72, 68 and 37 (GameFlow.updateRound), here reachable by touch.
    private static void startPlayChoice(int item) {
        // In restricted mode, 72 and 68 do nothing.
        if (item == 72 && !isRestrictedMode()) {
            playSound(26);
            playMode = 0;
            changeScreen(5);
        } else if (item == 68 && !isRestrictedMode()) {
            playSound(26);
            playMode = 2;
            selectedWorld = 7;
            changeScreen(4);
        } else if (item == 37) {
            playSound(26);
            int idx;
            do {
                // Worlds 0 to 5 and an open slot of that world are drawn again until the slot is
                // eligible (state 2). resetSaveData makes slot 0 of every world eligible, so some
                // draw can succeed.
                selectedWorld = random(0, 6);
                idx = random(0, openSlots(selectedWorld));
            } while (saveData[578 + selectedWorld * 5 + idx] != 2);
            // entryTable pairs are {slot, game}, so (idx << 1) + 1 is the game in slot idx.
            levelSelected = entryTable[selectedWorld][(idx << 1) + 1];
            // Difficulty 0 or 1.
            difficulty = random(0, 2);
            try {
                // The game's sheet 42 is loaded before the loading screen opens.
                loadResource(0, 42);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Loading mode 3 leads to the game. playMode 4 is set after loadScreen, so
            // refreshState for screen 0 runs with the old playMode.
            mode = 3;
            loadScreen(0);
            playMode = 4;
            slideOffset = 0;
        }
    }


    // ---- Game session: choosing, results, unlocks and world 7 ----

    // Game ids run 0 to 34: world w offers ids w * 5 to w * 5 + 4, in slot order, so the slot
    // state at saveData[578 + id] is also saveData[578 + world * 5 + slot]. World 7 (playMode 2)
    // replays four of them with its own columns, medal rows and slot states from 36 up.
    public static int[] levelScreens = {
        17, 22, 13, 30, 27,
        29, 15, 24, 23, 31,
        12, 30, 17, 22, 13,
        27, 31, 12, 23, 29,
        24, 13, 15, 17, 30,
        22, 23, 29, 12, 27,
        31, 24, 15, 13, 23
    };
    /**
     * World 7's row lists four games from other worlds, and openSlots offers all four.
     */
    public static int[][] worldLevelLists = {
        {0, 1, 2, 3, 4}, {5, 6, 7, 8, 9}, {10, 11, 12, 13, 14}, {15, 16, 17, 18, 19},
        {20, 21, 22, 23, 24}, {25, 26, 27, 28, 29}, {30, 31, 32, 33, 34},
        {2, 6, 7, 5}
    };
    // The same lists as pairs of slot and game id, the form the random game and help screen 58
    // read.
    public static int[][] entryTable;
    /**
     * Pairs of {screen, title text id}, one per game id.
     */
    public static int[] levelTitles;
    // Music track of each world (worldResourceIds, its sprite sheet, is in the resources section).
    public static int[] worldMusicTracks = {0, 2, 3, 5, 6, 7, 0, 8};
    // Per game: timing window edges in ms at speed 0 and 100, then the same for world 7.
    public static int[][] levelTimingWindows;
    // Per game: points per win at speed 0 and 100, then the same for world 7.
    public static int[][] levelScores;
    // Per game: speed points per win by speed band, then the same for world 7.
    public static int[][] levelRatios;
    // Per game: 1, then the low, middle and top attempt counts of a 50 s session.
    public static int[][] gameThresholds;
    // Per speed 0 to 98: seconds after which the stop-clock digits go dark.
    public static int[][] levelTimeTable = new int[99][];
    // Words of the grades 0 (weakest) to 3 (best).
    public static int[] gradeTexts = {555, 554, 553, 552};
    // Attempts, accuracy, combo and timing: the weights add up to 5.
    public static int[] gradeWeights = {2, 1, 1, 1};
    /**
     * Medals per game row and difficulty, non-zero once earned. Rows 36 and up are world 7's
     * slots.
     */
    public static byte[][] medals = new byte[42][3];
    /**
     * Achievement flags, mirrored from saveData at ACHIEVEMENT_BASE.
     */
    public static byte[] achievements = new byte[33];
    public static int maxFrameDelta = 500;
    public static int rankX = 120;
    // Achievement waiting for its popup on 87, -1 for none.
    public static int pendingAchievement = -1;
    // World 7: how long a round's content shows, and how much of it is left.
    public static int demoLength;
    /**
     * Counted down by frameDelta in updateDemo.
     */
    public static int demoTime;

    /**
     * A session lasts 60 s.
     */
    private static final int SESSION_MS = 60000;
    /**
     * Achievement i is byte 1624 + i, so the 33 of them fill bytes 1624 to 1656.
     */
    private static final int ACHIEVEMENT_BASE = 1624;

    // Level data of 13 (a 5 by 3 digit per board number) and 22 (per speed: playback interval, shortest
    // and longest sequence); 29 and 31 have theirs in the mini-games section.
    private static final int[][] DIGIT_BOARDS = {
        {2, 2, 2, 2, 3, 2, 2, 3, 2, 2, 3, 2, 2, 2, 2},
        {3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3},
        {2, 2, 2, 3, 3, 2, 2, 2, 2, 2, 3, 3, 2, 2, 2},
        {2, 2, 2, 3, 3, 2, 2, 2, 2, 3, 3, 2, 2, 2, 2},
        {2, 3, 2, 2, 3, 2, 2, 2, 2, 3, 3, 2, 3, 3, 2},
        {2, 2, 2, 2, 3, 3, 2, 2, 2, 3, 3, 2, 2, 2, 2},
        {2, 2, 2, 2, 3, 3, 2, 2, 2, 2, 3, 2, 2, 2, 2},
        {2, 2, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2, 3, 3, 2},
        {2, 2, 2, 2, 3, 2, 2, 2, 2, 2, 3, 2, 2, 2, 2},
        {2, 2, 2, 2, 3, 2, 2, 2, 2, 3, 3, 2, 2, 2, 2}
    };
    /**
     * Filled in the static block, one row per speed.
     */
    private static final int[][] SEQUENCES = new int[99][];

    static {
        entryTable = new int[worldLevelLists.length][];
        for (int w = 0; w < worldLevelLists.length; w++) {
            // Each world's row becomes {slot, game, slot, game, ...}: world 7's {2, 6, 7, 5}
            // becomes {0, 2, 1, 6, 2, 7, 3, 5}.
            entryTable[w] = new int[worldLevelLists[w].length * 2];
            for (int s = 0; s < worldLevelLists[w].length; s++) {
                entryTable[w][s * 2] = s;
                entryTable[w][s * 2 + 1] = worldLevelLists[w][s];
            }
        }
        levelTitles = new int[levelScreens.length * 2];
        levelTimingWindows = new int[levelScreens.length][];
        levelScores = new int[levelScreens.length][];
        levelRatios = new int[levelScreens.length][];
        gameThresholds = new int[levelScreens.length][];
        for (int id = 0; id < levelScreens.length; id++) {
            int s = levelScreens[id];
            levelTitles[id * 2] = s;
            levelTitles[id * 2 + 1] = Levels.titleIds[id];
            // Rounds are short (a glance and a tap), medium, or long (a sequence to watch, a
            // clock to wait for, a map to colour); the tables follow the round length.
            int kind = s == 22 || s == 23 || s == 27 ? 2 : s == 12 || s == 30 || s == 31 ? 1 : 0;
            // Worked for screen 22 (kind 2): windows {5000, 9000, 4500, 8000, 6000, 10500, 5500,
            // 9500}, points {60, 150, 85, 220}, speed points {80, 60, 49, 90, 70, 54} and counts
            // {1, 3, 5, 7}.
            int lo = 2000 + 1500 * kind;
            int hi = 5000 + 2000 * kind;
            // World 7 hides the content after a preview, so its answers come later.
            levelTimingWindows[id] = new int[] {lo, hi, lo - 500, hi - 1000, lo + 1000, hi + 1500, lo + 500, hi + 500};
            levelScores[id] = new int[] {30 + 15 * kind, 80 + 35 * kind, 45 + 20 * kind, 120 + 50 * kind};
            levelRatios[id] = new int[] {40 + 20 * kind, 30 + 15 * kind, 25 + 12 * kind, 50 + 20 * kind, 40 + 15 * kind, 30 + 12 * kind};
            gameThresholds[id] = new int[] {1, 5 - kind, 9 - 2 * kind, 13 - 3 * kind};
        }
        // Speeds fall into three bands of 33. Speed 70 is band 2, which gives 5 s in the clock
        // table and sequences played every 500 ms, 5 to 6 long.
        for (int i = 0; i < 99; i++) {
            int band = i / 33;
            levelTimeTable[i] = new int[] {3 + band};
            SEQUENCES[i] = new int[] {800 - 150 * band, 3 + band, 4 + band};
        }
    }

    // ---- choosing: world select 5, game list 4, difficulty 6 ----

    /** Screen 5. */
    public static void updateWorldSelect() {
        try {
            // The world tiles (36) and icons (42) are loaded here if they are missing.
            if (sprites[36] == null) loadResource(0, 36);
            if (sprites[42] == null) loadResource(0, 42);
        } catch (Exception e) {}
        if (showNewWorld && worldMarker != null) {
            // The new-world marker animates only while it is shown.
            worldMarker.update(frameDelta);
        }
        // Left and right step one world, up and down three (a row). When several keys are pressed,
        // the last test wins.
        int move = 0;
        if (isKeyPressed(3) || isKeyPressed(10)) move = -1;
        if (isKeyPressed(4) || isKeyPressed(12)) move = 1;
        if (isKeyPressed(1) || isKeyPressed(8)) move = -3;
        if (isKeyPressed(2) || isKeyPressed(14)) move = 3;
        if (move != 0) {
            // The first key only shows the cursor, on the world played last.
            if (selectIndex == -1) {
                // With no cursor yet, the first key only shows it, on the world played last if
                // that is 0 to 6, else on world 0. A move past either end is ignored.
                selectIndex = lastWorld >= 0 && lastWorld < 7 ? lastWorld : 0;
            } else if (selectIndex + move >= 0 && selectIndex + move < 7) {
                selectIndex += move;
            }
            playSound(16);
        }
        int pick = -1;
        if (isKeyPressed(5) || isKeyPressed(11)) {
            // The first confirm without a cursor only shows it, on world 0.
            if (selectIndex == -1) selectIndex = 0;
            else pick = selectIndex;
        }
        // A tap is taken once, on the release; ids of 201 and up are not worlds.
        if (pointerActionPending && pointerUp && touchedArea != null && touchedArea.id < 201) {
            pointerActionPending = false;
            pick = touchedArea.id;
        }
        if (pick != -1) {
            playSound(26);
            // Picking the new world ends its marker.
            if (showNewWorld && newWorldIndex == pick) {
                showNewWorld = false;
                worldMarker = null;
            }
            selectedWorld = pick;
            changeScreen(4);
        } else if (backPressed()) {
            // Back empties the history and goes to the main menu, which slides in from -280.
            gotoScreen(2);
            slideOffset = -280;
        }
    }

    /** Screen 4. */
    public static void updateGameList() {
        // Rows past the open slots are ignored; the list shows them as "?".
        int pick = listInput(levelCount);
        if (pick != -1 && pick < openSlots(selectedWorld)) {
            playSound(26);
            levelSelected = worldLevelLists[selectedWorld][pick];
            gameSlot = pick;
            // Step 4 of releaseScreenResources moves on to the difficulty.
            finishStep();
        } else if (backPressed()) {
            // World 7 was entered from the main menu, so back goes there. The other worlds go back
            // to the world select.
            if (playMode == 2) {
                gotoScreen(2);
            } else {
                loadScreen(5);
            }
            // The screen entered slides in.
            slideOffset = -280;
        }
    }

    /** Screen 6. */
    public static void updateDifficulty() {
        // Difficulties 0 to 2, one per row.
        int pick = listInput(3);
        if (pick != -1) {
            playSound(26);
            difficulty = pick;
            // The results lead back to this world's selection through loading mode 2.
            returnToSelection = true;
            // lastWorld puts the world select's cursor on this world next time.
            lastWorld = selectedWorld;
            // Step 6 of releaseScreenResources loads the game.
            finishStep();
        } else if (backPressed()) {
            loadScreen(4);
            slideOffset = -280;
        }
    }

    public static void drawWorldSelect() {
        for (int i = 0; i < 7; i++) {
            // Rows of three: world 4 is at (87, 133), and world 6 takes column 2 of the third row,
            // at (162, 220).
            int x = 12 + 75 * (i <= 5 ? i % 3 : 2 - i % 3);
            int y = 46 + 87 * (i / 3);
            // The tile is drawn in palette i.
            drawSprite(36, 0, x, y, i);
            // The icon is centred on its tile by halving the size differences.
            drawSprite(42, i, x + (sprites[36].getFrameWidth(0) - sprites[42].getFrameWidth(i) >> 1),
                y + (sprites[36].getFrameHeight(0) - sprites[42].getFrameHeight(i) >> 1));
            // A frame round the key cursor's world, or round the world held under the pointer.
            if (i == selectIndex || touchedArea != null && touchedArea.id == i && touchHeld) {
                graphics.setColor(0xFFFFFF);
                graphics.drawRect(x - 2, y - 2, 70, 70);
            }
            drawText(getText(60 + i), x + 33, y + 70, 16);
        }
        if (showNewWorld && worldMarker != null) {
            worldMarker.draw();
        }
        drawSoftKeys();
    }

    public static void loadMedalSprite() {
        try {
            if (sprites[23] == null) loadResource(0, 23);
        } catch (Exception e) {}
    }

    public static void initGameList() {
        clearTouchTargets();
        // One row per slot, 52 pixels apart from y 50, with the slot as id.
        for (int s = 0; s < levelCount; s++) {
            addTouchTarget(20, 50 + 52 * s, 200, 46, s);
        }
        setSoftKeys(-1, 0);
        layoutDirty = false;
        pointerActionPending = false;
    }

    public static void drawGameList() {
        // Slots from open onward are shown locked.
        int open = openSlots(selectedWorld);
        for (int s = 0; s < levelCount; s++) {
            int y = 50 + 52 * s;
            drawRow(20, y, 200, 46, s);
            if (s < open) {
                int game = worldLevelLists[selectedWorld][s];
                drawText(getText(Levels.titleIds[game]), 28, y + 15, 1);
                // World 7's medal rows are 36 + slot, as saveIndexOf gives them.
                int row = selectedWorld == 7 ? 36 + s : game;
                for (int d = 0; d < 3; d++) {
                    // Frame 1 of sprite 23 for a medal earned, frame 0 for none, one per
                    // difficulty.
                    drawSprite(23, medals[row][d] != 0 ? 1 : 0, 150 + 22 * d, y + 12);
                }
            } else {
                drawText("?", 120, y + 15, 16);
            }
        }
        drawSoftKeys();
    }

    public static void initDifficultyMenu() {
        clearTouchTargets();
        // Rows 52 pixels apart from y 40, with the difficulty as id.
        for (int d = 0; d < 3; d++) {
            addTouchTarget(45, 40 + 52 * d, 150, 45, d);
        }
        setSoftKeys(-1, 0);
        layoutDirty = false;
        pointerActionPending = false;
    }

    public static void drawDifficultyMenu() {
        // The game's medal row, the same row the results would store to.
        int row = saveIndexOf(levelSelected);
        for (int d = 0; d < 3; d++) {
            int y = 40 + 52 * d;
            drawRow(45, y, 150, 45, d);
            drawText(getText(69 + d), 110, y + 15, 16);
            drawSprite(23, medals[row][d] != 0 ? 1 : 0, 165, y + 11);
        }
        drawSoftKeys();
    }

    // ---- the session: intro 66, round result 9, time's up 10, results 87 ----

    /**
     * Screen 66: the chosen game's level data is in place before the game screen sets up, and
     * the session starts once the intro hands over to the game.
     */
    public static void updateGameIntro() {
        // The game screen's level data is chosen before handleSelect, which may start the game.
        int s = levelScreens[levelSelected];
        if (s == 13) levelData = DIGIT_BOARDS;
        else if (s == 22) levelData = SEQUENCES;
        else if (s == 29) levelData = snakeLevels;
        else if (s == 31) levelData = cardLevels;
        GameScreens.handleSelect();
        // Leaving 66 starts the session. Training (playMode 3) does not start one here.
        if (screen != 66 && playMode != 3) startSession();
    }

    /** Screen 9: after its display time the game takes the next round. */
    public static void updateRoundResult() {
        // Any outcome other than a right answer shows as 3.
        outcomeType = gameResult != 1 ? 3 : 2;
        outcomeTimer += frameDelta;
        // The round result closes after 1200 ms.
        if (outcomeTimer >= 1200) {
            outcomeTimer = 0;
            // The outcome is cleared before the game's update sees it again.
            gameResult = 0;
            // The game opened 9 over itself (changeScreen); its update sets the next round up.
            resumeGame();
            // The next visit to 9 draws the new round.
            resultCached = false;
            // The game sets up its next round on its next update.
            needsInit = true;
            flagF = true;
        }
    }

    /** Screen 10 outside the test (playMode 1 goes on by its own flow). */
    public static void updateTimeUp() {
        if (playMode == 1) return;
        outcomeTimer += frameDelta;
        // The results follow after 2000 ms.
        if (outcomeTimer >= 2000) {
            outcomeTimer = 0;
            // The stop-clock achievement reads the best stop of the session.
            bestStopTime = bestTime;
            // The results' rank animation (drawIntro) is the one sheet 87 does not load itself.
            try {
                if (sprites[1] == null) loadResource(0, 1);
            } catch (Exception e) {}
            // The results replace this screen, and startTime marks when they began.
            loadScreen(87);
            startTime = System.currentTimeMillis();
        }
    }

    /** Leaves the results 87 (closeMenu there): back to the menu by loading mode 2. */
    public static void endSession() {
        // The session's results are saved before loading.
        saveGame(true);
        // Loading mode 2 leads back to the world's selection.
        mode = 2;
        gotoScreen(0);
    }

    // ---- unlocks, medals and progress ----

    /** An achievement unlocked by these results, once: popup 845 (achievements 0-30) or 846. */
    public static boolean hasUnlock() {
        // An achievement is reported once: its id is taken and then cleared.
        if (pendingAchievement == -1) return false;
        // 3000 + the achievement number tells the popup which one to show.
        unlockId = 3000 + pendingAchievement;
        pendingAchievement = -1;
        return true;
    }

    /** Stopping the clock within 100 ms. */
    public static void unlockAchievement() {
        // Achievement 32 is kept in memory and in the save, and hasUnlock reports it.
        achievements[32] = 1;
        saveData[ACHIEVEMENT_BASE + 32] = 1;
        pendingAchievement = 32;
    }

    /**
     * The first recorded play of a game in its world (playMode 0) makes it eligible for the random
     * game; told once, by popup 659. World 7's slots from 36 up are not read by the random game.
     */
    public static boolean isGameNew(int saveSlot) {
        // Only in playMode 0, and only for a slot that is not yet eligible.
        if (playMode != 0 || saveData[578 + saveSlot] == 2) return false;
        saveData[578 + saveSlot] = 2;
        // 1000 + slot tells the popup which game it is.
        unlockId = 1000 + saveSlot;
        return true;
    }

    /** A world completed by these results (finishCount marks it 1), told once by popup 658. */
    public static boolean isZoneNew(int zone) {
        // State 1 (completed, not yet told) becomes 2 (told), once.
        if (saveData[547 + zone] != 1) return false;
        saveData[547 + zone] = 2;
        // 2000 + zone tells the popup which world it is.
        unlockId = 2000 + zone;
        return true;
    }

    /** Every game of the world has a medal at some difficulty. */
    public static boolean zoneCompleted(int zone) {
        for (int s = 0; s < worldLevelLists[zone].length; s++) {
            // World 7 reads its own rows, from 36 up.
            int row = zone == 7 ? 36 + s : worldLevelLists[zone][s];
            // A game with no medal at any of the three difficulties leaves the world incomplete.
            if (medals[row][0] == 0 && medals[row][1] == 0 && medals[row][2] == 0) return false;
        }
        return true;
    }

    public static int saveIndexOf(int game) {
        // World 7 (playMode 2) keeps its medals in rows 36 + slot.
        return playMode == 2 ? 36 + gameSlot : game;
    }

    public static int zoneSaveIndex() {
        return selectedWorld;
    }

    /** Games whose points ignore the timing grade do not grade timing either. */
    public static boolean hidesAccuracy() {
        return levelSelected == 10 || levelSelected == 18 || levelSelected == 34;
    }

    /** A test (kind 0) or a training (kind 1) counted: every six open one more game per world. */
    public static void updateProgress(int kind) {
        // Capped at 127, the largest byte value, so the counter does not wrap round.
        if (saveData[418] < 127) saveData[418]++;
    }

    /** Training decides trainingPassed itself; nothing else is kept for the way back. */
    public static void prepareTraining(int arg) {
    }

    /** Screen 8 is entered by no code; it has no result to compute. */
    public static void computeResult() {
    }

    // ---- world 7: each round shows its content for a while, then covers it ----

    public static void prepareVersus() {
        // Preview time: 3000 ms at difficulty 0, 2500 ms at 1, 2000 ms at 2.
        demoLength = 3000 - 500 * difficulty;
    }

    public static void startDemo() {
        demoTime = demoLength;
    }

    public static void updateDemo() {
        // Counts down in frame steps and may end below 0.
        if (demoTime > 0) demoTime -= frameDelta;
    }

    /**
     * Screens 13 and 15. Their updates have no world-7 hook, so the overlay, drawn once a frame
     * while the game shows, runs the preview's time itself.
     */
    public static void drawVersusOverlay() {
        // The preview clock runs here once a frame.
        updateDemo();
        // The round result 9 reveals what was covered.
        if (demoTime > 0 || screenMode == 9) return;
        graphics.setColor(0x202020);
        if (screen == 13) {
            // The 5 by 3 board around (120, 250), on a pitch of tileSpacing + 5.
            int w = 3 * tileSpacing + 10;
            int h = 5 * tileSpacing + 20;
            // The cover reaches half a tile past the board on each side. With tileSpacing 20 it is
            // 90 by 140, from (110 + boardOffsetX, 240 + boardOffsetY).
            graphics.fillRect(120 + boardOffsetX - (tileSpacing >> 1), 250 + boardOffsetY - (tileSpacing >> 1), w + tileSpacing, h + tileSpacing);
        } else {
            // Screen 15's cover hides everything from y 50 down.
            graphics.fillRect(0, 50, 240, 350);
        }
    }

    /** Screen 29: the snakes' band, y 50 to 260. */
    public static void drawDemo() {
        // Nothing is covered while the preview lasts.
        if (demoTime > 0) return;
        graphics.setColor(0x202020);
        graphics.fillRect(0, 50, 240, 210);
    }

    private static boolean backPressed() {
        // Back is a release of the right soft key, or its press (key or tap) once its animation
        // has finished.
        if (isKeyReleased(19) || softKeyPressed && rightSoftKey != null && rightSoftKey.isFinished()) {
            // Both are cleared, so the same press is not taken twice.
            softKeyPressed = false;
            rightSoftKey = null;
            return true;
        }
        return false;
    }

    /** Up and down move the cursor over count rows; returns the row confirmed or tapped, or -1. */
    private static int listInput(int count) {
        // The first up or down only shows the cursor, on row 0. After that, up and down move it
        // without wrapping.
        if (isKeyPressed(1) || isKeyPressed(8) || isKeyPressed(2) || isKeyPressed(14)) {
            if (selectIndex == -1) {
                selectIndex = 0;
            } else if (isKeyPressed(1) || isKeyPressed(8)) {
                if (selectIndex > 0) selectIndex--;
            } else if (selectIndex < count - 1) {
                selectIndex++;
            }
            playSound(16);
        }
        // Confirm takes the cursor's row. With no cursor yet it shows one on row 0 and takes
        // nothing.
        if (isKeyPressed(5) || isKeyPressed(11)) {
            if (selectIndex != -1) return selectIndex;
            selectIndex = 0;
        }
        // A tap is taken once, on the release, over a row below count.
        if (pointerActionPending && pointerUp && touchedArea != null && touchedArea.id < count) {
            pointerActionPending = false;
            return touchedArea.id;
        }
        return -1;
    }

    private static void drawRow(int x, int y, int w, int h, int id) {
        // Lit for the key cursor's row or for the row held under the pointer.
        menuRow(x, y, w, h, null, id == selectIndex || touchedArea != null && touchedArea.id == id && touchHeld, false);
    }

    /** Games open per world as the progress counter grows; world 7 offers all of its own. */
    private static int openSlots(int world) {
        if (world == 7) return worldLevelLists[7].length;
        int v = saveData[418];
        // A counter of 0 to 6 opens one game, 7 to 12 two, 13 to 18 three, 19 to 24 four, and 25
        // or more all five. (0 - 1) / 6 is 0 in Java's integer division.
        return v < 25 ? (v - 1) / 6 + 1 : 5;
    }

    /** Clock, counters and speed start afresh. */
    static void startSession() {
        timerMs = SESSION_MS;
        // 60, the session length in seconds.
        scoreScale = SESSION_MS / 1000;
        score = 0;
        hitCount = 0;
        missCount = 0;
        comboCount = 0;
        maxCombo = 0;
        perfectCount = 0;
        goodCount = 0;
        speedPoints = 0;
        speedBonus = 0;
        lastResult = 0;
        timingGrade = 0;
        gameResult = 0;
        bestTime = 0;
        bestStopTime = 0;
        outcomeTimer = 0;
        warningPlayed = false;
        pendingAchievement = -1;
        gameSlot = 0;
        // gameSlot becomes the selected game's slot in its world's pairs, or stays 0 if the game
        // is not there.
        for (int i = 0; i < entryTable[selectedWorld].length; i += 2) {
            if (entryTable[selectedWorld][i + 1] == levelSelected) gameSlot = i >> 1;
        }
        // The achievement flags are read from the save for the new session.
        loadAchievements();
        contentVisible = true;
        // The game keeps its resources while it goes to 9 and back (see updateRoundResult).
        flagF = true;
    }

    private static void loadAchievements() {
        for (int i = 0; i < achievements.length; i++) {
            achievements[i] = saveData[ACHIEVEMENT_BASE + i];
        }
    }


    // ---- Mini-games on screens 12 to 23 ----

    // Angles run 0..23 per turn (15 degrees a unit), enough for the 60-degree pads of screen 22
    // and the 30-degree stones of screen 67. sin and cosFixed are 8.8 fixed point.
    public static int angleFull = 24;
    public static int angleQuarter = 6;
    public static int angleStep = 4;
    public static int fixedRounding = 1;
    /**
     * The sine of 0 to 90 degrees in 15-degree steps, with 256 standing for 1.
     */
    private static final int[] SINE = {0, 66, 128, 181, 222, 247, 256};
    // Screen 17: the first touch box starts 10 px left of the item at x 40, as itemTouchY is
    // itemY - 10; below speed 33 the rows are 80 apart unless a faster round left 82.
    public static int itemTouchX = 30;
    public static int itemStep = 80;
    // Screen 15: from each start speed, the number of lines and of line colours (sprite 48 has 6
    // palettes); the last row only ends the one before.
    public static int[][] phaseTable = {{0, 3, 2}, {20, 4, 3}, {45, 5, 4}, {70, 6, 5}, {99, 0, 0}};
    // Screen 13 keeps a round time per difficulty in roundTime.
    public static int[] difficultyTimes = {5000, 4000, 3000};

    /**
     * cos a = sin(90 degrees - a), a quarter turn being angleQuarter units.
     */
    public static int cosFixed(int angle) { return sin(angleQuarter - angle); }

    // Screen 22 is laid out by refreshState and loadPuzzle; the pads keep no other round state.
    public static void initClockHands() { }

    public static void layoutPads() {
        layoutDirty = false;
        // While contentVisible is set, sheet 45 is freed. layoutCardButtons, layoutGuessButtons
        // and layoutSnakeButtons begin the same way.
        if (contentVisible) freeResource(0, 45);
        // Each round lays the pads out again (loadPuzzle), so the last round's boxes go first.
        clearTouchTargets();
        // The pads are 80 px apart on their circle, so 60 px boxes round each one stay apart.
        for (int i = 0; i < 6; i++) {
            // Each pad's box is centred on the pad, with the pad's index as id.
            addTouchTarget(pads[i].x - 30, pads[i].y - 30, 60, 60, i);
        }
        // The pause icon goes on the left soft key.
        setSoftKeys(25, -1);
    }

    public static int sin(int angle) {
        // The angle is first brought into 0 to 23, negative angles included.
        angle %= angleFull;
        if (angle < 0) angle += angleFull;
        int q = angle % angleQuarter;
        // The quadrant decides whether the table is read forwards or backwards, and the sign.
        // Angle 8 is quadrant 1 with q 2, giving SINE[4] = 222; angle -1 becomes 23, quadrant 3
        // with q 5, giving -SINE[1] = -66.
        switch (angle / angleQuarter) {
        case 0: return SINE[q];
        case 1: return SINE[angleQuarter - q];
        case 2: return -SINE[q];
        default: return -SINE[angleQuarter - q];
        }
    }

    /**
     * Screen 13: the board shows the digit boardNumber; the player types it on the pad (touch ids
     * 0-9) or the number keys. Once answerLength digits are in, the round is judged.
     */
    public static void updateBoard() {
        // Targets are laid out again after any screen change.
        if (layoutDirty) ClickArea.layoutStageButtons();
        // A new round: first the speed, then the board.
        if (needsInit) {
            GameFlow.updateSpeed();
            ClickArea.setupBoard();
            needsInit = false;
        }
        // Timers and elapsed time run every frame, with or without a result.
        updateTimer();
        GameFlow.updateElapsed();
        // A decided round opens the round result 9 over the game.
        if (gameResult != 0) {
            changeScreen(9);
        } else {
            int digit = -1;
            // Keys '0' to '9' (6 to 15). When several are pressed the highest digit wins, and none
            // counts while a code is being typed.
            for (int i = 0; i <= 9; i++) {
                if (isKeyPressed(6 + i) && !codeTyping) digit = i;
            }
            // A tap on a pad target takes precedence over the keys, and the target is dropped so
            // the tap counts once.
            if (touchedArea != null && touchedArea.id < 201 && pointerUp) {
                digit = touchedArea.id;
                touchedArea = null;
            }
            if (digit != -1) {
                // Digits build the number from left to right: 4 then 7 with answerLength 2 gives
                // 47.
                enteredValue = enteredValue * 10 + digit;
                enteredCount++;
                if (enteredCount >= answerLength) {
                    // Judged as soon as answerLength digits are in.
                    gameResult = enteredValue == boardNumber ? 1 : -1;
                }
            }
        }
        // The session clock is checked every frame.
        if (GameFlow.isTimeUp()) changeScreen(10);
    }

    /**
     * Screen 15: each line is laid over the one before, so the first line is at the bottom of the
     * pile, and that is the one to pick. Holding a touch highlights the topmost line under the
     * finger and releasing picks it; left/right step the highlight and fire picks it.
     */
    public static void updateLines() {
        if (layoutDirty) ClickArea.reset();
        if (needsInit) {
            GameFlow.updateSpeed();
            ClickArea.initPhase();
            ClickArea.placeTargets();
            // No pick is marked in a new round.
            linePicked = false;
            needsInit = false;
        }
        updateTimer();
        // Input counts only in phase 1.
        if (phase == 1) {
            GameFlow.updateElapsed();
            if (gameResult != 0) {
                changeScreen(9);
            } else if (touchedArea != null && touchedArea.id == 1 && (pointerUp || touchHeld)) {
                // Only the target with id 1 takes touches: holding highlights a line, releasing
                // picks it.
                if (pointerUp) {
                    // The release point is used, since the pointer may have moved after the press.
                    listSelected = lineAt(releaseX, releaseY);
                    // A release away from every line picks nothing.
                    if (listSelected != -1) pickLine(releaseX, releaseY);
                } else {
                    listSelected = lineAt(pointerX, pointerY);
                }
            } else if (isKeyPressed(10) || isKeyPressed(3)) {
                // '4' or left and '6' or right step the highlight by position.
                listSelected = nextLine(-1);
            } else if (isKeyPressed(12) || isKeyPressed(4)) {
                listSelected = nextLine(1);
            } else if ((isKeyPressed(11) || isKeyPressed(5)) && listSelected != -1) {
                // Fire picks the highlighted line at the midpoint of its segment.
                int[] s = lineShapes[lines[listSelected][2]];
                pickLine(lines[listSelected][0] + (s[8] + s[10]) / 2, lines[listSelected][1] + (s[9] + s[11]) / 2);
            }
        }
        if (GameFlow.isTimeUp()) changeScreen(10);
    }

    // The topmost line passing within 10 px of (px, py), or -1. A line's segment is its shape's
    // frame data 8-11 from its position.
    private static int lineAt(int px, int py) {
        // Searched from the top of the pile down, so the line drawn last wins.
        for (int i = lineCount - 1; i >= 0; i--) {
            int[] s = lineShapes[lines[i][2]];
            int ax = lines[i][0] + s[8];
            int ay = lines[i][1] + s[9];
            int dx = s[10] - s[8];
            int dy = s[11] - s[9];
            // t is the nearest point's place along the segment, 0..256.
            long t = ((long) (px - ax) * dx + (long) (py - ay) * dy) * 256 / ((long) dx * dx + (long) dy * dy);
            // t is clamped to the ends of the segment.
            if (t < 0) t = 0;
            if (t > 256) t = 256;
            long ex = ax + dx * t / 256 - px;
            long ey = ay + dy * t / 256 - py;
            // Within 10 px means a squared distance of at most 100. A segment from (0, 0) to (100,
            // 0) and a touch at (50, 8) give t 128 and distance 8, a hit.
            if (ex * ex + ey * ey <= 100) return i;
        }
        return -1;
    }

    // The next line to the right (dir 1) or left (-1) of the highlighted one by position, round
    // the end, so that the keys do not walk the lines in the order of the pile.
    private static int nextLine(int dir) {
        // Lines are ordered by x * 16 + index, by x first and by index on a tie. With nothing
        // highlighted, the search starts from before the first or after the last.
        int cur = listSelected < 0 ? (dir > 0 ? -1 : 100000) : lines[listSelected][0] * 16 + listSelected;
        int next = -1;
        int wrap = -1;
        for (int i = 0; i < lineCount; i++) {
            int k = lines[i][0] * 16 + i;
            // next is the nearest key past the current one in direction dir.
            if ((k - cur) * dir > 0 && (next == -1 || (k - (lines[next][0] * 16 + next)) * dir < 0)) next = i;
            // wrap is the extreme key at the starting side: the leftmost for dir 1, the rightmost
            // for -1.
            if (wrap == -1 || (k - (lines[wrap][0] * 16 + wrap)) * dir < 0) wrap = i;
        }
        // Past the end, the highlight goes round to the other side.
        return next != -1 ? next : wrap;
    }

    // Judges the highlighted line and marks the pick at (x, y).
    private static void pickLine(int x, int y) {
        pickX = x;
        pickY = y;
        linePicked = true;
        gameResult = listSelected == 0 ? 1 : -1;
    }


    // ---- Mini-games on screens 24 to 31 ----

    // Screen 27: the fill colour of each palette entry (sprite 56 frames 4 on show the same colours).
    public static int[] polyColors = {0xE03030, 0x30A030, 0x3050E0};
    // Screen 29: snake start cells are grid corners (ClickArea.pickTile knows only 0 and 6); heads are
    // drawn on their cell, whatever their direction.
    public static int[] startGridX = {0, 6, 0, 6};
    public static int[] startGridY = {0, 0, 6, 6};
    public static int[] headOffsetX = {0, 0, 0, 0};
    public static int[] headOffsetY = {0, 0, 0, 0};
    // Screen 31: card levels are rows 0 to 98 of levelData; a repeated level moves up at most 5.
    public static int maxLevel = 93;
    // Screen 29, levelData row per speed: the snake count, then each snake's length; one shortest and
    // one longest, closer together at higher speeds.
    public static int[][] snakeLevels = {
        {2, 8, 11}, {2, 5, 11}, {2, 12, 6}, {2, 7, 12}, {2, 12, 7}, {2, 3, 12}, {2, 10, 5}, {2, 5, 12},
        {2, 7, 12}, {2, 3, 8}, {2, 5, 8}, {2, 8, 12}, {2, 12, 9}, {2, 11, 6}, {2, 12, 8}, {2, 8, 3},
        {2, 10, 3}, {2, 8, 12}, {2, 6, 10}, {2, 9, 6}, {2, 7, 3}, {2, 4, 11}, {2, 3, 6}, {2, 10, 3},
        {2, 4, 8}, {2, 12, 7}, {2, 7, 12}, {2, 6, 10}, {2, 6, 10}, {2, 12, 5}, {2, 12, 7}, {2, 11, 8},
        {2, 11, 6}, {3, 12, 5, 8}, {3, 11, 7, 3}, {3, 4, 10, 12}, {3, 8, 5, 9}, {3, 3, 6, 8}, {3, 3, 12, 11},
        {3, 8, 9, 3}, {3, 6, 7, 4}, {3, 3, 5, 11}, {3, 5, 7, 9}, {3, 12, 3, 8}, {3, 10, 8, 12}, {3, 10, 9, 6},
        {3, 10, 12, 8}, {3, 8, 6, 11}, {3, 3, 7, 5}, {3, 11, 3, 7}, {3, 4, 10, 6}, {3, 6, 9, 4},
        {3, 12, 7, 10}, {3, 10, 11, 6}, {3, 12, 5, 10}, {3, 6, 7, 3}, {3, 12, 10, 6}, {3, 3, 11, 8},
        {3, 5, 12, 3}, {3, 11, 3, 8}, {3, 4, 9, 6}, {3, 5, 12, 10}, {3, 7, 11, 9}, {3, 7, 4, 6},
        {3, 11, 4, 12}, {3, 10, 12, 5}, {4, 12, 5, 10, 11}, {4, 12, 8, 5, 7}, {4, 10, 8, 6, 11},
        {4, 3, 10, 12, 7}, {4, 9, 3, 6, 5}, {4, 12, 7, 3, 4}, {4, 7, 9, 8, 10}, {4, 12, 8, 7, 11},
        {4, 10, 3, 11, 4}, {4, 9, 12, 10, 11}, {4, 12, 9, 4, 10}, {4, 6, 9, 3, 11}, {4, 10, 4, 3, 8},
        {4, 8, 5, 7, 12}, {4, 11, 12, 3, 9}, {4, 4, 11, 5, 6}, {4, 11, 5, 6, 4}, {4, 12, 9, 4, 3},
        {4, 7, 4, 10, 12}, {4, 5, 3, 4, 6}, {4, 3, 4, 11, 6}, {4, 10, 3, 11, 7}, {4, 10, 6, 11, 8},
        {4, 8, 7, 12, 9}, {4, 3, 7, 11, 4}, {4, 4, 7, 12, 11}, {4, 3, 12, 10, 4}, {4, 8, 5, 6, 7},
        {4, 4, 11, 8, 7}, {4, 7, 8, 5, 10}, {4, 5, 11, 10, 8}, {4, 11, 8, 5, 6}, {4, 6, 3, 8, 10}
    };
    // Screen 31, levelData row per speed: rows - 1, then 7 cards per row (-1 empty), then the hand.
    // Each row follows one rule; the last row's cards 4 to 6 are the ones to place, in order.
    public static int[][] cardLevels = {
        {1, 2, 0, 2, 0, 2, -1, -1, 0, 1, 0, 1, 0, -1, -1, 2, 2, 2, 0},
        {1, 3, 4, 0, 1, 2, -1, -1, 0, 1, 2, 3, 4, -1, -1, 2, 4, 4, 3},
        {1, 3, 4, 0, 1, 2, -1, -1, 2, 3, 4, 0, 1, -1, -1, 0, 2, 4, 1},
        {1, 4, 3, 2, 1, 0, -1, -1, 0, 4, 3, 2, 1, -1, -1, 1, 1, 4, 0},
        {1, 1, 4, 1, 4, 1, -1, -1, 1, 4, 1, 4, 1, -1, -1, 0, 4, 1, 4},
        {1, 7, 5, 7, 5, 7, -1, -1, 5, 8, 5, 8, 5, -1, -1, 8, 5, 5, 6},
        {1, 1, 2, 3, 4, 0, -1, -1, 4, 0, 1, 2, 3, -1, -1, 0, 0, 4, 3},
        {1, 3, 2, 3, 2, 3, -1, -1, 0, 1, 0, 1, 0, -1, -1, 3, 0, 3, 0},
        {1, 4, 3, 2, 1, 0, -1, -1, 1, 0, 4, 3, 2, -1, -1, 0, 0, 2, 2},
        {1, 1, 2, 1, 2, 1, -1, -1, 2, 4, 2, 4, 2, -1, -1, 2, 1, 4, 3},
        {1, 8, 5, 8, 5, 8, -1, -1, 8, 6, 8, 6, 8, -1, -1, 5, 7, 8, 8},
        {1, 1, 4, 1, 4, 1, -1, -1, 1, 3, 1, 3, 1, -1, -1, 2, 4, 1, 3},
        {1, 2, 1, 2, 1, 2, -1, -1, 0, 3, 0, 3, 0, -1, -1, 3, 0, 0, 1},
        {1, 6, 8, 6, 8, 6, -1, -1, 5, 8, 5, 8, 5, -1, -1, 5, 8, 5, 8},
        {1, 3, 4, 0, 1, 2, -1, -1, 0, 1, 2, 3, 4, -1, -1, 2, 4, 2, 4},
        {1, 1, 3, 1, 3, 1, -1, -1, 2, 1, 2, 1, 2, -1, -1, 3, 4, 0, 2},
        {1, 0, 1, 2, 3, 4, -1, -1, 4, 0, 1, 2, 3, -1, -1, 2, 3, 2, 4},
        {1, 4, 3, 2, 1, 0, -1, -1, 1, 0, 4, 3, 2, -1, -1, 2, 4, 4, 3},
        {1, 1, 2, 3, 4, 0, -1, -1, 1, 2, 3, 4, 0, -1, -1, 0, 0, 2, 4},
        {1, 1, 2, 3, 4, 0, -1, -1, 0, 1, 2, 3, 4, -1, -1, 0, 4, 2, 1},
        {1, 4, 3, 4, 3, 4, -1, -1, 4, 3, 4, 3, 4, -1, -1, 4, 4, 2, 4},
        {1, 2, 0, 2, 0, 2, -1, -1, 2, 4, 2, 4, 2, -1, -1, 0, 4, 2, 2},
        {1, 4, 0, 1, 2, 3, -1, -1, 1, 2, 3, 4, 0, -1, -1, 4, 2, 4, 0},
        {1, 2, 3, 4, 0, 1, -1, -1, 1, 2, 3, 4, 0, -1, -1, 3, 0, 0, 3},
        {1, 2, 0, 2, 0, 2, -1, -1, 4, 1, 4, 1, 4, -1, -1, 4, 4, 4, 2},
        {1, 5, 7, 5, 7, 5, -1, -1, 7, 6, 7, 6, 7, -1, -1, 7, 6, 7, 7},
        {1, 3, 2, 1, 0, 4, -1, -1, 2, 1, 0, 4, 3, -1, -1, 1, 3, 1, 0},
        {1, 1, 0, 4, 3, 2, -1, -1, 3, 2, 1, 0, 4, -1, -1, 0, 1, 1, 4},
        {1, 0, 1, 2, 3, 4, -1, -1, 4, 0, 1, 2, 3, -1, -1, 3, 1, 2, 3},
        {1, 7, 8, 7, 8, 7, -1, -1, 8, 6, 8, 6, 8, -1, -1, 6, 8, 7, 6},
        {1, 8, 5, 8, 5, 8, -1, -1, 8, 7, 8, 7, 8, -1, -1, 8, 8, 6, 7},
        {1, 3, 1, 3, 1, 3, -1, -1, 4, 3, 4, 3, 4, -1, -1, 2, 4, 3, 2},
        {1, 2, 1, 0, 4, 3, -1, -1, 1, 0, 4, 3, 2, -1, -1, 2, 2, 4, 2},
        {1, 5, 6, 8, 5, 6, 8, -1, 8, 7, 5, 8, 7, 5, -1, 7, 5, 8, 7, 5},
        {2, 0, 1, 4, 0, 1, 4, -1, 4, 0, 1, 4, 0, 1, -1, 3, 0, 1, 3, 0, 1, -1, 1, 0, 2, 3, 3},
        {1, 0, 0, 4, 4, 3, 3, -1, 3, 3, 2, 2, 1, 1, -1, 1, 0, 0, 4, 1},
        {2, 2, 3, 0, 2, 3, 0, -1, 1, 0, 3, 1, 0, 3, -1, 3, 4, 0, 3, 4, 0, -1, 3, 4, 2, 0, 1},
        {2, 6, 7, 6, 7, 6, 7, -1, 8, 6, 8, 6, 8, 6, -1, 8, 7, 8, 7, 8, 7, -1, 8, 6, 5, 6, 7},
        {1, 3, 4, 1, 3, 4, 1, -1, 1, 2, 0, 1, 2, 0, -1, 3, 4, 2, 4, 0},
        {2, 6, 8, 5, 6, 8, 5, -1, 5, 8, 6, 5, 8, 6, -1, 8, 5, 7, 8, 5, 7, -1, 5, 7, 7, 7, 5},
        {1, 3, 4, 1, 3, 4, 1, -1, 3, 2, 4, 3, 2, 4, -1, 2, 1, 1, 2, 4},
        {2, 8, 6, 7, 8, 6, 7, -1, 7, 5, 8, 7, 5, 8, -1, 6, 7, 5, 6, 7, 5, -1, 5, 7, 7, 5, 8},
        {1, 4, 4, 0, 0, 1, 1, -1, 4, 4, 0, 0, 1, 1, -1, 1, 1, 2, 3, 1},
        {2, 3, 2, 1, 0, 4, 3, -1, 0, 4, 3, 2, 1, 0, -1, 1, 0, 4, 3, 2, 1, -1, 2, 1, 0, 1, 0},
        {1, 3, 1, 4, 2, 0, 3, -1, 4, 2, 0, 3, 1, 4, -1, 3, 2, 2, 4, 1},
        {2, 4, 4, 0, 0, 1, 1, -1, 2, 2, 3, 3, 4, 4, -1, 1, 1, 2, 2, 3, 3, -1, 0, 4, 3, 3, 2},
        {2, 0, 3, 4, 0, 3, 4, -1, 1, 2, 4, 1, 2, 4, -1, 0, 1, 3, 0, 1, 3, -1, 3, 2, 1, 3, 0},
        {1, 0, 0, 1, 1, 2, 2, -1, 1, 1, 2, 2, 3, 3, -1, 1, 3, 3, 3, 4},
        {1, 4, 0, 1, 2, 3, 4, -1, 0, 1, 2, 3, 4, 0, -1, 3, 0, 4, 2, 0},
        {1, 1, 3, 0, 2, 4, 1, -1, 1, 3, 0, 2, 4, 1, -1, 1, 1, 4, 1, 3},
        {1, 2, 2, 4, 4, 1, 1, -1, 3, 3, 0, 0, 2, 2, -1, 1, 2, 1, 2, 0},
        {2, 3, 4, 3, 4, 3, 4, -1, 3, 1, 3, 1, 3, 1, -1, 4, 2, 4, 2, 4, 2, -1, 2, 2, 4, 0, 1},
        {2, 0, 2, 3, 0, 2, 3, -1, 4, 2, 0, 4, 2, 0, -1, 2, 4, 1, 2, 4, 1, -1, 3, 2, 2, 1, 4},
        {1, 3, 0, 2, 4, 1, 3, -1, 4, 1, 3, 0, 2, 4, -1, 4, 4, 2, 2, 3},
        {1, 3, 0, 1, 3, 0, 1, -1, 1, 3, 2, 1, 3, 2, -1, 3, 3, 4, 2, 0},
        {2, 7, 6, 8, 7, 6, 8, -1, 5, 7, 6, 5, 7, 6, -1, 7, 8, 5, 7, 8, 5, -1, 5, 5, 8, 7, 6},
        {1, 8, 6, 5, 8, 6, 5, -1, 7, 6, 5, 7, 6, 5, -1, 6, 5, 8, 8, 8},
        {1, 2, 0, 3, 2, 0, 3, -1, 2, 0, 3, 2, 0, 3, -1, 4, 3, 0, 2, 3},
        {1, 4, 2, 0, 3, 1, 4, -1, 4, 2, 0, 3, 1, 4, -1, 4, 1, 1, 2, 4},
        {2, 1, 1, 0, 0, 4, 4, -1, 2, 2, 1, 1, 0, 0, -1, 3, 3, 2, 2, 1, 1, -1, 1, 1, 2, 1, 0},
        {2, 4, 2, 1, 4, 2, 1, -1, 1, 4, 0, 1, 4, 0, -1, 4, 2, 3, 4, 2, 3, -1, 3, 2, 4, 3, 2},
        {2, 0, 1, 2, 0, 1, 2, -1, 1, 3, 0, 1, 3, 0, -1, 0, 1, 2, 0, 1, 2, -1, 1, 0, 2, 4, 0},
        {2, 1, 3, 0, 2, 4, 1, -1, 3, 0, 2, 4, 1, 3, -1, 1, 3, 0, 2, 4, 1, -1, 1, 4, 1, 3, 3},
        {1, 0, 4, 0, 4, 0, 4, -1, 1, 3, 1, 3, 1, 3, -1, 3, 3, 3, 1, 4},
        {2, 1, 3, 0, 2, 4, 1, -1, 4, 1, 3, 0, 2, 4, -1, 4, 1, 3, 0, 2, 4, -1, 4, 4, 2, 0, 3},
        {1, 1, 3, 1, 3, 1, 3, -1, 4, 2, 4, 2, 4, 2, -1, 2, 4, 1, 2, 3},
        {2, 2, 0, 3, 1, 4, 2, 0, 3, 1, 4, 2, 0, 3, 1, 3, 1, 4, 2, 0, 3, 1, 4, 4, 4, 3, 1, 0},
        {2, 3, 1, 4, 2, 4, 1, 3, 3, 2, 4, 1, 4, 2, 3, 3, 0, 4, 2, 4, 0, 3, 2, 0, 4, 3, 1, 3},
        {3, 1, 0, 4, 2, 4, 0, 1, 3, 1, 4, 2, 4, 1, 3, 0, 1, 3, 2, 3, 1, 0, 1, 2, 3, 4, 3, 2, 1, 4, 2, 3, 1, 2, 3},
        {3, 0, 3, 2, 0, 3, 2, 0, 1, 3, 4, 1, 3, 4, 1, 3, 4, 0, 3, 4, 0, 3, 0, 1, 2, 0, 1, 2, 0, 0, 1, 2, 4, 1, 4},
        {2, 4, 0, 4, 0, 4, 0, 4, 2, 3, 2, 3, 2, 3, 2, 4, 0, 4, 0, 4, 0, 4, 0, 4, 0, 0, 4, 4},
        {3, 0, 2, 4, 0, 2, 4, 0, 2, 0, 4, 2, 0, 4, 2, 1, 2, 4, 1, 2, 4, 1, 1, 4, 2, 1, 4, 2, 1, 3, 1, 4, 4, 1, 2},
        {3, 4, 4, 3, 3, 2, 2, 1, 3, 3, 2, 2, 1, 1, 0, 0, 0, 4, 4, 3, 3, 2, 4, 4, 3, 3, 2, 2, 1, 2, 2, 2, 2, 1, 3},
        {2, 4, 2, 0, 3, 1, 4, 2, 4, 2, 0, 3, 1, 4, 2, 3, 1, 4, 2, 0, 3, 1, 3, 1, 0, 1, 0, 0},
        {3, 0, 1, 2, 3, 4, 0, 1, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 4, 0, 1, 2, 3, 4, 0, 3, 4, 3, 0, 3, 0},
        {2, 8, 6, 8, 6, 8, 6, 8, 5, 7, 5, 7, 5, 7, 5, 8, 6, 8, 6, 8, 6, 8, 6, 5, 8, 8, 6, 8},
        {3, 6, 8, 6, 8, 6, 8, 6, 8, 7, 8, 7, 8, 7, 8, 6, 5, 6, 5, 6, 5, 6, 8, 7, 8, 7, 8, 7, 8, 8, 8, 8, 8, 7, 5},
        {2, 4, 2, 1, 3, 1, 2, 4, 0, 2, 3, 1, 3, 2, 0, 1, 0, 4, 3, 4, 0, 1, 0, 3, 1, 4, 1, 0},
        {3, 4, 1, 4, 1, 4, 1, 4, 3, 1, 3, 1, 3, 1, 3, 0, 4, 0, 4, 0, 4, 0, 2, 3, 2, 3, 2, 3, 2, 3, 4, 3, 4, 2, 2},
        {2, 7, 6, 8, 5, 8, 6, 7, 8, 7, 6, 5, 6, 7, 8, 5, 7, 8, 6, 8, 7, 5, 6, 8, 6, 7, 7, 5},
        {2, 2, 0, 3, 4, 3, 0, 2, 2, 4, 1, 0, 1, 4, 2, 0, 3, 2, 4, 2, 3, 0, 0, 3, 2, 3, 0, 2},
        {2, 2, 4, 1, 3, 0, 2, 4, 4, 1, 3, 0, 2, 4, 1, 1, 3, 0, 2, 4, 1, 3, 4, 3, 4, 3, 2, 1},
        {2, 0, 2, 3, 1, 3, 2, 0, 2, 3, 0, 4, 0, 3, 2, 1, 3, 4, 0, 4, 3, 1, 2, 2, 4, 0, 3, 1},
        {2, 4, 4, 1, 1, 3, 3, 0, 4, 4, 1, 1, 3, 3, 0, 4, 4, 1, 1, 3, 3, 0, 3, 3, 2, 0, 0, 1},
        {3, 2, 2, 4, 4, 1, 1, 3, 2, 2, 4, 4, 1, 1, 3, 1, 1, 3, 3, 0, 0, 2, 2, 2, 4, 4, 1, 1, 3, 3, 3, 3, 1, 1, 3},
        {3, 8, 6, 8, 6, 8, 6, 8, 5, 7, 5, 7, 5, 7, 5, 8, 7, 8, 7, 8, 7, 8, 5, 8, 5, 8, 5, 8, 5, 6, 5, 8, 5, 7, 7},
        {3, 7, 5, 6, 7, 5, 6, 7, 5, 7, 6, 5, 7, 6, 5, 7, 8, 5, 7, 8, 5, 7, 7, 6, 5, 7, 6, 5, 7, 8, 6, 5, 7, 6, 8},
        {2, 6, 7, 6, 7, 6, 7, 6, 7, 8, 7, 8, 7, 8, 7, 8, 6, 8, 6, 8, 6, 8, 5, 6, 8, 8, 6, 8},
        {3, 2, 3, 1, 2, 3, 1, 2, 2, 0, 3, 2, 0, 3, 2, 2, 4, 1, 2, 4, 1, 2, 1, 4, 3, 1, 4, 3, 1, 4, 4, 4, 3, 1, 4},
        {3, 0, 1, 2, 3, 4, 0, 1, 3, 4, 0, 1, 2, 3, 4, 3, 4, 0, 1, 2, 3, 4, 3, 4, 0, 1, 2, 3, 4, 2, 4, 3, 4, 2, 4},
        {2, 3, 0, 2, 4, 2, 0, 3, 0, 1, 2, 4, 2, 1, 0, 0, 4, 1, 2, 1, 4, 0, 1, 4, 3, 1, 1, 0},
        {3, 4, 4, 3, 3, 2, 2, 1, 0, 0, 4, 4, 3, 3, 2, 0, 0, 4, 4, 3, 3, 2, 2, 2, 1, 1, 0, 0, 4, 4, 0, 4, 0, 0, 4},
        {2, 0, 1, 2, 3, 4, 0, 1, 4, 0, 1, 2, 3, 4, 0, 1, 2, 3, 4, 0, 1, 2, 1, 0, 2, 4, 3, 0},
        {2, 0, 0, 1, 1, 2, 2, 3, 3, 3, 4, 4, 0, 0, 1, 3, 3, 4, 4, 0, 0, 1, 1, 2, 1, 0, 0, 4},
        {3, 8, 5, 6, 7, 6, 5, 8, 6, 8, 7, 5, 7, 8, 6, 6, 7, 8, 5, 8, 7, 6, 6, 7, 8, 5, 8, 7, 6, 7, 5, 5, 8, 6, 8},
        {2, 2, 4, 0, 2, 4, 0, 2, 1, 2, 0, 1, 2, 0, 1, 2, 0, 3, 2, 0, 3, 2, 2, 2, 0, 3, 0, 3},
        {3, 4, 0, 3, 2, 3, 0, 4, 4, 3, 1, 0, 1, 3, 4, 2, 4, 0, 1, 0, 4, 2, 1, 2, 4, 0, 4, 2, 1, 2, 2, 4, 2, 3, 1},
        {3, 1, 1, 3, 3, 0, 0, 2, 3, 3, 0, 0, 2, 2, 4, 3, 3, 0, 0, 2, 2, 4, 3, 3, 0, 0, 2, 2, 4, 2, 4, 2, 3, 0, 3},
        {2, 4, 4, 3, 3, 2, 2, 1, 3, 3, 2, 2, 1, 1, 0, 0, 0, 4, 4, 3, 3, 2, 0, 0, 4, 3, 3, 2}
    };

    /**
     * The placed cards, in the order they were placed, must be the required values of the last
     * row's open places, in order.
     */
    public static boolean checkCards() {
        int k = 0;
        for (int i = 0; i < requiredSlots.length; i++) {
            // k counts the placed cards. Slots holding -1 are not open and take no card.
            if (requiredSlots[i] == -1)
                continue;
            // For example requiredSlots {-1, 3, 2} needs placedValues {3, 2}.
            if (placedValues[k] != requiredSlots[i])
                return false;
            k++;
        }
        return true;
    }

    // Screen 31 table: each row is a pile of up to 7 cards (sprite 68, frame = value) 40 px apart
    // from pileX; the last row's open places show the cards placed so far and are empty until then.
    public static void drawScoreStats() {
        for (int i = 0; i < cardRowCount; i++) {
            int k = 0;
            for (int j = 0; j < 7; j++) {
                int v = cardRows[i][j];
                // The last row's places 4 to 6 match requiredSlots 0 to 2, and each open place
                // shows the next placed card.
                if (i == cardRowCount - 1 && j >= 4 && requiredSlots[j - 4] != -1)
                    v = placedValues[k++];
                // Places holding -1 stay empty.
                if (v != -1)
                    drawSprite(68, v, pileX + 40 * i + (40 - sprites[68].getFrameWidth(v) >> 1), 50 + 25 * j);
            }
        }
    }

    // Screen 31 hand: rows of as many cards as fit from cardsX at cardsGap; placed cards are gone.
    public static void drawTimeStats() {
        // Cards per row: cardsX 20 and cardsGap 45 give 220 / 45 + 1 = 5.
        int perRow = (240 - cardsX) / cardsGap + 1;
        for (int i = 0; i < handCards.length; i++) {
            int v = handCards[i];
            // handUsed -1 marks a card that is still in the hand.
            if (handUsed[i] == -1)
                drawSprite(68, v, cardsX + cardsGap * (i % perRow) + (40 - sprites[68].getFrameWidth(v) >> 1),
                        cardsY + cardsHeight * (i / perRow) + (cardsHeight - sprites[68].getFrameHeight(v) >> 1));
        }
    }

    public static void layoutCardButtons() {
        layoutDirty = false;
        if (contentVisible)
            freeResource(0, 45);
        clearTouchTargets();
        int perRow = (240 - cardsX) / cardsGap + 1;
        // Each card's target is 40 wide and one row high, with its hand index as id.
        for (int i = 0; i < handCards.length; i++)
            addTouchTarget(cardsX + cardsGap * (i % perRow), cardsY + cardsHeight * (i / perRow), 40, cardsHeight, i);
        setSoftKeys(25, -1);
    }

    // Screen 30: cells lie 37 pixels apart (setupScreen centres the first in a 37-pixel column);
    // each button is that square centred on the cell as drawn.
    public static void layoutGuessButtons() {
        layoutDirty = false;
        if (contentVisible)
            freeResource(0, 45);
        clearTouchTargets();
        // 3 columns below speed 33, 4 from 33 and 5 from 66, using frame 3, 14 or 25 of sprite 60.
        int columns = 3 + screenSpeed / 33;
        int frame = 3 + screenSpeed / 33 * 11;
        cellSpacingX = 37;
        cellSpacingY = 37;
        // The first box is the cell square centred on the drawn frame: gridX plus the frame's
        // offset, less half the spare width.
        int x = gridX + sprites[60].frameOffsetX(frame) - (cellSpacingX - sprites[60].getFrameWidth(frame) >> 1);
        int y = gridY + sprites[60].frameOffsetY(frame) - (cellSpacingY - sprites[60].getFrameHeight(frame) >> 1);
        // Cells fill the columns left to right, row by row, with the cell index as id.
        for (int j = 0; j < cellCount; j++)
            addTouchTarget(x + cellSpacingX * (j % columns), y + cellSpacingY * (j / columns), cellSpacingX, cellSpacingY, j);
        setSoftKeys(25, -1);
    }

    // Screen 29: the labels sit under the question bar; each button spans its label's share of the row.
    public static void layoutSnakeButtons() {
        layoutDirty = false;
        if (contentVisible)
            freeResource(0, 45);
        clearTouchTargets();
        labelY = 280;
        // Boxes labelSpacing wide, side by side from labelX - labelOffset, 60 high from 10 pixels
        // above labelY, with the snake index as id.
        for (int j = 0; j < snakeCount; j++)
            addTouchTarget(labelX - labelOffset + labelSpacing * j, labelY - 10, labelSpacing, 60, j);
        setSoftKeys(25, -1);
    }


    // ---- Test, quiz and training ----

    // Quiz steps on 63 and 64; step 0 is the opening bubble (refreshState 63).
    public static int quizQuestionState = 1;
    public static int quizConfirmState = 2;
    public static int quizAnswerState = 3;
    // Indexed like the texts, by text id - 117. Entry 2k is the right button for question
    // 117 + 2k (k = 0..20), 0 for yes and 1 for no; entry 2k + 1 belongs to its answer text
    // 118 + 2k, and 0 there gives the question the buttons of selectSoftKeys.
    public static int[] correctAnswers = {
        0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1,
        0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0 };
    // The quiz buttons: yes, no.
    public static int[] selectSoftKeys = { 53, 54 };
    // One stone per test category on the ring 67; category i is world i.
    public static int[] stageIds = { 0, 1, 2, 3, 4, 5 };
    // The world 65 loads: the weakest category of the last test.
    public static int[] dailyWorlds = { 0 };
    // The icon (sprite 37 frame) under each bar of the chart on 70.
    public static int[] categoryIcons = { 0, 1, 2, 3, 4, 5 };
    // Score 0..1000 of each test category; their sum / 60 is the test score (averageTime).
    public static int[] worldScores = new int[6];
    // The grade (rank) of each category in the last test; it is not saved, so -1 until a test of
    // this run has graded it.
    public static int[] worldGradeHistory = { -1, -1, -1, -1, -1, -1 };
    // Frames of sprite 34 laid over the base picture (frame 0) for each training result type.
    public static int[][] resultFrames = { { 1 }, { 2 }, { 3 }, { 4 }, { 5 } };
    // The test began with a quiz question, whose answer 64 shows once the result is in.
    public static boolean quizAnswerPending;
    // The result type each training answer counts for, in the order given.
    public static int[] answerTypes;
    // When screen 10 began to wait in a restricted test, which has no keys to leave it.
    public static long stageEndTime;
    /**
     * A date key for the day the greeting was last given, so it comes only once a day.
     */
    private static int eventDay;

    public static void applyReward() {
        // A recorded questionnaire brings the training tip (27) on the way back to the menu.
        trainingPassed = true;
    }

    public static int categoryScore(int category) {
        return worldScores[category];
    }

    public static void drawCharacterState() {
        // With the retry or best text shown, the best type is drawn instead of this result's type.
        int type = showRetryText || showBestText ? getBestResultType() : resultType;
        // The base picture uses palette 1, and the palette is set back to 0 for the overlays.
        sprites[34].setPalette(1);
        sprites[34].drawFrame(graphics, 0, 115, 125, 0, 0, 0);
        sprites[34].setPalette(0);
        // The result type's frames are drawn over the base picture.
        for (int i = 0; i < resultFrames[type].length; i++) {
            sprites[34].drawFrame(graphics, resultFrames[type][i], 115, 125, 0, 0, 0);
        }
    }

    public static void finishQuiz() {
        // quizScore, cleared on 63, keeps whether the answer just shown was right; 65 takes its
        // first step from introPhase 0.
        quizScore = correctAnswers[questionId - 117] == chosenAnswer ? 1 : 0;
        quizAnswerPending = false;
        introPhase = 0;
    }

    public static int getBestResultType() {
        // saveData[1405] holds the best type plus one, 0 before the first recorded result.
        return saveData[1405] > 0 ? saveData[1405] - 1 : resultType;
    }

    public static int[] getQuizResult() {
        // The type most answers count for (the lower one on a tie); a questionnaire left before
        // its ninth answer gives status 2, which checkRoute does not record.
        int[] count = new int[resultFrames.length];
        // Each answer given counts once for its type.
        for (int i = 0; i < questionRound; i++) {
            count[answerTypes[i]]++;
        }
        int type = 0;
        // Strictly greater, so a tie keeps the lower type: counts {2, 4, 4, 0, 0} give type 1.
        for (int t = 1; t < count.length; t++) {
            if (count[t] > count[type]) type = t;
        }
        // Status 0 for a complete questionnaire and 2 for one left early, followed by the type.
        return new int[] { questionRound < 9 ? 2 : 0, type };
    }

    public static boolean hasEvent(int trigger) {
        // The event text 654 is the birthday greeting: it comes once on the day that matches the
        // stored birth date (month digits at 1030, day digits at 1033), after the quiz (12) or
        // on confirming the date (13).
        java.util.Calendar cal = java.util.Calendar.getInstance();
        int month = cal.get(java.util.Calendar.MONTH) + 1;
        int day = cal.get(java.util.Calendar.DAY_OF_MONTH);
        // A key that is different for every day: year * 400 + month * 32 + day.
        int today = cal.get(java.util.Calendar.YEAR) * 400 + month * 32 + day;
        // The greeting needs bit 4 of byte 1041, no greeting yet today, and stored digits that
        // match today: month bytes 0 and 9 give 9.
        if ((saveData[1041] & 4) == 0 || eventDay == today
                || saveData[1030] * 10 + saveData[1031] != month || saveData[1033] * 10 + saveData[1034] != day) {
            return false;
        }
        // Marks today, so the greeting does not come again today.
        eventDay = today;
        eventIndex = 0;
        return true;
    }

    public static void initHistory() {
        // Entering the ring 67 before a category of the test: the category's game, and a speed
        // that starts from the category's score. 74 also calls this, after the test, outside
        // playMode 1.
        if (playMode != 1) return;
        worldSlot = selectedWorld;
        // A random slot among the world's pairs; (r << 1) + 1 is that slot's game.
        levelSelected = entryTable[selectedWorld][(random(0, entryTable[selectedWorld].length >> 1) << 1) + 1];
        // The speed starts from the category's score divided by 10, so 640 gives 64.
        trainingBase = worldScores[selectedWorld] / 10;
        speedBase = trainingBase;
        screenSpeed = trainingBase;
        speedPrev = trainingBase;
    }

    public static void initQuestions() {
        // Room for nine answers.
        answerTypes = new int[9];
        selectTimer = 0;
        resultType = 0;
        showRetryText = false;
        showBestText = false;
        showImprovedText = false;
        resetTouch = false;
    }

    public static boolean isLevelUnlocked() {
        return isRestrictedMode();
    }

    public static boolean isQuizComplete() {
        // A right answer leads on to the daily page 65, a wrong one straight to the list 73.
        return quizScore > 0;
    }

    public static boolean isRestrictedMode() {
        // Restricted mode is the state before the first profile: saveData[1406] turns 1 when a
        // birth date is first confirmed on 62, and that save keeps what was entered on 60 and 61.
        return saveData[1406] != 1;
    }

    public static boolean isTutorial() {
        // The restricted test is the first, simplified one.
        return isRestrictedMode();
    }

    public static void resetAll() {
        // The count-up has given its bonus: the questionnaire is over before the save that follows.
        questionRound = 0;
    }

    public static void resetScoreBar() {
        // The bar chart of 70 slides in from the left (finishRound adds 20 a frame).
        slideOffset = -240;
    }

    public static void setResultMessage(int textId, int arg) {
        // The comment on the test score (223 + score / 20) opens the notice 74 after the test.
        noticeTextId = textId;
    }

    public static void updateAchievements() {
        // A better result type than the best so far is kept as the new best; a worse one is
        // shown against the best.
        int best = saveData[1405] - 1;
        // best is -1 before any result, so the first result is never shown as an improvement.
        showImprovedText = best >= 0 && resultType > best;
        showRetryText = resultType < best;
        // Stored plus one, since 0 means no result yet.
        if (resultType > best) saveData[1405] = (byte) (resultType + 1);
    }

    public static void updateIntro() {
        // Phase 0 of 65 takes the confirm key in updateCountdown, and a tap here.
        if (animFrame > 50 && pointerActionPending && touchedArea != null && touchedArea.id == 207 && pointerUp) {
            // The tap is taken once.
            pointerActionPending = false;
            touchedArea = null;
            // With messages waiting, the first one (103) comes as a bubble and phase 1 follows.
            if (introMessageCount > 0) {
                animFrame = 0;
                showInfo(103);
                introPhase = 1;
            } else {
                // Otherwise the list 73 comes next, or the upsell text first when it is pending.
                returnToGames = true;
                if (upsellPending) {
                    GameScreens.showText(988, false);
                } else {
                    loadScreen(73);
                }
            }
        }
    }

    private static boolean confirmPressed() {
        // Fire, '5', the left soft key, or a tap released on the whole-screen target 207.
        return isKeyPressed(5) || isKeyPressed(11) || isKeyPressed(18)
            || pointerActionPending && pointerUp && touchedArea != null && touchedArea.id == 207;
    }

    private static void takeConfirm() {
        // The tap is taken and the confirm sound plays.
        pointerActionPending = false;
        touchedArea = null;
        playSound(26);
    }

    // The test's start: after the quiz question (63), or in restricted mode after message 98.
    public static void startTest() {
        // The previous average is kept for comparison after the test.
        previousAverage = averageScore;
        // A test started from the quiz screen 63 still owes the quiz answer.
        quizAnswerPending = screen == 63;
        quizState = 0;
        selectedWorld = 0;
        // The extremes start past any score, so the first category sets both.
        worstScore = Integer.MAX_VALUE;
        bestScore = -1;
        worstWorld = 0;
        bestWorld = 0;
        stageEndTime = 0L;
        // The ring 67 for category 0 comes first.
        loadScreen(67);
    }

    // Screen 10 in playMode 1: after a category, the ring for the next one, or after the sixth
    // the test result 70.
    public static void updateTestStage() {
        if (isRestrictedMode()) {
            // The restricted 10 has no grade, soft keys or touch target: it moves on by itself.
            if (stageEndTime == 0L) stageEndTime = System.currentTimeMillis();
            // It moves on 2 s after the first call.
            if (System.currentTimeMillis() - stageEndTime < 2000L) return;
            stageEndTime = 0L;
        } else {
            // The grade's soft keys show 3800 ms after the intro animation (drawFrame case 10).
            if (getTimeCount() < 10 || System.currentTimeMillis() - startTime < 3800L || !confirmPressed()) return;
            // A confirm after the wait leads on to the next category.
            takeConfirm();
        }
        // The next category.
        selectedWorld++;
        if (selectedWorld < stageIds.length) {
            loadScreen(67);
            return;
        }
        // After the sixth category the session count goes up by one.
        sessionCount++;
        // statIndex gets the best world, and dailyWorlds[0], the world 65 loads, gets the weakest.
        statIndex = bestWorld;
        dailyWorlds[0] = worstWorld;
        if (isRestrictedMode()) {
            // The first test leads to the profile (message 967 on the way back to the menu).
            pendingNotice = true;
        } else {
            // The quiz answer screen follows when the answer is owed.
            pendingUnlockScreen = quizAnswerPending;
            // A test taken opens the questionnaire (message 969 until then), and counts toward
            // the games each world opens.
            extrasUnlocked = true;
            updateProgress(0);
        }
        loadScreen(70);
    }

    // Screen 69, the training questionnaire of nine questions (the ninth headed by text 2601).
    // Phases: 10 a question page, 12 the answer chosen, 14 the answers slide away, 13 the next page
    // slides in, 11 the result type, 15 the score count-up, 16 the result.
    public static void updateQuestionnaire() {
        // The pause menu drops every target; back from it, the phase's own come again.
        if (layoutDirty) {
            // Targets are laid out here only when no question is about to appear, because phase 10
            // lays them out together with the question.
            layoutDirty = false;
            if (!questionPending) questionnaireTargets();
        }
        switch (phase) {
        case 10:
            if (questionPending) {
                questionPending = false;
                // Question set s has its text at 2050 + s * 6, with its five answers right after.
                showDialog(2050 + questionSet * 6, 0, 80, 30, 150, 80, 0, 7);
                questionnaireTargets();
                return;
            }
            // A keyed answer blinks for eight frames before it counts.
            if (selectTimer > 0) {
                // A keyed choice blinks for a few frames before it is taken.
                if (--selectTimer == 0) chooseAnswer(selectIndex);
                return;
            }
            if (isKeyPressed(1) || isKeyPressed(8)) {
                // Up and down wrap round the five rows.
                selectIndex = selectIndex <= 0 ? 4 : selectIndex - 1;
                playSound(16);
            } else if (isKeyPressed(2) || isKeyPressed(14)) {
                selectIndex = (selectIndex + 1) % 5;
                playSound(16);
            } else if ((isKeyPressed(5) || isKeyPressed(11)) && selectIndex != -1) {
                selectTimer = 8;
            } else if (pointerActionPending && pointerUp && touchedArea != null && touchedArea.id < 5) {
                // A tapped answer counts at once, without the blink.
                selectIndex = -1;
                chooseAnswer(touchedArea.id);
            }
            return;
        case 12:
            if (confirmPressed()) {
                takeConfirm();
                // The answer's first character is the result type it counts for.
                int answer = answerOrder[chosenAnswer];
                // answer is the answer's place in the set, not its row. The first character of its
                // text is read as a digit, so '3' gives type 3.
                answerTypes[questionRound++] = getText(2050 + questionSet * 6 + 1 + answer).charAt(0) - '0';
                // chosenAnswer now holds the answer rather than the row.
                chosenAnswer = answer;
                phase = 14;
                animStep = 5;
                animFrame = 0L;
            }
            return;
        case 13:
        case 14:
            // Both slides take five steps of two frames; 14 holds its last picture a moment.
            animFrame++;
            if (animStep > 0) {
                // animStep falls every second frame: 5 steps take 10 frames.
                if (animFrame % 2L == 0L) animStep--;
                return;
            }
            // The incoming page is in place, so the next question is shown.
            if (phase == 13) {
                phase = 10;
                questionPending = true;
            } else if (animFrame >= 30L && questionIndex == 8) {
                // After the last of the nine questions: the result type, recorded at once.
                GameFlow.checkRoute();
                // The last answer's reaction bubble would cover the result type's name (y 35).
                pendingDialog = null;
                // The result type comes next, with its own whole-screen target.
                phase = 11;
                questionnaireTargets();
                animStep = 5;
                playStartSound = true;
            } else if (animFrame >= 30L) {
                questionIndex++;
                // fixedQuestionSet keeps set 0 for every question.
                questionSet = fixedQuestionSet ? 0 : questionOrder[questionIndex];
                answerOrder = shuffledRange(0, 5, 5);
                chosenAnswer = -1;
                selectIndex = -1;
                phase = 13;
                animStep = 5;
                animFrame = 0L;
            }
            return;
        case 11:
            if (confirmPressed()) {
                takeConfirm();
                phase = 15;
                animFrame = 0L;
                resultStep = 0;
            }
            return;
        case 15:
            if (!confirmPressed()) return;
            // The first confirm skips to frame 16 of the count-up. On step 1 the score jumps to
            // its end (frame 200) and the count sound stops, and from step 3 on the result
            // follows.
            takeConfirm();
            // Confirm skips the count-up the way updateResults does on 70.
            if (animFrame < 16L) {
                animFrame = 16L;
            } else if (resultStep == 1) {
                displayedScore = GameScreens.averageTime() * 10;
                scoreRising = false;
                scoreFalling = false;
                animFrame = 200L;
                stopSound(11);
            } else if (resultStep >= 3) {
                phase = 16;
                resetTouch = true;
            }
            return;
        case 16:
            if (confirmPressed()) {
                takeConfirm();
                // Loading mode 2 leaves the questionnaire.
                mode = 2;
                loadScreen(0);
            }
            return;
        }
    }

    private static void chooseAnswer(int row) {
        chosenAnswer = row;
        playSound(26);
        // The answer's reaction shows in the bubble; a leading '$' only keeps the answer in place
        // when the page slides (drawFrame case 69, phase 14).
        String reaction = getText(2350 + questionSet * 5 + answerOrder[row]);
        // The reaction shows in the question's bubble box.
        showPopupText(reaction.charAt(0) == '$' ? reaction.substring(1) : reaction, 80, 30, 150, 80, 0, 7);
        // The page waits in phase 12 for a confirm, over one whole-screen target.
        phase = 12;
        questionnaireTargets();
    }

    // The five answer rows on a question page (phase 10), else one target over the whole screen.
    private static void questionnaireTargets() {
        clearTouchTargets();
        if (phase == 10) {
            for (int i = 0; i < 5; i++) {
                addTouchTarget(8, 122 + i * 47, 224, 45, i);
            }
        } else {
            // One target over the whole screen; confirmPressed reads its id, 207.
            addTouchTarget(0, 0, 240, 400, 207);
        }
    }


    // ---- Screens that no code enters (1, 8, 25, 38-52, 86, 88): their steps do nothing ----

    public static void drawRaceResult() { }
    public static void drawSelectionA() { }
    public static void drawShopScreen() { }
    public static void drawStatsC() { }
    public static void drawStatsD() { }
    public static void drawStatsE() { }
    public static void drawStatsF() { }
    public static void drawStatsG() { }
    public static void drawStatsH() { }
    public static void drawStatsI() { }
    public static void drawStatsJ() { }
    public static void drawStatsK() { }
    public static void drawStatsL() { }
    public static void initRace() { }
    public static void initSelectionA() { }
    public static void initShopScreen() { }
    public static void initStatsC() { }
    public static void initStatsD() { }
    public static void initStatsE() { }
    public static void initStatsF() { }
    public static void initStatsG() { }
    public static void initStatsH() { }
    public static void initStatsI() { }
    public static void initStatsJ() { }
    public static void initStatsK() { }
    public static void initStatsL() { }
    public static void resetTimerA() { }
    public static void updateMenuA() { }
    public static void updateMenuB() { }
    public static void updateMenuC() { }
    public static void updateMenuD() { }
    public static void updateMenuE() { }
    public static void updateMenuF() { }
    public static void updateMenuG() { }
    public static void updateMenuH() { }
    public static void updateMenuI() { }
    public static void updateSelectionA() { }
    public static void updateSlots() { }





}
