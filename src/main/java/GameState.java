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
    public static int[] infoMenuItems;
    public static int infoMode;
    public static int inputTimeout;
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
    public static int[] optionsMenuItems;
    public static int outcomeTimer;
    public static int outcomeType;
    public static int overlayType;
    public static boolean overlayVisible;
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

    // Angles run 0..23 per turn (15 degrees a unit), enough for the 60-degree pads of screen 22
    // and the 30-degree stones of screen 67. sin and cosFixed are 8.8 fixed point.
    public static int angleFull = 24;
    public static int angleQuarter = 6;
    public static int angleStep = 4;
    public static int fixedRounding = 1;
    private static final int[] SINE = {0, 66, 128, 181, 222, 247, 256};
    // Screen 17: the first touch box starts 10 px left of the item at x 40, as itemTouchY is
    // itemY - 10; below speed 33 the rows are 80 apart unless a faster round left 82.
    public static int itemTouchX = 30;
    public static int itemStep = 80;
    // Screen 22: one tone per pad.
    public static int[] padSounds = {18, 19, 20, 21, 22, 23};

    public static int cosFixed(int angle) { return sin(angleQuarter - angle); }

    // Screen 22 is laid out by refreshState and loadPuzzle; the pads keep no other round state.
    public static void initClockHands() { }

    public static void layoutPads() {
        layoutDirty = false;
        if (contentVisible) setHeader(0, 45);
        // The pads are 80 px apart on their circle, so 60 px boxes round each one stay apart.
        for (int i = 0; i < 6; i++) {
            addButton(pads[i].x - 30, pads[i].y - 30, 60, 60, i);
        }
        setSoftkeys(25, -1);
    }

    public static int sin(int angle) {
        angle %= angleFull;
        if (angle < 0) angle += angleFull;
        int q = angle % angleQuarter;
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
        if (layoutDirty) ClickArea.layoutStageButtons();
        if (needsInit) {
            GameFlow.updateSpeed();
            ClickArea.setupBoard();
            needsInit = false;
        }
        updateTimer();
        GameFlow.updateElapsed();
        if (gameResult != 0) {
            changeScreen(9);
        } else {
            int digit = -1;
            for (int i = 0; i <= 9; i++) {
                if (isKeyPressed(6 + i)) digit = i;
            }
            if (touchedArea != null && touchedArea.id < 201 && pointerUp) {
                digit = touchedArea.id;
                touchedArea = null;
            }
            if (digit != -1) {
                enteredValue = enteredValue * 10 + digit;
                enteredCount++;
                if (enteredCount >= answerLength) {
                    gameResult = enteredValue == boardNumber ? 1 : -1;
                }
            }
        }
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
            flagG = false;
            needsInit = false;
        }
        updateTimer();
        if (phase == 1) {
            GameFlow.updateElapsed();
            if (gameResult != 0) {
                changeScreen(9);
            } else if (touchedArea != null && touchedArea.id == 1 && (pointerUp || touchHeld)) {
                if (pointerUp) {
                    listSelected = lineAt(releaseX, releaseY);
                    if (listSelected != -1) pickLine(releaseX, releaseY);
                } else {
                    listSelected = lineAt(pointerX, pointerY);
                }
            } else if (isKeyPressed(10) || isKeyPressed(3)) {
                listSelected = listSelected <= 0 ? lineCount - 1 : listSelected - 1;
            } else if (isKeyPressed(12) || isKeyPressed(4)) {
                listSelected = (listSelected + 1) % lineCount;
            } else if ((isKeyPressed(11) || isKeyPressed(5)) && listSelected != -1) {
                int[] s = lineShapes[lines[listSelected][2]];
                pickLine(lines[listSelected][0] + (s[8] + s[10]) / 2, lines[listSelected][1] + (s[9] + s[11]) / 2);
            }
        }
        if (GameFlow.isTimeUp()) changeScreen(10);
    }

    // The topmost line passing within 10 px of (px, py), or -1. A line's segment is its shape's
    // frame data 8-11 from its position.
    private static int lineAt(int px, int py) {
        for (int i = lineCount - 1; i >= 0; i--) {
            int[] s = lineShapes[lines[i][2]];
            int ax = lines[i][0] + s[8];
            int ay = lines[i][1] + s[9];
            int dx = s[10] - s[8];
            int dy = s[11] - s[9];
            // t is the nearest point's place along the segment, 0..256.
            long t = ((long) (px - ax) * dx + (long) (py - ay) * dy) * 256 / ((long) dx * dx + (long) dy * dy);
            if (t < 0) t = 0;
            if (t > 256) t = 256;
            long ex = ax + dx * t / 256 - px;
            long ey = ay + dy * t / 256 - py;
            if (ex * ex + ey * ey <= 100) return i;
        }
        return -1;
    }

    // Judges the highlighted line and marks the pick at (x, y).
    private static void pickLine(int x, int y) {
        listX = x;
        listY = y;
        flagG = true;
        gameResult = listSelected == 0 ? 1 : -1;
    }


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
