import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The canvas and the whole game state: every screen reads and writes these static members, and
 * run() drives the frame loop.
 */
public final class GameState extends GameCanvas implements Runnable {
    public static GameState canvas;
    public static boolean aboutFromMenu;
    public static boolean aboutFromTutorial;
    public static int accuracyPercent;
    public static int accuracyRank;
    public static byte[] achievements;
    public static boolean activated;
    public static int activePopup;
    public static int[] activeSoftKeys;
    public static boolean altMenuLayout;
    public static int angleFull;
    public static int angleQuarter;
    public static int angleStep;
    public static long animFrame;
    public static int animStep;
    public static boolean animateBackground;
    public static int answerLength;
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
    public static int[] bgX;
    public static int[] birthDate;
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
    public static Animation bubbleAnim;
    public static int bubbleCounter;
    public static int bubbleHoldTicks;
    public static int bubbleLine;
    public static int bubbleState;
    public static int bubbleTextHeight;
    public static int bubbleTextWidth;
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
    public static int[] categoryIcons;
    public static int cellCount;
    public static int cellSpacingX;
    public static int cellSpacingY;
    public static boolean challengeFlag;
    public static boolean challengeUnlocked;
    public static String cheatBuffer;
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
    public static int[] correctAnswers;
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
    public static int[] dailyWorlds;
    public static int dateEntryIndex;
    public static int[] dateEntryTypes;
    public static int dateField;
    public static boolean debugInfo;
    public static boolean debugMode;
    public static boolean decreaseHighlighted;
    public static int[] defaultSoftKeys;
    public static boolean deleteHighlighted;
    public static int deleteIconX;
    public static int deleteIconY;
    public static int deleteKeyX;
    public static boolean deletePressed;
    public static int dialogScroll;
    public static int difficulty;
    public static int[] difficultyTimes;
    public static int digitFormat;
    public static int displayedScore;
    public static int dragDir;
    public static int dragX;
    public static int dragY;
    public static long elapsedTime;
    public static int enteredCount;
    public static int enteredValue;
    public static int entryIndex;
    public static int[][] entryTable;
    public static int eventIndex;
    public static int[][] extraLoadList;
    public static boolean extrasUnlocked;
    public static boolean extrasVisible;
    public static int fadeIn;
    public static int fadeLevel;
    public static int fadeX;
    public static int fadeY;
    public static int firstOutcomeMessage;
    public static boolean fixedQuestionSet;
    public static int fixedRounding;
    public static boolean flagF;
    public static boolean flagG;
    public static boolean flagK;
    public static boolean flagL;
    public static boolean flagN;
    public static boolean flagP;
    public static int flashCounter;
    public static boolean forceFullScore;
    public static long frameCounter;
    public static int frameDelta;
    public static int gameResult;
    public static int gameSlot;
    public static int[][] gameThresholds;
    public static boolean genderChanged;
    public static int goodCount;
    public static boolean gradeAnimating;
    public static boolean gradeShown;
    public static boolean gradeSoundPlayed;
    public static int[] gradeTexts;
    public static int[] gradeWeights;
    public static Graphics graphics;
    public static int gridX;
    public static int gridY;
    public static int[] handCards;
    public static int[] handUsed;
    public static int[] headOffsetX;
    public static int[] headOffsetY;
    public static int highlightedItem;
    public static Animation hintAnimation;
    public static int hintCount;
    public static boolean hintShown;
    public static int hintState;
    public static int historyDepth;
    public static int hitCount;
    public static int hoverIndex;
    public static boolean inGame;
    public static boolean increaseHighlighted;
    public static int infoLevel;
    public static int[] infoMenuItems;
    public static int infoMode;
    public static int inputTimeout;
    public static boolean introDone;
    public static int introMessageCount;
    public static int introPhase;
    public static boolean itemAnimating;
    public static int itemCount;
    public static int itemMode;
    public static int itemStep;
    public static int itemTouchX;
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
    public static char[][] keyboardRows;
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
    public static int[][] levelRatios;
    public static int[][] levelScores;
    public static int[] levelScreens;
    public static int levelSelected;
    public static boolean levelStarted;
    public static int[][] levelTimeTable;
    public static int[][] levelTimingWindows;
    public static int[] levelTitles;
    public static int lineCount;
    public static int[][] lineShapes;
    public static int lineTypes;
    public static int[][] lines;
    public static boolean linesDone;
    public static int linesPerPage;
    public static Object linkConfig;
    public static int[] listMenuItems;
    public static int listSelected;
    public static int listX;
    public static int listY;
    public static int litCount;
    public static int[][] loadList;
    public static int loadStage;
    public static int loadStep;
    public static Object loadingData;
    public static int loadingFade;
    public static boolean loadingFlag;
    public static int loadingFrameBase;
    public static int loadingFrames;
    public static Image logo;
    public static int[] mainMenuItems;
    public static int mapBottom;
    public static int mapTop;
    public static int maxCombo;
    public static int maxFrameDelta;
    public static int maxLevel;
    public static int maxNodeY;
    public static int maxSequence;
    public static int maxTargets;
    public static boolean medalEarned;
    public static byte[][] medals;
    public static int memorizeTime;
    public static int memoryStep;
    public static int[] menuDefaults;
    public static int menuId;
    public static boolean menuInputEnabled;
    public static int[] menuItems;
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
    public static int mode;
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
    public static int[] optionsMenuItems;
    public static int outcomeTimer;
    public static int outcomeType;
    public static int overlayType;
    public static boolean overlayVisible;
    public static int[] padSounds;
    public static Ball[] pads;
    public static int pageCount;
    public static int pageDelay;
    public static int pageIndex;
    public static int pageNumber;
    public static int pageTotal;
    public static int pagesShown;
    public static int paletteIndex;
    public static int paletteItemHeight;
    public static int paletteItemWidth;
    public static int paletteX;
    public static int[] pausableScreens;
    public static boolean pauseMenuShown;
    public static boolean paused;
    public static String pendingDialog;
    public static Object pendingDialogLines;
    public static String pendingMessage;
    public static int pendingMessageCount;
    public static boolean pendingNotice;
    public static int pendingSelection;
    public static boolean pendingUnlockScreen;
    public static int perfectCount;
    public static int phase;
    public static int[][] phaseTable;
    public static int pickedCount;
    public static int pileX;
    public static int placedCount;
    public static int[] placedValues;
    public static int playInterval;
    public static int playMode;
    public static boolean playStartSound;
    public static boolean playedNormal;
    public static Ball player;
    public static String playerName;
    public static boolean pointerActionPending;
    public static boolean pointerDragging;
    public static boolean pointerUp;
    public static int pointerX;
    public static int pointerY;
    public static int[] polyColors;
    public static int popupType;
    public static int[][] preloadList;
    public static int pressAnyKey;
    public static int pressX;
    public static int pressY;
    public static int previousAverage;
    public static int previousScreen;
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
    public static int quizAnswerState;
    public static int quizConfirmState;
    public static int quizQuestionState;
    public static int quizScore;
    public static int quizState;
    public static int quizTimer;
    public static boolean quizUnlocked;
    public static int[] raceMenuItems;
    public static boolean raceStarted;
    public static int rank;
    public static int rankFrame;
    public static int rankX;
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
    public static Graphics resultBuffer;
    public static boolean resultCached;
    public static int[][] resultFrames;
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
    public static int roadScroll;
    public static int roundTime;
    public static int routeLen;
    public static int runnerGap;
    public static byte[] saveData;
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
    public static int screen;
    public static Animation screenAnimation;
    public static int[] screenHistory;
    public static int screenMode;
    public static int screenSpeed;
    public static int[] screenTicks;
    public static int scrollOffset;
    public static int scrollX;
    public static int secondOutcomeMessage;
    public static Animation selectAnim;
    public static int selectIndex;
    public static int[] selectSoftKeys;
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
    public static int[] settingsMenuItems;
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
    public static int slideOffset;
    public static int sliderValue;
    public static int slotOffsetY;
    public static int slotSize;
    public static int[][] snakeBodies;
    public static int snakeCount;
    public static Ball[] snakeHeads;
    public static int[] snakeLengths;
    public static int snakeTick;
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
    public static int[] stageIds;
    public static int[] stageSlotTypes;
    public static int[] startGridX;
    public static int[] startGridY;
    public static int[] startNodes;
    public static long startTime;
    public static int statIndex;
    public static int statTextId;
    public static int streak;
    public static int[] subMenuItems;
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
    public static int[] tileData;
    public static int tileOffset;
    public static int tileSpacing;
    public static int timeBonus;
    public static int timeLimit;
    public static int timeRemaining;
    public static long timerMs;
    public static int timingGrade;
    public static Animation tipAnimation;
    public static int tipIndex;
    public static int tipTextId;
    public static int tipsRemaining;
    public static int totalScore;
    public static boolean touchDown;
    public static boolean touchHeld;
    public static boolean touchMode;
    public static ClickArea touchedArea;
    public static int trainingBase;
    public static boolean trainingPassed;
    public static boolean transitionActive;
    public static int transitionState;
    public static boolean trialFlag;
    public static boolean tutorialDone;
    public static int typedChars;
    public static int unlockId;
    public static boolean upsellPending;
    public static int visibleCount;
    public static boolean warningPlayed;
    public static int wheelAngle;
    public static int wheelStartX;
    public static int wheelStartXWide;
    public static int wideKeyWidth;
    public static int[] worldGradeHistory;
    public static byte[] worldGrades;
    public static int[][] worldLevelLists;
    public static Animation worldMarker;
    public static int[] worldScores;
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
    public static int[][] menuResources = { { 0, 0 }, { 0, 4 }, { 0, 5 }, { 0, 9 }, { 0, 10 }, { 0, 12 }, { 0, 13 }, { 0, 14 }, { 0, 15 }, { 0, 21 }, { 0, 23 }, { 0, 35 }, { 0, 36 }, { 0, 42 } };
    public static int[][] titleResources = menuResources;
    // commonResources: the sheets shared by menus and games.
    public static int[][] commonResources = { { 0, 0 }, { 0, 9 }, { 0, 10 }, { 0, 12 }, { 0, 14 }, { 0, 35 } };
    // gameResources: round result 9, time's up 10, the level name 8, the HUD clock (14, 3).
    public static int[][] gameResources = { { 0, 6 }, { 0, 7 }, { 0, 36 }, { 0, 42 }, { 0, 44 }, { 0, 45 }, { 14, 3 } };
    // trainingResources: the questionnaire 69.
    public static int[][] trainingResources = { { 0, 9 }, { 0, 10 }, { 0, 14 }, { 0, 29 }, { 0, 34 } };
    // Every game gets the sheets of all game screens (12 to 31, as their leave code frees them):
    // the game-to-screen table is kept elsewhere, and the placeholder sheets are small.
    static final int[][] GAME_SCREEN_RESOURCES = { { 14, 0 }, { 14, 1 }, { 0, 3 }, { 14, 2 }, { 14, 4 }, { 14, 9 }, { 14, 5 }, { 14, 7 }, { 14, 16 }, { 14, 8 }, { 14, 10 }, { 14, 11 }, { 0, 58 }, { 0, 60 }, { 14, 13 }, { 14, 22 } };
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
    public static String headerText = "";
    public static int lineHeight = 16;

    static final int BACKGROUND = 0x1C2C4C;
    static final int HIGHLIGHT = 0xFFE040;
    static String[] texts;
    static java.io.InputStream resourceIn;
    static byte[] dataSource;
    static int dataPos;
    static int[] bubbleLines;
    static int loadListIndex, loadEntry;

    public static int animLength(SpriteSheet sprite, int anim) {
        return sprite.animTicks(anim);
    }

    public static void clearScreen() {
        graphics.setClip(0, 0, 240, 400);
        graphics.setColor(BACKGROUND);
        graphics.fillRect(0, 0, 240, 400);
    }

    /** Draws animation anim of sprites[sprite] as it is at tick time; the animation loops. */
    public static void drawAnimFrame(int sprite, int anim, long time, int x, int y) {
        SpriteSheet s = sprites[sprite];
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
        graphics.fillRect(dx - 15, 267 + dy, 55, 75);
        graphics.setColor(0x704020);
        graphics.drawRect(dx - 15, 267 + dy, 54, 74);
    }

    public static void drawDimmedBackground() {
        drawGameBackground();
        dim();
    }

    public static void drawEdge(Graphics g, int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    /** Shows a tip prepared by drawMessage in the character's speech bubble. */
    public static void drawFormattedString(String msg, boolean flag) {
        showTextBox(msg, 0, 0, 80, 267, 150, 75, 0, 7);
        messageImage = null;
    }

    /** The game backdrop: the world's sheet if it is loaded, else the plain background. */
    public static void drawGameBackground() {
        clearScreen();
        SpriteSheet s = sprites[worldResourceIds[selectedWorld & 7]];
        if (s != null) s.drawFrame(graphics, 0, 0, 0, 0, 0, 0);
    }

    public static void drawMenuBackground(int layout) { drawScreenBackground(layout); }

    /** Lays a menu tip out for drawFormattedString. */
    public static void drawMessage(String text) {
        messageImage = text;
    }

    // The overlay darkens the frame under it.
    public static void drawOverlay(int type) {
        dim();
    }

    public static void drawPercent(int value, int y) { drawScore(value, y); }

    /**
     * GameFlow.drawBackground's backdrop: the box filled and crossed by a grid of size-pixel
     * tiles shifted by (ox, oy).
     */
    public static void drawRegion(Graphics g, int x, int y, int w, int h, int size, int ox, int oy, int d) {
        g.setClip(x, y, w, h);
        g.setColor(0x284070);
        g.fillRect(x, y, w, h);
        g.setColor(0x30508A);
        for (int i = x + ox % size - size; i < x + w; i += size) g.drawLine(i, y, i, y + h);
        for (int i = y + oy % size - size; i < y + h; i += size) g.drawLine(x, i, x + w, i);
        g.setClip(0, 0, 240, 400);
    }

    /** A number drawn big and centred at y (the score count-up of 69 and 70). */
    public static void drawScore(int value, int y) {
        drawText(String.valueOf(value), 120, y, 8208);
    }

    /** The background of a menu layout (the layout ids of initScreenAnimation). */
    public static void drawScreenBackground(int layout) {
        clearScreen();
        graphics.setColor(stageColors[layout & 7]);
        graphics.fillRect(0, 340, 240, 60);
        if (layout == 1 && sprites[5] != null) drawSprite(5, 0, 120, 150);
    }

    public static void drawScrollButton(int sprite, int frame, int x, int y) {
        drawSprite(sprite, frame, x, y);
    }

    // Copies no pixels: the placeholder art has none, so the spot is drawn in the current colour.
    public static void drawSegment(Graphics g, int srcRow, int x, int y, int srcCol) {
        g.fillRect(x, y, 1, 1);
    }

    /** Draws frame frame of sprites[sprite] at (x, y) in the sheet's current palette. */
    public static void drawSprite(int sprite, int frame, int x, int y) {
        sprites[sprite].drawFrame(graphics, frame, x, y, 0, 0, 0);
    }

    public static void drawSprite(int sprite, int frame, int x, int y, int palette) {
        sprites[sprite].setPalette(palette);
        drawSprite(sprite, frame, x, y);
    }

    public static void drawSpriteAt(int sprite, int frame, int x, int y) { drawSprite(sprite, frame, x, y); }

    public static void drawString(String text, int x, int y, int anchor) { drawText(text, x, y, anchor); }

    /**
     * Text anchors: 16 centres on x, else 32 ends at x, else it starts at x; y is the top. 2
     * draws in the highlight colour, else in the font's palette. 4096 is bold, 8192 large bold.
     */
    public static void drawText(String text, int x, int y, int anchor) {
        drawText(text, x, y, anchor, 10000);
    }

    /** As drawText, wrapped to maxWidth; each line is placed by the anchor. */
    public static void drawText(String text, int x, int y, int anchor, int maxWidth) {
        SpriteSheet font = sprites[0];
        int[] lines = font.wrap(text, maxWidth, anchor);
        font.drawLines(graphics, text, lines, x, y, 0, lines[0], textAnchor(anchor), anchor, (anchor & 2) != 0 ? HIGHLIGHT : -1);
    }

    public static void drawTextArea(String text, int x, int y, int w, int h, int a, int b) { drawTextBox(text, 0, 0, x, y, w, h, a, b); }

    public static void drawTextBox(String text, int x, int y, int w, int h, int a, int b) { drawTextBox(text, 0, 0, x, y, w, h, a, b); }

    /**
     * Wraps text to the box (x, y, w, h) and draws it clipped to the box from line p on. a is a
     * Graphics anchor inside the box (1 centred lines from the top, 3 centred both ways); b is
     * not needed by the placeholder font.
     */
    public static void drawTextBox(String text, int p, int q, int x, int y, int w, int h, int a, int b) {
        SpriteSheet font = sprites[0];
        int[] lines = font.wrap(text, w, 0);
        int tx = (a & Graphics.HCENTER) != 0 ? x + w / 2 : x;
        int ty = (a & Graphics.VCENTER) != 0 ? y + h / 2 : y;
        graphics.setClip(x, y, w, h);
        font.drawLines(graphics, text, lines, tx, ty, p, lines[0], a & (Graphics.HCENTER | Graphics.VCENTER), 0, -1);
        graphics.setClip(0, 0, 240, 400);
    }

    /** Writes hours:minutes:seconds into the placeholder of base; returns the text's width. */
    public static int drawTextPair(String base, String placeholder, int epoch, int tzOffset, int mode, boolean flag, int hours, int minutes, int seconds, boolean adjustTime) {
        String t = replace(base, placeholder, hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds);
        return stringWidth(t, 0);
    }

    /** A centred title line at y, on the game screens. */
    public static void drawTitle(String text, int y, boolean flag) {
        drawText(text, 120, y, 4112, 232);
    }

    /** The speech bubble's text typed so far, scrolled by textScroll inside its box. */
    public static void drawTyping() {
        SpriteSheet font = sprites[0];
        int shown = Math.min(typedChars, pendingDialog.length());
        int[] lines = new int[bubbleLines.length];
        System.arraycopy(bubbleLines, 0, lines, 0, lines.length);
        for (int i = 0; i < lines[0]; i++) {
            if (lines[1 + 2 * i] > shown) lines[0] = i;
            else if (lines[2 + 2 * i] > shown) lines[2 + 2 * i] = shown;
        }
        graphics.setClip(bubbleX, bubbleY, bubbleTextWidth, bubbleTextHeight);
        font.drawLines(graphics, pendingDialog, lines, bubbleX + bubbleTextWidth / 2, bubbleY - textScroll, 0, lines[0], Graphics.TOP | Graphics.HCENTER, 0, 0x202020);
        graphics.setClip(0, 0, 240, 400);
    }

    public static void drawWrappedBox(String text, int x, int y, int w, int h, int a, int b) { drawTextBox(text, 0, 0, x, y, w, h, a, b); }

    public static void drawWrappedString(String text, int x, int y, int anchor, int maxWidth) { drawText(text, x, y, anchor, maxWidth); }

    public static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) {
        g.fillTriangle(x1, y1, x2, y2, x3, y3);
    }

    /** Puts args[i] where the template says {i}. */
    public static String format(String template, String[] args) {
        for (int i = 0; i < args.length; i++) template = replace(template, "{" + i + "}", args[i]);
        return template;
    }

    /** value with at least fmt digits (zeros in front). */
    public static String formatScore(int value, int fmt) {
        String s = String.valueOf(value);
        while (s.length() < fmt) s = "0" + s;
        return s;
    }

    /** Drops a loaded resource: the sheet's image goes too, so holders can tell. */
    public static void freeResource(int group, int id) {
        int n = group == 14 ? 46 + id : id;
        if (sprites[n] != null) sprites[n].unload();
        sprites[n] = null;
    }

    /** Text id from /strings.txt (id=text lines, read once), or null if it has none. */
    public static String getText(int id) {
        if (texts == null) readTexts();
        return id >= 0 && id < texts.length ? texts[id] : null;
    }

    /** Loads the selected game's sheets that are not loaded yet. */
    public static void loadLevel() {
        int[][] list = levelResources[levelSelected];
        try {
            for (int i = 0; i < list.length; i++) {
                if (sprites[list[i][0] == 14 ? 46 + list[i][1] : list[i][1]] == null) loadResource(list[i][0], list[i][1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads are done at once, so only the open resource file is left to finish. */
    public static void loadPending() {
        try {
            if (resourceIn != null) resourceIn.close();
        } catch (java.io.IOException e) {
        }
        resourceIn = null;
    }

    /** Builds the sheet of pack group, index id (see sprites), in the world of resourceVariant. */
    public static void loadResource(int group, int id) throws Exception {
        int n = group == 14 ? 46 + id : id;
        sprites[n] = SpriteSheet.load(n, resourceVariant);
        if (n == 0) lineHeight = sprites[0].lineHeight(4112);
    }

    /** Height of text wrapped to maxWidth, as drawText(text, x, y, anchor, maxWidth) draws it. */
    public static int measureText(String text, int anchor, int maxWidth) {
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
            java.io.DataInputStream in = new java.io.DataInputStream(resourceIn);
            byte[] b = null;
            for (int i = 1; i <= index; i++) {
                b = new byte[in.readInt()];
                in.readFully(b);
            }
            return b;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The next 16-bit little-endian number of the data set by setDataSource. */
    public static int readInt() {
        int v = (dataSource[dataPos] & 255) | (dataSource[dataPos + 1] & 255) << 8;
        dataPos += 2;
        return v;
    }

    // Freed sheets are dropped from sprites at once; this hands their memory back.
    public static void releaseSprites() {
        System.gc();
    }

    /** Versus play goes on with the next round: the game's sheets come back. */
    public static void reloadVersusResources() {
        loadLevel();
    }

    /** s with every token replaced by value. */
    public static String replace(String s, String token, String value) {
        StringBuffer b = new StringBuffer();
        int from = 0;
        int at;
        while ((at = s.indexOf(token, from)) >= 0) {
            b.append(s.substring(from, at)).append(value);
            from = at + token.length();
        }
        return b.append(s.substring(from)).toString();
    }

    public static String replaceText(String s, String token, String value) { return replace(s, token, value); }

    /** A new dialog starts in a fresh bubble: the old one and its queued text are dropped. */
    public static void resetAnimations() {
        bubbleState = 0;
        bubbleTicks = 0;
        typedChars = 0;
        textScroll = 0;
        nextBubbleText = null;
    }

    public static void resetLoading() {
        loadStep = 0;
        loadStage = 0;
    }

    /** Stops the animation of the screen being left. */
    public static void resetMenuAnimation() {
        if (screenAnimation != null) screenAnimation.setAnim(-1, 1);
    }

    public static void restoreClip() {
        graphics.setClip(0, 0, 240, 400);
    }

    /** Scrolls the bubble's text by one pixel, up to its end. */
    public static void scrollText() {
        if (textScroll < textTotal) textScroll++;
    }

    public static void setDataSource(byte[] data) {
        dataSource = data;
        dataPos = 0;
    }

    public static void setHeader(int group, int id) { freeResource(group, id); }

    public static void setHeaderText(int textId) {
        headerText = getText(textId);
    }

    /** The description of the highlighted item goes into the bubble, once per change. */
    public static void setStatusText(String text) {
        if (text.equals(pendingDialog) || text.equals(nextBubbleText)) return;
        showTextBox(text, 0, 0, 80, 227, 90, 66, 0, 7);
    }

    /**
     * Puts text in the speech bubble with the box (x, y, w, h); drawHud opens it. While a bubble
     * is up (pendingDialog set) the text waits in nextBubble* until that one closes.
     */
    public static void showTextBox(String text, int a, int b, int x, int y, int w, int h, int style, int flags) {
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
        pendingDialog = text;
        bubbleX = x;
        bubbleY = y;
        bubbleTextWidth = w;
        bubbleTextHeight = h;
        bubbleLines = sprites[0].wrap(text, w, 0);
        textTotal = bubbleLines[0] * sprites[0].lineHeight(0);
        textScroll = 0;
        typedChars = 0;
        // About two seconds after the whole text has shown.
        bubbleHoldTicks = 40;
    }

    public static int stringWidth(String text, int font) {
        return sprites[0].textWidth(text, 0, text.length(), font);
    }

    public static void updateMenu(int layout, int delta) { animateMenu(layout, delta); }

    /**
     * Types two more characters of the bubble's text; lines below the box scroll it up, and
     * once all is typed a text taller than the box scrolls on to its end.
     */
    public static void updateTyping() {
        if (typedChars < pendingDialog.length()) {
            typedChars += 2;
            int h = sprites[0].lineHeight(0);
            for (int i = 0; i < bubbleLines[0]; i++) {
                if (bubbleLines[1 + 2 * i] < typedChars) textScroll = Math.max(textScroll, (i + 1) * h - bubbleTextHeight);
            }
        } else if (textTotal > bubbleTextHeight) {
            scrollText();
        }
    }

    static void readTexts() {
        try {
            java.io.InputStream in = GameState.class.getResourceAsStream("/strings.txt");
            java.io.DataInputStream din = new java.io.DataInputStream(in);
            byte[] data = new byte[in.available()];
            din.readFully(data);
            din.close();
            String all = new String(data, "UTF-8");
            java.util.Hashtable t = new java.util.Hashtable();
            int max = 0;
            int start = 0;
            while (start < all.length()) {
                int end = all.indexOf('\n', start);
                if (end < 0) end = all.length();
                String line = all.substring(start, end);
                start = end + 1;
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq < 0) continue;
                int id = Integer.parseInt(line.substring(0, eq).trim());
                // "\n" in the file is a line break.
                t.put(new Integer(id), replace(line.substring(eq + 1), "\\n", "\n"));
                max = Math.max(max, id);
            }
            texts = new String[max + 1];
            for (java.util.Enumeration e = t.keys(); e.hasMoreElements();) {
                Integer id = (Integer) e.nextElement();
                texts[id.intValue()] = (String) t.get(id);
            }
        } catch (java.io.IOException e) {
            texts = new String[0];
        }
    }

    // Centring (16) and right alignment (32) of the text anchors as Graphics anchors.
    static int textAnchor(int anchor) {
        if ((anchor & 16) != 0) return Graphics.TOP | Graphics.HCENTER;
        if ((anchor & 32) != 0) return Graphics.TOP | Graphics.RIGHT;
        return Graphics.TOP | Graphics.LEFT;
    }

    // Darkens the whole screen by half.
    static void dim() {
        int[] row = new int[240];
        for (int i = 0; i < 240; i++) row[i] = 0x80000000;
        graphics.setClip(0, 0, 240, 400);
        for (int y = 0; y < 400; y++) graphics.drawRGB(row, 0, 240, 0, y, 240, 1, true);
    }

    /**
     * One step of the loading screen 0: loads the next entry of preloadList, loadList,
     * extraLoadList, then sceneLoadList. progress counts the entries of loadList and
     * extraLoadList (progressMax), so it reaches progressMax - 1 when they are all in. Returns
     * true once every list is done.
     */
    public static boolean loadNextResource() {
        if (progress == -2) {
            progress = -1;
            loadListIndex = 0;
            loadEntry = 0;
        }
        int[][][] order = { preloadList, loadList, extraLoadList, sceneLoadList };
        while (loadListIndex < 4 && (order[loadListIndex] == null || loadEntry >= order[loadListIndex].length)) {
            loadListIndex++;
            loadEntry = 0;
        }
        if (loadListIndex == 4) return true;
        int[] entry = order[loadListIndex][loadEntry++];
        try {
            loadResource(entry[0], entry[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (loadListIndex == 1 || loadListIndex == 2) progress++;
        return false;
    }


    // ---- Sound and save data ----

    public static void clearHistory() { }
    public static void clearProgress() { }
    public static void clearStats() { }
    public static void exitGame(boolean flag) { }
    public static String getProfileDetails() { return ""; }
    public static String getProfileName() { return ""; }
    public static boolean isMusicPlaying(int track) { return false; }
    public static boolean isPerfectClaimed() { return false; }
    public static boolean isSoundPlaying(int id) { return false; }
    public static void playEffect(int id, int arg) { }
    public static void playMoveSound() { }
    public static void playMusic(int track, int loop) { }
    public static void playMusic(int track) { }
    public static void playShutdownMusic() { }
    public static void playSound(int id) { }
    public static byte readByte(byte[] data, int offset) { return 0; }
    public static int readIntAt(byte[] data, int offset) { return 0; }
    public static byte readSaveByte(byte[] data, int offset) { return 0; }
    public static int readSaveInt(byte[] data, int offset) { return 0; }
    public static int readSaveShort(byte[] data, int offset) { return 0; }
    public static void resetGame() { }
    public static void saveDemoRun() { }
    public static void saveGame(boolean flag) { }
    public static void savePerfect() { }
    public static void saveProgress() { }
    public static void saveResults() { }
    public static void saveStats() { }
    public static void stopMusic() { }
    public static void stopSound(int id) { }
    public static void writeByte(byte[] data, int offset, byte value) { }
    public static void writeIntAt(byte[] data, int offset, int value) { }
    public static void writeSaveByte(byte[] data, int offset, byte value) { }
    public static void writeSaveInt(byte[] data, int offset, int value) { }
    public static void writeSaveShort(byte[] data, int offset, int value) { }


    // ---- Frame loop, input, screen changes, menus and dialogs ----

    public static void addButton(int x, int y, int w, int h, int id) { }
    public static void addTouchArea(int x, int y, int w, int h, int id) { }
    public static void addTouchTarget(int x, int y, int w, int h, int id) { }
    public static void advance() { }
    public static void animateMenu(int layout, int deltaMs) { }
    public static void applySettings() { }
    public static void changeScreen(int screen) { }
    public static void changeState(int screen) { }
    public static void clearButtons() { }
    public static void clearTouchAreas() { }
    public static void clearTouchTargets() { }
    public static void closeMenu() { }
    public static void drawGameScreenBottom(int layout, int deltaMs) { }
    public static void drawMenu(boolean flag, int layout) { }
    public static void drawPauseMenu() { }
    public static void drawSoftKeys() { }
    public static void drawStatusBar(boolean flag, int layout) { }
    public static long elapsedFrames() { return 0L; }
    public static int getMenuKey() { return 0; }
    public static int getPressedKey() { return 0; }
    public static long getTicks() { return 0L; }
    public static int getTimeCount() { return 0; }
    public static void goBack() { }
    public static void gotoScreen(int screen) { }
    public static void highlightItem(int id) { }
    public static void initLevel() { }
    public static void initMenuLayout(int menuId, int layout, int a, int b, int c, int d) { }
    public static void initScreenAnimation(int layout) { }
    public static void initScreenMenu(int menuId, int[] items, int n) { }
    public static boolean isBusy() { return false; }
    public static boolean isKeyHeld(int key) { return false; }
    public static boolean isKeyPressed(int key) { return false; }
    public static boolean isKeyReleased(int key) { return false; }
    public static boolean isPointerOver(int px, int py, int x, int y) { return false; }
    public static boolean isScrollBackPressed() { return false; }
    public static boolean keyHeld(int key) { return false; }
    public static void layoutMenu(int menuId, int layout, int a, int b, int c, int d) { }
    public static void loadScreen(int screen) { }
    public static void openAbout() { }
    public static void openScreen(int screen) { }
    public static void pollInput() { }
    public static void prepareLoad() { }
    public static void prepareMenu(int layout) { }
    public static int random(int lo, int hi) { return 0; }
    public static int randomRange(int lo, int hi) { return 0; }
    public static int readDragKey() { return 0; }
    public static int readSelectKey() { return 0; }
    public static void renderMenu(boolean flag, int layout) { }
    public static void resetPointer() { }
    public static void resetSession() { }
    public static void resetTimers() { }
    public static void setAppState(int screen) { }
    public static void setScreen(int screen) { }
    public static void setSoftKeys(int left, int right) { }
    public static void setSoftkeys(int left, int right) { }
    public static void setTimer(int id, int ms) { }
    public static void setTouchPoint(int left, int right) { }
    public static void showDialog(int textId, int a, int x, int y, int w, int h, int style, int flags) { }
    public static void showInfo(int textId) { }
    public static void showMessage(String text, boolean flag) { }
    public static void showPopup(int textId, int a, int x, int y, int w, int h, int style, int flags) { }
    public static void showPopupText(String text, int x, int y, int w, int h, int style, int flags) { }
    public static void showResults() { }
    public static int[] shuffledRange(int lo, int hi, int count) { return null; }
    public static void startGame(int screen) { }
    public static void startLevel() { }
    public static boolean timerExpired(int id) { return false; }
    public static void updateInput(int delta) { }
    public static void updateTimer() { }


    // ---- Start-up, pause menu and dialog actions (issue 4) ----

    public static void drawRaceScreen() { }
    public static void finishIntro() { }
    public static void resetRound() { }


    // ---- Options, settings, help, about, links and other menu screens (issues 5 and 10) ----

    public static void drawHeader() { }
    public static void drawLinkScreen() { }
    public static void drawSelectionB() { }
    public static void drawSelectionC() { }
    public static void drawSetup() { }
    public static String getActivationCode() { return null; }
    public static void initFirstLinkScreen() { }
    public static void initLinkScreen() { }
    public static void initSecondLinkScreen() { }
    public static void initSelectionB() { }
    public static void initSelectionC() { }
    public static void initSettings() { }
    public static void updateSelectionB() { }
    public static void updateSelectionC() { }


    // ---- Game session: choosing, results, unlocks and world 7 (issue 6) ----

    public static void computeResult() { }
    public static void drawDemo() { }
    public static void drawMainMenu() { }
    public static void drawSelectionScreen() { }
    public static void drawVersusOverlay() { }
    public static void drawWorldSelect() { }
    public static boolean hasUnlock() { return false; }
    public static boolean hidesAccuracy() { return false; }
    public static void initMainMenu() { }
    public static void initWorldMenu() { }
    public static void initWorldSelect() { }
    public static boolean isGameNew(int saveSlot) { return false; }
    public static boolean isZoneNew(int zone) { return false; }
    public static void prepareTraining(int arg) { }
    public static void prepareVersus() { }
    public static int saveIndexOf(int game) { return 0; }
    public static void startDemo() { }
    public static void unlockAchievement() { }
    public static void updateDemo() { }
    public static void updateProgress(int kind) { }
    public static boolean zoneCompleted(int zone) { return false; }
    public static int zoneSaveIndex() { return 0; }


    // ---- Mini-games on screens 12 to 23 (issue 7) ----

    public static int cosFixed(int angle) { return 0; }
    public static void initClockHands() { }
    public static void layoutPads() { }
    public static int sin(int angle) { return 0; }


    // ---- Mini-games on screens 24 to 31 (issue 8) ----

    public static boolean checkCards() { return false; }
    public static void drawScoreStats() { }
    public static void drawTimeStats() { }
    public static void layoutCardButtons() { }
    public static void layoutGuessButtons() { }
    public static void layoutSnakeButtons() { }


    // ---- Test, quiz and training (issue 9) ----

    public static void applyReward() { }
    public static int categoryScore(int category) { return 0; }
    public static void drawCharacterState() { }
    public static void finishQuiz() { }
    public static int getBestResultType() { return 0; }
    public static int[] getQuizResult() { return null; }
    public static boolean hasEvent(int trigger) { return false; }
    public static boolean hasStageEvent(int stage) { return false; }
    public static void initHistory() { }
    public static void initQuestions() { }
    public static boolean isLevelUnlocked() { return false; }
    public static boolean isQuizComplete() { return false; }
    public static boolean isRestrictedMode() { return false; }
    public static boolean isTutorial() { return false; }
    public static void resetAll() { }
    public static void resetScoreBar() { }
    public static void setResultMessage(int textId, int arg) { }
    public static void updateAchievements() { }
    public static void updateIntro() { }


    // ---- Screens that no code enters (1, 8, 25, 38-52, 86, 88): plainest form ----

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





    public GameState() {
        super(false);
    }

    public void run() {
    }
}
