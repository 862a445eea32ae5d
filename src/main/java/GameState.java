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
    public static int[][] commonResources;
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
    public static int[][] gameResources;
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
    public static String headerText;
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
    public static int[][][] levelResources;
    public static int[][] levelScores;
    public static int[] levelScreens;
    public static int levelSelected;
    public static boolean levelStarted;
    public static int[][] levelTimeTable;
    public static int[][] levelTimingWindows;
    public static int[] levelTitles;
    public static int lineCount;
    public static int lineHeight;
    public static int[][] lineShapes;
    public static int lineTypes;
    public static int[][] lines;
    public static boolean linesDone;
    public static int linesPerPage;
    public static Object linkConfig;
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
    public static int[][] logoResources;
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
    public static int[][] menuResources;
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
    public static int[] palette;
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
    public static SpriteSheet[] sprites;
    public static int[] stageColors;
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
    public static int[][] titleResources;
    public static int totalScore;
    public static boolean touchDown;
    public static boolean touchHeld;
    public static boolean touchMode;
    public static ClickArea touchedArea;
    public static int trainingBase;
    public static boolean trainingPassed;
    public static int[][] trainingResources;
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
    public static int[] worldResourceIds;
    public static int[] worldScores;
    public static int worldSlot;
    public static int worstScore;
    public static int worstWorld;

    // ---- Graphics, sprites, text and resources ----

    public static int animLength(SpriteSheet sprite, int anim) { return 0; }
    public static void clearScreen() { }
    public static void drawAnimFrame(int sprite, int anim, long time, int x, int y) { }
    public static void drawAnimated(int sprite, int anim, long time, int x, int y) { }
    public static void drawAnimatedSprite(int sprite, int anim, long time, int x, int y) { }
    public static void drawBackground() { }
    public static void drawBackground(boolean flag, int dx, int dy) { }
    public static void drawBgStripsAt(boolean flag, int dx, int dy) { }
    public static void drawDimmedBackground() { }
    public static void drawEdge(Graphics g, int x1, int y1, int x2, int y2) { }
    public static void drawFormattedString(String msg, boolean flag) { }
    public static void drawGameBackground() { }
    public static void drawMenuBackground(int layout) { }
    public static void drawMessage(String text) { }
    public static void drawOverlay(int type) { }
    public static void drawPercent(int value, int y) { }
    public static void drawRegion(Graphics g, int x, int y, int w, int h, int a, int b, int c, int d) { }
    public static void drawScore(int value, int y) { }
    public static void drawScreenBackground(int layout) { }
    public static void drawScrollButton(int a, int b, int c, int d) { }
    public static void drawSegment(Graphics g, int srcRow, int x, int y, int srcCol) { }
    public static void drawSprite(int sprite, int frame, int x, int y) { }
    public static void drawSprite(int sprite, int frame, int x, int y, int palette) { }
    public static void drawSpriteAt(int sprite, int frame, int x, int y) { }
    public static void drawString(String text, int x, int y, int anchor) { }
    public static void drawText(String text, int x, int y, int anchor) { }
    public static void drawText(String text, int x, int y, int anchor, int maxWidth) { }
    public static void drawTextArea(String text, int x, int y, int w, int h, int a, int b) { }
    public static void drawTextBox(String text, int x, int y, int w, int h, int a, int b) { }
    public static void drawTextBox(String text, int p, int q, int x, int y, int w, int h, int a, int b) { }
    public static int drawTextPair(String base, String placeholder, int epoch, int tzOffset, int mode, boolean flag, int hours, int minutes, int seconds, boolean adjustTime) { return 0; }
    public static void drawTitle(String text, int y, boolean flag) { }
    public static void drawTyping() { }
    public static void drawWrappedBox(String text, int x, int y, int w, int h, int a, int b) { }
    public static void drawWrappedString(String text, int x, int y, int anchor, int maxWidth) { }
    public static void fillTriangle(Graphics g, int x1, int y1, int x2, int y2, int x3, int y3) { }
    public static String format(String template, String[] args) { return ""; }
    public static String formatScore(int value, int fmt) { return ""; }
    public static void freeResource(int group, int id) { }
    public static String getText(int id) { return ""; }
    public static void loadLevel() { }
    public static void loadPending() { }
    public static void loadResource(int group, int id) { }
    public static int measureText(String text, int anchor, int maxWidth) { return 0; }
    public static void openResource(String path) { }
    public static byte[] readBytes(int index) { return null; }
    public static int readInt() { return 0; }
    public static void releaseSprites() { }
    public static void reloadVersusResources() { }
    public static String replace(String s, String token, String value) { return ""; }
    public static String replaceText(String s, String token, String value) { return ""; }
    public static void resetAnimations() { }
    public static void resetLoading() { }
    public static void resetMenuAnimation() { }
    public static void restoreClip() { }
    public static void scrollText() { }
    public static void setDataSource(byte[] data) { }
    public static void setHeader(int group, int id) { }
    public static void setHeaderText(int textId) { }
    public static void setStatusText(String text) { }
    public static void showTextBox(String text, int a, int b, int x, int y, int w, int h, int style, int flags) { }
    public static int stringWidth(String text, int font) { return 0; }
    public static void updateMenu(int layout, int delta) { }
    public static void updateTyping() { }


    // ---- Sound and save data ----

    public static void clearHistory() { }
    public static void clearProgress() { }
    public static void clearStats() { }
    public static void exitGame(boolean flag) { }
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
    // category chart of the test result, so 90 shows that chart at rest.
    public static void drawLinkScreen() {
        drawGameBackground();
        GameFlow.drawTitleText(true, screen == 90 ? 663 : 662);
        drawBgStripsAt(false, 0, 0);
        if (screen == 90) {
            for (int i = 0; i < 6; i++) {
                // Heights compress as on the result chart: above 100 by a third, above 400 by a tenth.
                int height = categoryScore(i) / 10;
                if (height > 400) {
                    height = 100 + (height - 400) / 10 + 100;
                } else if (height > 100) {
                    height = 100 + (height - 100) / 3;
                }
                int x = 32 + i * 37;
                graphics.setColor(stageColors[i]);
                graphics.fillRect(x - 10, 260 - height / 2, 20, height / 2);
                drawText(formatScore(categoryScore(i), digitFormat), x, 260 - height / 2 - 20, 17);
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
        drawMenuBackground(19);
        GameFlow.drawTitleText(true, -1);
        for (int i = 0; i < routeLen; i++) {
            String label = getText(tileData[i] & 0x0FFFFFFF);
            drawString(label == null ? "null" : label, 120, 51 + i * 45, 16);
        }
        GameScreens.drawHud();
    }

    // Draw step of 85 and 89: a box by each toggle, filled while it is on. updateMenuState
    // switches the flags without saving, so they are kept here, the one step of 85 outside it:
    // 1 on, 2 off, 0 never chosen.
    public static void drawSetup() {
        graphics.setColor(16777215);
        for (int i = 0; i < routeLen; i++) {
            int id = tileData[i] & 0x0FFFFFFF;
            if (id == 201 || id == 917) {
                int y = 70 + i * 45 + 15;
                graphics.drawRect(180, y, 14, 14);
                if (id == 201 ? musicEnabled : soundEnabled) {
                    graphics.fillRect(183, y + 3, 9, 9);
                }
            }
        }
        byte music = (byte) (musicEnabled ? 1 : 2);
        byte effects = (byte) (soundEnabled ? 1 : 2);
        if (saveData[1681] != music || saveData[1682] != effects) {
            saveData[1681] = music;
            saveData[1682] = effects;
            saveGame(true);
        }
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
        setTouchPoint(-1, 0);
        pointerActionPending = false;
    }

    // The same back target and soft key as refreshState gives 76.
    public static void initSecondLinkScreen() {
        clearTouchTargets();
        addTouchTarget(0, 364, 50, 36, 201);
        setTouchPoint(-1, 0);
        pointerActionPending = false;
    }

    // Settings reached from the options menu: the list and toggles of 85, in the menu's look.
    public static void initSelectionB() {
        GameFlow.drawRoute(3, settingsMenuItems, 7);
        GameFlow.markItemDone(927, true);
        resetMenuAnimation();
        initScreenAnimation(11);
        initMenuLayout(3, 11, 1, 7, 0, 2);
        initSettings();
    }

    // Set up as enterMenu sets up 73. Restricted mode flags 72 and 68 as the main menu does.
    public static void initSelectionC() {
        GameFlow.drawRoute(6, playMenuItems, 3);
        if (isLevelUnlocked()) {
            GameFlow.markItemDone(72, false);
            GameFlow.markItemDone(68, false);
        }
        clearTouchAreas();
        prepareMenu(19);
        layoutMenu(6, 19, 1, 7, 0, 2);
        resetPointer();
        for (int i = 0; i < routeLen; i++) {
            addTouchArea(43, 44 + i * 45, 160, 40, i);
        }
        itemAnimating = false;
        selectAnim = null;
        pointerActionPending = false;
        setTouchPoint(-1, 0);
    }

    // refreshState 85 has built the list: each entry gets a touch area with its index as id, at
    // the pitch of the options menu, and the back soft key updateMenuState answers.
    public static void initSettings() {
        clearTouchAreas();
        for (int i = 0; i < routeLen; i++) {
            addTouchArea(37, 70 + i * 45, 165, 45, i);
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
        if (touchedArea != null && touchedArea.id < 201) {
            selectedItem = touchedArea.id;
        }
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
        if (isKeyReleased(5) || isKeyReleased(11) || isKeyReleased(18) || (itemAnimating && selectAnim != null && selectAnim.isFinished() && touchedArea != null && touchedArea.id < 201)) {
            itemAnimating = false;
            selectAnim = null;
            touchedArea = null;
            startPlayChoice(tileData[selectedItem] & 0x0FFFFFFF);
        }
        if (isKeyReleased(19) || (softKeyPressed && rightSoftKey != null && rightSoftKey.isFinished())) {
            softKeyPressed = false;
            rightSoftKey = null;
            resetPointer();
            goBack();
        }
    }

    // Update of 76 and 78: back, by soft key or target 201, returns to the main menu.
    public static void updateLinkPage() {
        if (isKeyReleased(19) || (softKeyPressed && rightSoftKey != null && rightSoftKey.isFinished())
                || (touchedArea != null && touchedArea.id == 201 && pointerUp)) {
            softKeyPressed = false;
            rightSoftKey = null;
            touchedArea = null;
            pointerActionPending = false;
            setScreen(2);
        }
    }

    // Update of 90 and 91.
    public static void updateLinkScreen() {
        if (isKeyReleased(19) || (softKeyPressed && rightSoftKey != null && rightSoftKey.isFinished())) {
            softKeyPressed = false;
            rightSoftKey = null;
            resetPointer();
            goBack();
        }
    }

    // Update of 74. Its set-up showed the notice and chose the result texts (ClickArea.
    // chooseResultText); each confirm shows the next of them (phase 1-3), then the main menu.
    public static void updateNotice() {
        if (isKeyPressed(5) || isKeyPressed(11) || (touchedArea != null && touchedArea.id == 207 && pointerUp)) {
            touchedArea = null;
            pointerActionPending = false;
            playSound(26);
            phase++;
            if (phase <= 3) {
                showDialog(phase == 1 ? resultTextId : phase == 2 ? statTextId : tipTextId, 0, 80, 115, 145, 90, 0, 7);
            } else {
                resumeMusic = true;
                canShowTip = true;
                setScreen(2);
                slideOffset = -280;
            }
        }
    }

    private static String helpText(int part) {
        int page = tableIndex - entryTable.length;
        int id;
        if (page >= 0) {
            id = helpPages[page][part];
        } else if (part == 0) {
            id = Levels.titleIds[infoLevel];
        } else {
            id = 264 + infoLevel;
        }
        String text = getText(id);
        return text == null ? "null" : text;
    }

    // The main menu's choices 72, 68 and 37 (GameFlow.updateRound), here reachable by touch.
    private static void startPlayChoice(int item) {
        if (item == 72 && !isLevelUnlocked()) {
            playSound(26);
            playMode = 0;
            changeScreen(5);
        } else if (item == 68 && !isLevelUnlocked()) {
            playSound(26);
            playMode = 2;
            selectedWorld = 7;
            changeScreen(4);
        } else if (item == 37) {
            playSound(26);
            int idx;
            do {
                selectedWorld = randomRange(0, 6);
                idx = randomRange(0, saveData[418] < 25 ? (saveData[418] - 1) / 6 + 1 : 5);
            } while (saveData[578 + selectedWorld * 5 + idx] != 2);
            levelSelected = entryTable[selectedWorld][(idx << 1) + 1];
            difficulty = randomRange(0, 2);
            loadResource(0, 42);
            mode = 3;
            loadScreen(0);
            playMode = 4;
            slideOffset = 0;
        }
    }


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
