/*
 * Holds the per-frame update and draw routines of a menu-driven game, plus a small pool of Ball
 * objects. The pool moves balls between a free Vector and an active Vector: acquire takes from the
 * free one, updateAll updates the active balls and then returns those no longer active, and
 * release and releaseAll put balls back. The static routines talk to each other only through
 * static fields on GameState, such as touchedArea, selectedItem, pointerActionPending,
 * softKeyPressed, layoutDirty, quizState, bubbleState and bubbleTicks. Many inputs wait until
 * drawHud has put bubbleState at 2 with bubbleTicks above 2, and many menus rebuild their touch
 * areas while layoutDirty is set. The player name, choice and birth date sit at fixed offsets of
 * saveData, each flagged by a bit of saveData[1041].
 */
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Mixes an instance Ball pool with static screen routines; the pool fields are used by the
 * instance methods, and the rest is static.
 */
public final class GameScreens {
    /**
     * Balls waiting to be handed out; acquire takes index 0 and release appends, so balls are
     * reused in first-in, first-out order.
     */
    private Vector freeBalls;
    /**
     * Balls in use, in acquire order; public, so getBall and outside code index into it, and
     * indexes shift whenever release removes an entry.
     */
    public Vector activeBalls;
    /**
     * Type stamped on every ball this pool hands out; acquire passes it to Ball.init.
     */
    private int ballType;
    /**
     * Number of balls created up front; no code here adds balls later, so at most this many can be
     * active at once.
     */
    private int capacity;

    /**
     * Stores the type and size and builds the pool at once, so the Vectors exist before acquire is
     * called.
     */
    public GameScreens(int type, int capacity) {
        this.ballType = type;
        this.capacity = capacity;
        initPool();
    }

    /**
     * Creates both Vectors with room for capacity elements and fills the free one with capacity
     * new Balls; the active one starts empty, and with capacity 0 both stay empty.
     */
    private void initPool() {
        this.freeBalls = new Vector(capacity);
        this.activeBalls = new Vector(capacity);

        for (int i = 0; i < capacity; i++) {
            Ball ball = new Ball();
            freeBalls.addElement(ball);
        }
    }

    // Takes the first free ball from the pool and makes it active
    public final Ball acquire(int x, int y, int mass, int size) {
        // Needs at least one free ball: elementAt(0) on an empty Vector throws
        // ArrayIndexOutOfBoundsException, so callers keep active balls below capacity.
        Ball ball = (Ball) freeBalls.elementAt(0);
        freeBalls.removeElementAt(0);
        activeBalls.addElement(ball);
        // reset runs before the fields are set, so whatever it restores is overwritten by the
        // values written below.
        ball.reset();

        ball.type = ballType;
        ball.active = true;
        ball.age = 0;
        // init receives the pool's type plus position, mass and size, after active and age have
        // been set.
        ball.init(ballType, x, y, mass, size);
        return ball;
    }

    /**
     * Searches the active balls with Ball.equals and moves the first match to the free list,
     * marking it inactive; a ball not found among the active ones is ignored. The search is linear
     * in the number of active balls.
     */
    private void release(Ball ball) {
        for (int i = 0; i < activeBalls.size(); i++) {
            Ball candidate = (Ball) activeBalls.elementAt(i);
            if (candidate.equals(ball)) {
                freeBalls.addElement(ball);
                candidate.active = false;
                activeBalls.removeElementAt(i);
                return;
            }
        }
    }

    public final void releaseAll() {
        // Walks from the end because release removes by index; walking forward would skip the ball
        // that slides into the removed slot.
        for (int i = activeBalls.size() - 1; i >= 0; i--) {
            release((Ball) activeBalls.elementAt(i));
        }
    }

    // Updates every active ball and returns the inactive ones to the pool
    public final void updateAll() {
        // The first pass only updates, so indexes stay stable while balls may set active to false
        // during update.
        for (int i = 0; i < activeBalls.size(); i++) {
            Ball ball = (Ball) activeBalls.elementAt(i);
            ball.update();
        }

        // The second pass walks backwards so removals by release do not shift balls not yet
        // visited.
        for (int i = activeBalls.size() - 1; i >= 0; i--) {
            Ball ball = (Ball) activeBalls.elementAt(i);
            if (!ball.active) {
                release(ball);
            }
        }
    }

    /**
     * Returns null for an index at or beyond the active count, so callers can loop until null.
     */
    public final Ball getBall(int index) {
        if (index >= activeBalls.size()) {
            return null;
        }
        return (Ball) activeBalls.elementAt(index);
    }

    /**
     * Calls refresh on each active ball in order without removing any, unlike updateAll.
     */
    public final void refreshAll() {
        for (int i = 0; i < activeBalls.size(); i++) {
            Ball ball = (Ball) activeBalls.elementAt(i);
            ball.refresh();
        }
    }

    /**
     * Builds no pool: both Vectors stay null, so the pool methods need the two-argument
     * constructor.
     */
    public GameScreens() {
    }

    /**
     * Per-frame input for an entry browser. The position is the pair tableIndex and entryIndex:
     * tableIndex below entryTable.length picks a row whose slots come in pairs, so a row of length
     * n holds n/2 entries, and values from entryTable.length up to entryTable.length + 5 are six
     * extra pages with no entries. Previous and next keys or touch arrows walk this sequence with
     * wraparound, scroll keys move scrollOffset, and the entry's odd slot becomes infoLevel before
     * menu 21 is drawn.
     */
    public static void processKeys() {

        // Key 19 released, or the right soft key's animation finished after a press, goes back;
        // slideOffset -280 makes drawHud start closing any shown bubble on its next call.
        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            GameState.goBack();
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
            GameState.slideOffset = -280;
        } else {
            // With infoMode 1 the entry cannot change; scrolling below still works.
            if (GameState.infoMode != 1) {
                // Touch area ids from 201 upwards are not list rows, so they leave no row
                // selected.
                if (GameState.touchedArea == null || GameState.touchedArea.id >= 201) {
                    GameState.selectedItem = -1;
                } else {
                    GameState.selectedItem = GameState.touchedArea.id;
                }

                // A directional key forces selectedItem to 0 so the tileData lookups below do not
                // index with -1.
                if (GameState.isKeyPressed(10) || GameState.isKeyPressed(3) || GameState.isKeyPressed(12) || GameState.isKeyPressed(4)) {
                    GameState.selectedItem = 0;
                }

                if (GameState.isKeyPressed(10) || GameState.isKeyPressed(3) || GameState.isKeyPressed(12) || GameState.isKeyPressed(4) || (GameState.pointerActionPending && GameState.touchedArea != null && GameState.selectedItem >= 0)) {
                    GameState.pointerActionPending = false;
                    // Keys 10 and 3, or a touch on the item whose tileData low 28 bits equal 205,
                    // step back; 268435455 is the same 0x0FFFFFFF mask used in the other menus.
                    if (GameState.isKeyPressed(10) || GameState.isKeyPressed(3) || (GameState.touchedArea != null && (GameState.tileData[GameState.selectedItem] & 268435455) == 205)) {
                        // Inside a row stepping back only lowers entryIndex; at the first entry
                        // the row changes instead.
                        if (GameState.entryIndex > 0) {
                            GameState.entryIndex--;
                        } else {
                            int length = GameState.entryTable.length;
                            // From row 0 the previous position is the last extra page,
                            // entryTable.length + 5.
                            if (GameState.tableIndex == 0) {
                                GameState.tableIndex = length + 5;
                            } else {
                                GameState.tableIndex--;
                            }
                            if (GameState.tableIndex < GameState.entryTable.length) {
                                // entryIndex is 0 here, so this yields the last entry of the new
                                // row: a row of length 8 has 4 entries and (0 + 4 - 1) % 4 = 3. On
                                // extra pages entryIndex is left alone.
                                GameState.entryIndex = (GameState.entryIndex + (GameState.entryTable[GameState.tableIndex].length / 2) - 1) % (GameState.entryTable[GameState.tableIndex].length / 2);
                            }
                        }
                        GameState.playSound(16);
                        // Changing entry resets scrolling to the top.
                        GameState.scrollOffset = 0;
                    } else if (GameState.isKeyPressed(12) || GameState.isKeyPressed(4) || (GameState.touchedArea != null && (GameState.tileData[GameState.selectedItem] & 268435455) == 206)) {

                        // Forward order runs through every entry of every row, then the six extra
                        // pages, then back to row 0.
                        if (GameState.tableIndex == GameState.entryTable.length + 5) {
                            GameState.tableIndex = 0;
                        } else if (GameState.tableIndex >= GameState.entryTable.length) {
                            // An extra page has a single position, so entryIndex restarts at 0.
                            GameState.tableIndex++;
                            GameState.entryIndex = 0;
                        } else if (GameState.entryIndex < GameState.entryTable[GameState.tableIndex].length / 2 - 1) {
                            GameState.entryIndex++;
                        } else {
                            int length = GameState.entryTable.length;
                            GameState.entryIndex = 0;
                            // After the last entry of the last row the next position is the first
                            // extra page, not row 0: with 4 rows, row 3 moves on to tableIndex 4.
                            if ((GameState.tableIndex + 1) % length == 0) {
                                GameState.tableIndex = length;
                            } else {
                                GameState.tableIndex = (GameState.tableIndex + 1) % length;
                            }
                        }
                        GameState.playSound(16);
                        GameState.scrollOffset = 0;
                    }
                    // Clearing touchedArea stops the same tap from acting again on the next call.
                    GameState.touchedArea = null;
                }

            }

            // Touch area 203 scrolls on a tap but not while touchHeld is set; area 204 below works
            // the same way upwards.
            if (GameState.isKeyPressed(14) || GameState.isKeyPressed(2) || (GameState.touchedArea != null && GameState.touchedArea.id == 203 && !GameState.touchHeld)) {
                // A step down is allowed while more than 11 lines remain past scrollOffset: with
                // 15 lines, scrollOffset can reach 4 and no further.
                if (GameState.textLineCount - 11 - GameState.scrollOffset > 0) {
                    GameState.playSound(16);
                    GameState.scrollOffset++;
                }
                GameState.touchedArea = null;
            }

            if (GameState.isKeyPressed(8) || GameState.isKeyPressed(1) || (GameState.touchedArea != null && GameState.touchedArea.id == 204 && !GameState.touchHeld)) {
                // Scrolling up stops at offset 0.
                if (GameState.scrollOffset > 0) {
                    GameState.playSound(16);
                    GameState.scrollOffset--;
                }
                GameState.touchedArea = null;
            }
            // On the extra pages infoLevel is left unchanged, because those indexes are outside
            // entryTable.
            if (GameState.tableIndex < GameState.entryTable.length) {
                GameState.infoLevel = GameState.entryTable[GameState.tableIndex][(GameState.entryIndex << 1) + 1];
            }
            // Menu 21 is drawn and animated after all state changes, so the frame shows this
            // call's input.
            GameState.renderMenu(true, 21);
            GameState.animateMenu(21, GameState.frameDelta);
        }

    }

    /**
     * Builds the main menu that updateMainMenu drives: fills the route from listMenuItems, passes
     * item 640 to markItemDone with false while extras are locked, then replaces the touch areas
     * with one 160x40 area per route entry, 45 px apart from y 44, each with its row index as id.
     * Clearing layoutDirty means updateMainMenu calls this once per layout.
     */
    public static void enterMenu() {
        GameFlow.drawRoute(5, GameState.listMenuItems, 3);
        if (!GameState.extrasUnlocked) {
            GameFlow.markItemDone(640, false);
        }
        // Old touch areas go first, or ids from the previous screen would still match.
        GameState.clearTouchAreas();
        GameState.prepareMenu(19);

        GameState.layoutMenu(5, 19, 1, 7, 0, 2);
        GameState.resetPointer();

        for (int i = 0; i < GameState.routeLen; i++) {
            // Row i gets id i, which updateMainMenu copies into selectedItem and uses to index
            // tileData.
            GameState.addTouchArea(43, 44 + (i * 45), 160, 40, i);
        }
        GameState.layoutDirty = false;
        if (GameState.extrasUnlocked) {
            GameState.extrasVisible = true;
        }
        // Drops a tap left pending from the previous screen so it does not select a row here.
        GameState.pointerActionPending = false;

    }

    /**
     * Rebuilds playerName from save data, the reverse of saveName: when the 1 bit of
     * saveData[1041] is set it reads up to six bytes from offset 1022 and stops at the first -1.
     * The bytes of A, B and C followed by -1 give a three-character name; with the bit clear the
     * name stays empty.
     */
    public static void buildNameText() {
        GameState.playerName = "";
        if ((GameState.saveData[1041] & 1) == 1) {
            for (int i = 0; i < 6; i++) {
                if (GameState.saveData[i + 1022] == -1) {
                    break;
                }
                GameState.playerName += (char) GameState.saveData[i + 1022];
            }
        }

    }

    /**
     * Counts days for each date from the start of the earlier year, then subtracts, so the result
     * is positive when the first date is later. Each count adds 365 or 366 per whole year from
     * that start, then daysInMonth for months 1 through the given month (the loop runs month
     * times), then the day. For two dates in the same year the year loops add nothing.
     */
    public static int daysBetween(int year1, int month1, int day1, int year2, int month2, int day2) {
        int d1 = 0;
        // Both counts start from the smaller year, so the year loops stay short and the two totals
        // share one origin.
        int start = Math.min(year1, year2);
        for (int i = start; i < year1; i++) {
            if (isLeapYear(i)) {
                d1 += 366;
            } else {
                d1 += 365;
            }
        }
        for (int i = 0; i < month1; i++) {
            d1 += daysInMonth(year1, i + 1);
        }
        d1 += day1;
        int d2 = 0;
        for (int i = start; i < year2; i++) {
            if (isLeapYear(i)) {
                d2 += 366;
            } else {
                d2 += 365;
            }
        }
        for (int i = 0; i < month2; i++) {
            d2 += daysInMonth(year2, i + 1);
        }
        d2 += day2;
        return d1 - d2;
    }

    /**
     * Gregorian rule: divisible by 400, or by 4 but not by 100; 2000 and 1996 are leap years, 1900
     * is not.
     */
    private static boolean isLeapYear(int year) {
        if (year % 400 == 0 || (year % 4 == 0 && year % 100 != 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read in the default time zone, so the current date follows the device setting.
     */
    private static int currentYear() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        int year = c.get(Calendar.YEAR);
        return year;
    }

    private static int currentMonth() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        // Calendar.MONTH is zero-based, so January is 0; callers add 1 before comparing with
        // birthDate[1].
        int month = c.get(Calendar.MONTH);
        return month;
    }

    private static int currentDayOfMonth() {
        Calendar c = Calendar.getInstance(TimeZone.getDefault());
        int day = c.get(Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * Expects a month from 1 to 12. Up to July odd months get 31 days and from August even months
     * do, so 7 and 8 both give 31 and 9 gives 30; February is then overridden with 28 or 29 from
     * isLeapYear.
     */
    private static int daysInMonth(int year, int month) {
        int days;
        days = month % 2 == 1 ? 31 : 30;
        if (month >= 8) {
            days = month % 2 == 0 ? 31 : 30;
        }
        if (month == 2) {
            if (isLeapYear(year)) {
                days = 29;
            } else {
                days = 28;
            }
        }
        return days;
    }

    /**
     * Splits milliseconds into hours, minutes and seconds and pads each value below 10 with a
     * zero; hours are not wrapped. 3723000 ms gives 01:02:03, and 100 hours print as 100.
     */
    public static String formatTime(long ms) {
        String time = "";
        long seconds, minutes, hours;
        seconds = (ms / 1000) % 60;
        minutes = ((ms / 1000) / 60) % 60;
        hours = (((ms / 1000) / 60) / 60);
        return time + (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes + ":" + (seconds < 10 ? "0" : "") + seconds;
    }

    /**
     * Draws a screen whose only touch target outside the question state is one full-screen area
     * with id 3, and in the question state draws the answer list at x 160 - slideOffset, so it
     * moves with the slide. The list appears once quizTimer passes 10 and the bubble has been in
     * state 2 for more than two ticks.
     */
    public static void drawFrame() {
        GameFlow.drawBackground(0);
        GameFlow.drawTitleText(true, 32);
        GameState.drawBackground(false, 0, 0);
        drawHud();
        // The question state is excluded because handleNavigation adds the answer areas 0, 1 and
        // 12 in that state.
        if (GameState.layoutDirty == true && GameState.quizState != GameState.quizQuestionState) {
            // Added only once per screen, because layoutDirty is cleared with it.
            GameState.addTouchArea(0, 0, 240, 400, 3);
            GameState.layoutDirty = false;
        }
        if (GameState.quizState == GameState.quizQuestionState) {
            if (GameState.quizTimer > 10 && GameState.bubbleState == 2 && GameState.bubbleTicks > 2) {
                ClickArea.drawList(60 - GameState.slideOffset + 100, 270);
            }
        }
        // Soft keys are drawn outside the question state, and only once the bubble has been in
        // state 2 for more than two ticks.
        if (GameState.quizState != GameState.quizQuestionState && GameState.bubbleState == 2 && GameState.bubbleTicks > 2) {
            GameState.drawSoftKeys();
        }
    }

    /**
     * Draws the current page of messageText through a clip window linesPerPage lines high at 14 px
     * per line. The text is shifted up by currentPage times the page height: with 5 lines per
     * page, page 2 starts 140 px higher and the clip hides the rest. The clip is reset to the
     * whole screen afterwards so later drawing is not cut off.
     */
    public static void drawSlot(int offsetX, int offsetY) {

        GameState.graphics.setClip(GameState.textX + offsetX, GameState.textY + offsetY, GameState.textWidth + 2, GameState.linesPerPage * 14);
        int thisframe = GameState.currentPage * (GameState.linesPerPage * 14);
        GameState.sprites[0].setPalette(1);
        GameState.drawWrappedString(GameState.messageText, GameState.textX + offsetX, GameState.textY - thisframe + offsetY, 1, GameState.textWidth);
        resetClip();
    }

    /**
     * Outlines a fixed 83x8 rectangle at (82, 361); the colour stays set on g afterwards.
     */
    public static void drawOutline(Graphics g, int color) {
        g.setColor(color);
        g.drawRect(82, 361, 83, 8);
    }

    /**
     * Restores the clip to the 240x400 screen that the other draw routines use.
     */
    public static void resetClip() {
        GameState.graphics.setClip(0, 0, 240, 400);
    }

    /**
     * Accepts the start only after blinkCount passes 2, which drawRotatingMenu reaches after the
     * selected stone has blinked three times; then key 11 or 5, or a released tap on area 207,
     * switches to mode 3 on screen 0.
     */
    public static void handleStartConfirm() {
        if (GameState.blinkCount > 2 && (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || (GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.id == 207 && GameState.pointerUp))) {
            GameState.playSound(26);
            GameState.pointerActionPending = false;
            GameState.mode = 3;
            GameState.setScreen(0);
        }
    }

    /**
     * The colour is set before filling and stays set on g for later calls.
     */
    public static void drawFilledRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * Per-frame logic of a menu with two toggles. A released tap on a row starts a one-shot
     * selection animation; the action runs when that animation finishes while the row is still
     * touched, or at once on release of key 11, 5 or 18. The row's tileData value masked to its
     * low 28 bits picks the action: 201 toggles music and 917 toggles sound. Going back returns to
     * the previous screen and drops any animation in progress.
     */
    public static void updateMenuState() {

        if (GameState.touchedArea == null || GameState.touchedArea.id >= 201) {
            GameState.selectedItem = -1;
        } else if (GameState.selectedItem != GameState.touchedArea.id || GameState.menuJustOpened) {
            GameState.selectedItem = GameState.touchedArea.id;
            GameState.menuJustOpened = false;
        } else {
            GameState.selectedItem = GameState.touchedArea.id;
        }

        // itemAnimating blocks a second tap from restarting the animation until the action below
        // has run.
        if (GameState.touchedArea != null && GameState.touchedArea.id < 201 && GameState.pointerActionPending && GameState.pointerUp && !GameState.itemAnimating) {
            GameState.pointerActionPending = false;
            GameState.itemAnimating = true;
            // A new Animation is built per tap and set to null after the action, so none carries
            // over between selections.
            GameState.selectAnim = new Animation(GameState.sprites[9], 0, 0);
            GameState.selectAnim.setAnimation(6, 1);
            GameState.selectAnim.x = 120;
            GameState.selectAnim.y = 0;
        }

        GameState.renderMenu(true, 11);
        GameState.animateMenu(11, GameState.frameDelta);

        if (GameState.itemAnimating && GameState.selectAnim != null) {
            GameState.selectAnim.update(GameState.frameDelta);
        }

        if (GameState.isKeyReleased(11) || GameState.isKeyReleased(5) || GameState.isKeyReleased(18) || (GameState.itemAnimating && GameState.selectAnim != null && GameState.selectAnim.isFinished() && GameState.touchedArea != null && GameState.touchedArea.id < 201)) {
            GameState.pointerActionPending = false;
            GameState.touchedArea = null;

            // The top four bits of tileData are masked off before comparing, so whatever they hold
            // does not change which action runs.
            if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 201) {

                if (GameState.musicEnabled) {
                    GameState.musicEnabled = false;

                    GameState.stopMusic();
                } else {

                    GameState.musicEnabled = true;
                    GameState.playMusic(4, 1);
                }
            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 917) {
                if (GameState.soundEnabled) {
                    GameState.soundEnabled = false;
                } else {
                    GameState.soundEnabled = true;
                    // Enabling sound stops the music before playing sound 26.
                    GameState.stopMusic();
                    GameState.playSound(26);
                }
            }
            GameState.itemAnimating = false;
            GameState.selectAnim = null;

        }
        // Going back is checked after the action, so a call that sees both runs the action first.
        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            GameState.resetPointer();
            GameState.pointerActionPending = false;
            GameState.goBack();
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
            GameState.itemAnimating = false;
            GameState.selectAnim = null;
            GameState.touchedArea = null;
        }
    }

    // Stores the player name in the save data, -1 marks unused characters
    private static void saveName() {
        // The 1 bit of saveData[1041] is what buildNameText checks before reading the name back.
        GameState.saveData[1041] |= 1;

        for (int i = 0; i < 6; i++) {
            // Positions past the name are padded with -1, so a three-letter name writes three
            // bytes then three -1 bytes; characters past the sixth are not stored.
            if (i < GameState.playerName.length()) {
                GameState.saveData[i + 1022] = (byte) GameState.playerName.charAt(i);
            } else {
                GameState.saveData[i + 1022] = -1;
            }
        }
        // In restricted mode the name changes only in the in-memory saveData, since saveGame is
        // not called.
        if (!GameState.isRestrictedMode()) {

            GameState.saveGame(true);
        }
    }

    /**
     * Starts play on key 11 or 5, or when area 207 is touched with pointerUp. playMode 3 goes to
     * screen 69; other modes go to levelScreens[levelSelected] and call startLevel. In both cases
     * initLevel, levelStarted and loadLevel follow in that order, then resetPointer.
     */
    public static void handleSelect() {
        if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || (GameState.touchedArea != null && GameState.touchedArea.id == 207 && GameState.pointerUp)) {
            GameState.stopMusic();
            if (GameState.playMode == 3) {
                GameState.setScreen(69);

            } else {
                GameState.setScreen(GameState.levelScreens[GameState.levelSelected]);
                GameState.startLevel();
            }
            GameState.initLevel();

            GameState.levelStarted = true;
            GameState.loadLevel();
            GameState.resetPointer();
        }
    }

    /**
     * Draws the result after an answer. Once the answer state's bubble has been in state 2 for
     * more than two ticks it registers a full-screen area 207 once per layout, the tap that
     * handleStartAction waits for. The answer counts as right when correctAnswers[questionId -
     * 117] equals chosenAnswer, so questionId 117 reads index 0; frame 2 and text 359 go with a
     * right answer, frame 3 and text 360 with a wrong one, and neither is drawn in touch mode.
     */
    public static void drawPlayScreen() {
        GameState.clearScreen();
        GameFlow.drawTitleText(true, 32);
        GameState.drawBackground(false, 0, 0);
        drawHud();
        boolean answer = false;
        if (GameState.quizState == GameState.quizAnswerState && GameState.bubbleState == 2 && GameState.bubbleTicks > 2) {
            if (GameState.layoutDirty == true) {

                GameState.resetPointer();
                GameState.addTouchArea(0, 0, 240, 400, 207);
                GameState.layoutDirty = false;
            }

            if (GameState.correctAnswers[GameState.questionId - 117] == GameState.chosenAnswer) {
                answer = true;
            }
            if (!GameState.touchMode) {
                GameState.drawAnimatedSprite(7, answer == true ? 2 : 3, GameState.getTicks(), 140, 295);
                String text = GameState.getText(answer == true ? 359 : 360);
                GameState.drawString(text == null ? "null" : text, 140, 232, 4113);
            }
            GameState.drawSoftKeys();

        } else if (GameState.bubbleState == 2 && GameState.bubbleTicks > 2) {
            GameState.drawSoftKeys();
        }
    }

    /**
     * Marks the game activated and moves to app state 2 when Validator accepts the activation
     * code; otherwise nothing changes.
     */
    public static void activateIfValid() {
        if (Validator.isValidCode(GameState.getActivationCode())) {
            GameState.activated = true;
            GameState.setAppState(2);
        }
    }

    /**
     * Draws the level header. Outside mode 5 it draws sprite 36 at (3, 3), centres the world's
     * frame of sprite 42 inside it and writes the level title at x 65. In mode 5 it draws a band
     * from y 15, 34 px high, with text 798 centred at x 120. drawHud runs last in both cases.
     */
    public static void drawHeader() {

        // paletteIndex above 6 is clamped to 6 for sprite 36.
        int lines = GameState.paletteIndex > 6 ? 6 : GameState.paletteIndex;
        if (GameState.mode != 5) {
            GameState.drawSprite(36, 0, 3, 3, lines);

            // Half the size difference centres the smaller frame: a 60 px frame of sprite 36 and a
            // 40 px frame of sprite 42 give deltaX 10, so the inner frame is drawn at x 13.
            int deltaX = GameState.sprites[36].getFrameWidth(0) - GameState.sprites[42].getFrameWidth(GameState.selectedWorld);
            deltaX = deltaX >> 1;
            int deltaY = GameState.sprites[36].getFrameHeight(0) - GameState.sprites[42].getFrameHeight(GameState.selectedWorld);
            deltaY = deltaY >> 1;

            GameState.drawSpriteAt(42, GameState.selectedWorld, deltaX + 3, deltaY + 3);
            String title = GameState.getText(Levels.titleIds[GameState.levelSelected]);
            GameState.drawString(title == null ? "null" : title, 65, 23, 8192);
        } else {
            drawBandAt(15, 34);

            String title = GameState.getText(GameState.mode != 5 ? Levels.titleIds[GameState.levelSelected] : 798);
            GameState.drawString(title == null ? "null" : title, GameState.mode != 5 ? 65 : 120, 23, GameState.mode != 5 ? 4097 : 4112);
        }
        drawHud();

        if (GameState.mode == 5) {

            return;
        }
    }

    /**
     * Per-frame logic of the main menu built by enterMenu. The touched row sets selectedItem and
     * the status line. A released tap starts the selection animation, and its end, or release of
     * key 5 or 18, runs the action chosen by the row's tileData low 28 bits: 96 opens screen 90,
     * 31 activates and goes to app state 2, and 640 starts mode 5 with playMode 3 when extras are
     * unlocked.
     */
    public static void updateMainMenu() {

        // A layoutDirty flag left by the previous screen triggers the rebuild before touchedArea
        // is read, so the ids below belong to this menu's areas.
        if (GameState.layoutDirty) {
            GameScreens.enterMenu();
        }

        if (GameState.touchedArea == null || GameState.touchedArea.id >= 201) {
            GameState.selectedItem = -1;
            String text = GameState.getText(1007);
            GameState.setStatusText(text == null ? "null" : text);
        } else if (GameState.selectedItem != GameState.touchedArea.id || GameState.menuJustOpened) {
            GameState.selectedItem = GameState.touchedArea.id;

            // Status text is 1007 with no row touched and 364 plus the row otherwise: row 1 shows
            // 365, and row 2 shows 366, or 991 while extras are locked.
            String text = GameState.getText(GameState.selectedItem == 2 && !GameState.extrasUnlocked ? 991 : 364 + GameState.selectedItem);
            GameState.setStatusText(text == null ? "null" : text);
        } else {
            GameState.selectedItem = GameState.touchedArea.id;
            String text = GameState.getText(GameState.selectedItem == 2 && !GameState.extrasUnlocked ? 991 : 364 + GameState.selectedItem);
            GameState.setStatusText(text == null ? "null" : text);
        }

        if (GameState.touchedArea != null && GameState.touchedArea.id < 201 && GameState.pointerActionPending && GameState.pointerUp && !GameState.itemAnimating) {
            GameState.pointerActionPending = false;
            GameState.itemAnimating = true;
            GameState.selectAnim = new Animation(GameState.sprites[12], 0, 0);
            GameState.selectAnim.setAnimation(12, 1);
            GameState.selectAnim.x = 120;
            GameState.selectAnim.y = 0;
        }

        GameState.renderMenu(true, 19);
        GameState.animateMenu(19, GameState.frameDelta);

        if (GameState.itemAnimating && GameState.selectAnim != null) {
            GameState.selectAnim.update(GameState.frameDelta);
        }

        if (GameState.isKeyReleased(5) || GameState.isKeyReleased(18) || (GameState.itemAnimating && GameState.selectAnim != null && GameState.selectAnim.isFinished() && GameState.touchedArea != null && GameState.touchedArea.id < 201)) {
            if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 96) {
                GameState.touchedArea = null;
                GameState.openScreen(90);
                GameState.playSound(26);
            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 31) {
                GameState.touchedArea = null;

                GameState.activated = true;
                GameState.setAppState(2);
                // slideOffset -280 makes drawHud start closing the bubble on its next call.
                GameState.slideOffset = -280;
                GameState.playSound(26);
            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 640 && GameState.extrasUnlocked) {
                // playMode 3 is what drawTitle and handleSelect check to show title 831 and go to
                // screen 69.
                GameState.playMode = 3;
                GameState.lastPlayedWorld = -1;
                GameState.mode = 5;

                GameState.setScreen(0);
                GameState.playSound(26);
            }
            // The animation state is cleared for any tileData value, including one that runs no
            // action.
            GameState.itemAnimating = false;
            GameState.selectAnim = null;
        }

    }

    /**
     * Per-frame logic of the menu built by drawTransition, which runs while layoutDirty is set.
     * Selection follows the touched row; a released tap starts the animation and highlights the
     * row, and the action runs when the animation ends or on key 11 or 5. By tileData low 28 bits:
     * 202 opens screen 89, 203 opens submenu 415 when saveData[1406] is 1, 205 opens the about
     * view, 39 and 38 open screens 75 and 58, and 204 opens submenu 56 outside restricted mode.
     * Going back sets screen 2.
     */
    public static void updateMenuSelect() {

        if (GameState.layoutDirty) {
            GameScreens.drawTransition();

        }

        if (GameState.touchedArea == null || GameState.touchedArea.id >= 201) {
            GameState.selectedItem = -1;
        } else if (GameState.selectedItem != GameState.touchedArea.id || GameState.menuJustOpened) {
            GameState.selectedItem = GameState.touchedArea.id;

        } else {
            GameState.selectedItem = GameState.touchedArea.id;
        }

        if (GameState.touchedArea != null && GameState.touchedArea.id < 201 && GameState.pointerActionPending && GameState.pointerUp && !GameState.itemAnimating) {
            GameState.pointerActionPending = false;
            GameState.itemAnimating = true;
            GameState.selectAnim = new Animation(GameState.sprites[12], 0, 0);
            GameState.selectAnim.setAnimation(12, 1);
            GameState.selectAnim.x = 120;
            GameState.selectAnim.y = 0;
            GameState.highlightItem(GameState.touchedArea.id);
        }

        GameState.renderMenu(false, 6);
        GameState.animateMenu(6, GameState.frameDelta);

        if (GameState.itemAnimating && GameState.selectAnim != null) {
            GameState.selectAnim.update(GameState.frameDelta);
        }

        // Keys are refused while menuJustOpened is set, which drawTransition sets when it builds
        // the menu.
        if ((!GameState.menuJustOpened && (GameState.isKeyPressed(11) || GameState.isKeyPressed(5))) || (GameState.itemAnimating && GameState.selectAnim != null && GameState.selectAnim.isFinished() && GameState.touchedArea != null && GameState.touchedArea.id < 201)) {

            if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 202) {
                GameState.playSound(26);
                GameState.openScreen(89);
            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 203) {
                // Byte 1406 becomes 1 when updateDateSettings saves a date, and drawTransition
                // passes item 203 to markItemDone with false while it is not 1.
                if (GameState.saveData[1406] == 1) {
                    GameState.playSound(26);
                    GameState.resetPointer();
                    ClickArea.startMenu(415, GameState.subMenuItems);
                }

            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 205) {
                GameState.openAbout();
                GameState.playSound(26);

            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 39) {
                GameState.openScreen(75);
                GameState.playSound(26);
            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 38) {
                GameState.openScreen(58);
                GameState.playSound(26);
            } else if ((GameState.tileData[GameState.selectedItem] & 0x0FFFFFFF) == 204 && !GameState.isRestrictedMode()) {
                GameState.resetPointer();
                ClickArea.startMenu(56, GameState.subMenuItems);
                GameState.playSound(26);
            }

            GameState.itemAnimating = false;
            GameState.selectAnim = null;

        }
        // Going back also clears the animation, so a half-played selection does not run its action
        // later.
        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            GameState.setScreen(2);
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
            GameState.slideOffset = -280;
            GameState.itemAnimating = false;
            GameState.selectAnim = null;
            GameState.touchedArea = null;
        }

    }

    /**
     * Runs a message box through three values of transitionState. In 0 fadeLevel falls by 32 per
     * call, and at 0 the text box opens and the state becomes 1. In 1 the text may auto-scroll,
     * pages advance on a timer or go back on input, and the finished left soft key moves to 2. In
     * 2 fadeLevel rises by 32 to 100, then messageText is cleared and messageId, set by showText,
     * picks what comes next.
     */
    public static void updateTransition() {

        if (GameState.transitionState == 0) {

            // From 100 the steps are 68, 36, 4 and then -28, which is clamped to 0 on the fourth
            // call. drawHud also moves fadeLevel by 48 in states 0 and 2, so when both run in one
            // frame the fade advances by both steps.
            GameState.fadeLevel -= 32;
            if (GameState.fadeLevel <= 0) {

                GameState.showTextBox(GameState.messageText, 0, 0, GameState.textX, GameState.textY, GameState.textWidth, GameState.textHeight, 0, 5);
                GameState.fadeLevel = 0;
                GameState.transitionState = 1;
            }
        } else if (GameState.transitionState == 2) {

            GameState.fadeLevel += 32;
            if (GameState.fadeLevel >= 100) {
                GameState.fadeLevel = 100;
                GameState.messageText = null;
                // Message 98 in restricted mode stores the result of averageTime and starts the
                // test; outside restricted mode it falls through to the later checks.
                if (98 == GameState.messageId && GameState.isRestrictedMode()) {
                    GameState.averageScore = GameScreens.averageTime();
                    GameState.startTest();
                    GameState.saveResults();

                } else if (967 == GameState.messageId) {
                    GameState.setAppState(60);
                } else if (361 == GameState.messageId || (GameState.messageId >= 700 && GameState.messageId <= 797)) {
                    GameState.resetPointer();
                    GameState.goBack();
                } else if (994 == GameState.messageId) {
                    // Message 994 clears progress, shows message 97 and saves; showText sets
                    // messageId to 97, so the next fade-out dispatches on 97.
                    GameState.clearProgress();
                    GameFlow.updateCounters();
                    GameState.saveStage = 0;
                    GameScreens.showText(97, false);
                    GameState.saveGame(true);
                } else if (-1 == GameState.messageId) {
                    // messageId -1 drains a queue: pendingMessage is shown while
                    // pendingMessageCount is above 0, and app state 2 follows once it reaches 0.
                    if (GameState.pendingMessageCount > 0) {
                        GameState.showMessage(GameState.pendingMessage, false);
                        GameState.pendingMessageCount--;
                    } else {
                        GameState.setAppState(2);
                    }
                } else if (GameState.messageId == 988) {
                    GameState.returnToGames = true;
                    GameState.openScreen(75);
                } else if (GameState.showCredits) {
                    GameState.mode = 6;
                    GameState.setScreen(0);
                    GameState.showCredits = false;
                } else {
                    GameState.setAppState(2);
                }
            }
        } else {

            if (GameState.autoScroll) {
                GameState.scrollText();
            }

            // Pages advance every pageDelay / 2 ms and stop at the last page; lastPageTime is
            // refreshed only when a page actually turns.
            if (System.currentTimeMillis() - GameState.lastPageTime > (GameState.pageDelay / 2)) {
                if (GameState.currentPage < GameState.pageCount - 1) {
                    GameState.touchedArea = null;
                    GameState.currentPage++;
                    if (GameState.currentPage >= GameState.pageCount) {
                        GameState.currentPage = GameState.pageCount - 1;
                    }
                    GameState.lastPageTime = System.currentTimeMillis();
                }
            }

            // Going back one page stops at 0 and leaves lastPageTime unchanged, so the timer may
            // turn the page forward again soon after.
            if (GameState.isScrollBackPressed() || (GameState.touchedArea != null && GameState.touchedArea.id == 203)) {
                GameState.touchedArea = null;

                GameState.currentPage--;
                if (GameState.currentPage <= 0) {
                    GameState.currentPage = 0;
                }
            }

            if (GameState.softKeyPressed && GameState.leftSoftKey != null && GameState.leftSoftKey.isFinished()) {
                GameState.playSound(26);
                // The finished left soft key ends the message; state 2 then runs the fade-out and
                // the messageId dispatch above.
                GameState.transitionState = 2;
                GameState.touchedArea = null;
                GameState.softKeyPressed = false;
                GameState.leftSoftKey = null;
                GameState.lastPageTime = System.currentTimeMillis();
            }
        }

    }

    /**
     * Draws frame 7 of sprite 9 for a selected row or frame 6 otherwise, at x 120 and the given y.
     */
    private static void drawSprite9(int y, boolean selected) {
        if (selected) {
            GameState.sprites[9].paintFrame(GameState.graphics, 7, 120, y, 0, 0, 0);
        } else {
            GameState.sprites[9].paintFrame(GameState.graphics, 6, 120, y, 0, 0, 0);
        }
    }

    /**
     * Builds the menu that updateMenuSelect drives: the route from optionsMenuItems, items 203 and
     * 204 passed to markItemDone with false in restricted mode, item 203 alone when saveData[1406]
     * is not 1, and 205 with true. Touch areas are 165x45 from (37, 70), 45 px apart, one per row
     * with the row index as id. It drops any pending tap, clears layoutDirty and sets
     * menuJustOpened, which keeps updateMenuSelect from taking keys.
     */
    public static void drawTransition() {

        GameFlow.drawRoute(1, GameState.optionsMenuItems, 5);

        if (GameState.isRestrictedMode()) {
            GameFlow.markItemDone(203, false);
            GameFlow.markItemDone(204, false);

        } else if (GameState.saveData[1406] != 1) {

            GameFlow.markItemDone(203, false);
        }
        GameFlow.markItemDone(205, true);
        GameState.clearTouchAreas();
        GameState.prepareMenu(6);
        GameState.layoutMenu(1, 6, 1, 16, 0, 2);
        GameState.resetPointer();

        for (int i = 0; i < GameState.routeLen; i++) {
            GameState.addTouchArea(37, 70 + i * 45, 165, 45, i);

        }
        GameState.pointerActionPending = false;
        GameState.layoutDirty = false;

        GameState.menuJustOpened = true;
        GameState.setSoftKeys(-1, 0);

    }

    /**
     * Draws the name editor that updateNameEditing drives: the typed characters 20 px apart from x
     * 70, a cursor after the last one, and the keyboard with the key at keyRow and keyColumn
     * highlighted. Keys use the pitches keyWidth + 3 across and keyHeight + 1 down from y 70, the
     * same ones updateNameEditing divides by to map a touch back to a key.
     */
    public static void drawNameEntry() {
        GameState.clearScreen();
        GameFlow.drawTitleBar(106);
        GameState.sprites[9].setPalette(0);
        GameState.sprites[9].paintFrame(GameState.graphics, 6, 120, 30, 0, 0, 0);

        for (int i = 0; i < GameState.playerName.length(); i++) {

            String str = "" + GameState.playerName.charAt(i);
            GameState.drawString(str, 70 + i * 20, 40, 4112);
        }

        // The cursor sits after the last character, but at six characters it stays under the
        // sixth: length 6 gives j 5 and x 172.
        int j = GameState.playerName.length();
        if (j >= 6) {
            j = GameState.playerName.length() - 1;
        }

        GameState.drawAnimatedSprite(4, 4, GameState.getTicks(), 70 + j * 20 + 2, 55);

        for (int i = 0; i < GameState.keyboardRowCount; i++) {
            int len = GameState.keyboardRows[i].length;

            for (int k = 0; k < len; k++) {
                char c = GameState.keyboardRows[i][k];
                // With keyWidth 20, column 2 starts 46 px right of keyboardX.
                int x = GameState.keyboardX + (k * (GameState.keyWidth + 3));
                int y = 70 + (i * (GameState.keyHeight + 1));

                if (i == GameState.keyRow && k == GameState.keyColumn) {
                    GameState.sprites[31].paintFrame(GameState.graphics, 1, x, y, 0, 0, 0);
                } else {
                    GameState.sprites[31].paintFrame(GameState.graphics, 4, x, y, 0, 0, 0);
                }

                // Adding half of keyWidth centres the letter on its key.
                GameState.drawString("" + c, x + (GameState.keyWidth >> 1), y + 7, 4113);

                // The delete key follows the last key of the last row
                if (i == GameState.keyboardRowCount - 1 && k == len - 1) {
                    // deleteHighlighted is set by updateNameEditing while a touch is over the
                    // delete key; frames 3 and 9 then replace 6 and 8.
                    if (GameState.deleteHighlighted) {
                        GameState.sprites[31].paintFrame(GameState.graphics, 3, GameState.deleteKeyX, y, 0, 0, 0);
                        GameState.sprites[31].paintFrame(GameState.graphics, 9, GameState.deleteKeyX + GameState.deleteIconX, y + GameState.deleteIconY, 0, 0, 0);
                    } else {
                        GameState.sprites[31].paintFrame(GameState.graphics, 6, GameState.deleteKeyX, y, 0, 0, 0);
                        GameState.sprites[31].paintFrame(GameState.graphics, 8, GameState.deleteKeyX + GameState.deleteIconX, y + GameState.deleteIconY, 0, 0, 0);
                    }
                }
            }
        }

        drawHud();
        GameState.drawSoftKeys();

    }

    /**
     * Draws the labels of the main menu rows built by enterMenu from their listMenuItems text ids,
     * 45 px apart like its touch areas.
     */
    public static void drawOptionList() {
        GameFlow.drawBackground(0);
        GameState.drawScreenBackground(19);
        GameFlow.drawTitleText(true, -1);

        for (int i = 0; i < GameState.routeLen; i++) {
            String label = GameState.getText(GameState.listMenuItems[i]);
            GameState.drawString(label == null ? "null" : label, 120, 39 + (i * 45) + 12, 16);
        }
        drawHud();
    }

    /**
     * Draws the level card: the header, then the title at y 220, centred at x 135 unless that
     * would bring its left edge within 4 px of the screen edge.
     */
    public static void drawTitle() {
        GameState.clearScreen();
        drawHeader();

        // levelTitles holds pairs and the title id is the odd slot of the pair for levelSelected:
        // level 3 reads index 7.
        String title = GameState.getText(GameState.levelTitles[1 + (GameState.levelSelected << 1)]);
        int width = GameState.stringWidth(title == null ? "null" : title, 4112);
        int x = 135;
        // A 270 px title gives 135 - 135 = 0, which is at most 4, so x becomes 4 + 135 = 139.
        if (135 - width / 2 <= 4) {
            x = 4 + width / 2;
        }
        // Game mode 3 also resets levelSelected here, so the width above is measured for the title
        // before that reset.
        if (GameState.playMode == 3) {
            GameState.levelSelected = 0;
        }
        // Training plays the questionnaire 69, under its own title 831.
        String shownTitle = GameState.getText(GameState.playMode == 3 ? 831 : GameState.levelTitles[1 + (GameState.levelSelected << 1)]);
        GameState.drawString(shownTitle == null ? "null" : shownTitle, x, 220, 4112);
        GameState.drawSoftKeys();
    }

    /**
     * Scans row src of entryTable for the first pair whose odd slot equals type and returns that
     * pair's index: for a row {a, 5, b, 9}, type 9 returns 1. Returns -1 when no pair matches; src
     * must be below entryTable.length, so the extra page indexes of processKeys do not fit.
     */
    public static int findFrameIndex(int src, int type) {
        int numFrames = GameState.entryTable[src].length / 2;
        for (int i = 0; i < numFrames; i++) {
            if (GameState.entryTable[src][(i << 1) + 1] == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Fills the whole 240x400 screen with one colour, the area resetClip also uses.
     */
    public static void fillScreen(int color) {
        drawFilledRect(GameState.graphics, 0, 0, 240, 400, color);
    }

    /**
     * Draws the world selector: sprite 36 stones on a circle, 60 degrees apart starting at 180
     * degrees, one per entry of stageIds, each with its frame of sprite 42 centred on it. Worlds
     * past selectedWorld use palettes 1 and 8; worlds before it also get sprite 32 on a second
     * circle starting at 150 degrees. The selected stone blinks until blinkCount passes 2, after
     * which the soft keys appear and handleStartConfirm accepts input.
     */
    public static void drawRotatingMenu() {

        GameFlow.drawBackground(1 + GameState.selectedWorld);

        int[] arrayOfAngles = GameState.stageIds;

        int stoneWidth = GameState.sprites[36].getFrameWidth(0);
        int stoneHeight = GameState.sprites[36].getFrameHeight(0);
        // originX is 120 minus half a stone width, so the first circle's positions are shifted
        // left by that half; the second circle uses 120 directly.
        int originX = 120 - (stoneWidth >> 1);
        int angleStart = 180;
        int _20angleStart = 150;

        GameState.sprites[9].setPalette(0);
        GameState.drawSpriteAt(9, 22, 0, 0);

        for (int i = 0; i < arrayOfAngles.length; i++) {
            int logoPalette = i > GameState.selectedWorld ? 1 : 0;
            int stonePalette = i > GameState.selectedWorld ? 8 : i;

            // Positions on two circles, computed with fixed-point cosine (22016 is 86 in 8.8 format)
            int angle = angleStart * GameState.angleFull / 360;
            // The product is widened to long, and 128 is added before each shift by 8 so the
            // dropped fraction bits round to nearest instead of down.
            int destX = originX + ((int) ((long) 22016 * GameState.cosFixed(GameState.angleQuarter - angle) + 128 >> 8) + 128 >> 8);
            int destY = 170 + ((int) ((long) 22016 * GameState.cosFixed(angleStart * GameState.angleFull / 360) + 128 >> 8) + 128 >> 8);
            int _20angle = _20angleStart * GameState.angleFull / 360;
            int destX_20 = 120 + ((int) ((long) 22016 * GameState.cosFixed(GameState.angleQuarter - _20angle) + 128 >> 8) + 128 >> 8);
            int destY_20 = 195 + ((int) ((long) 22016 * GameState.cosFixed(_20angleStart * GameState.angleFull / 360) + 128 >> 8) + 128 >> 8);
            // Half the width and height differences between a stone and its sprite 42 frame centre
            // the frame on the stone; the shift applies after the subtraction.
            int delta = stoneWidth - GameState.sprites[42].getFrameWidth(i) >> 1;
            int deltalogo = stoneHeight - GameState.sprites[42].getFrameHeight(i) >> 1;

            if (GameState.selectedWorld > i) {
                GameState.drawSprite(32, i, destX_20, destY_20, 0);

            }
            if (i == GameState.selectedWorld) {
                // diff counts frames since blinkStartTick; the stone is drawn while diff % 10 is 0
                // to 4 and hidden for 5 to 9, a 10-frame blink.
                long diff = GameState.frameCounter - GameState.blinkStartTick;

                if (GameState.blinkCount > 2 || diff % 10 < 5) {
                    GameState.drawSprite(36, 0, destX, destY, stonePalette);

                    GameState.drawSprite(42, GameState.selectedWorld, destX + delta, destY + deltalogo, logoPalette);
                }
                // blinkCount rises on the last shown frame of a cycle, so after three cycles it
                // reaches 3 and the stone stays drawn.
                if (GameState.blinkCount <= 2 && diff % 10 == 4) {
                    GameState.blinkCount++;
                }
            } else {

                GameState.drawSprite(36, 0, destX, destY, stonePalette);

                GameState.drawSprite(42, i % arrayOfAngles.length, destX + delta, destY + deltalogo, logoPalette);
            }

            angleStart -= 60;
            _20angleStart -= 60;
        }

        String stageName = GameState.getText(60 + GameState.selectedWorld);
        GameState.drawString(stageName == null ? "null" : stageName, 185, 6, 4112);

        // From 0, fadeIn passes 95 on the fourth call and is clamped there; blinkStartTick is set
        // then, and only while it is still 0.
        GameState.fadeIn += 25;
        if (GameState.fadeIn > 95) {
            GameState.fadeIn = 95;
            if (GameState.blinkStartTick == 0) {
                GameState.blinkStartTick = GameState.frameCounter;
            }
        }
        if (GameState.blinkCount > 2) {
            GameState.drawSoftKeys();
        }

    }

    /**
     * Runs drawHud with backgroundEnabled off, so the fade, stage frame and bubble update without
     * redrawing the background, then turns it back on.
     */
    public static void redrawFrame() {
        GameState.backgroundEnabled = false;
        drawHud();
        GameState.backgroundEnabled = true;

    }

    /**
     * Shows a message id in a fixed 218x50 text box at (5, 42); a missing text is shown as the
     * word null.
     */
    public static void drawCenteredText(int msg) {
        String text = GameState.getText(msg);
        GameState.drawTextBox(text == null ? "null" : text, 5, 42, 218, 50, 3, 1);
    }

    /**
     * messageId is set before showing the text because updateTransition reads it after the
     * fade-out to choose the next step.
     */
    public static void showText(int msg, boolean reset) {
        GameState.messageId = msg;
        String text = GameState.getText(msg);
        GameState.showMessage(text == null ? "null" : text, reset);
    }

    /**
     * Copies every character except the last; an empty name stays empty because the loop bound is
     * then -1.
     */
    private static void deleteLastChar() {
        String s = "";

        for (int i = 0; i < GameState.playerName.length() - 1; i++) {
            s += "" + GameState.playerName.charAt(i);
        }
        GameState.playerName = s;
    }

    /**
     * Drives a quiz question through quizState. From 0, once the bubble has been in state 2 for
     * more than two ticks, the confirming input adds answer areas 0 and 1 and area 12, shows the
     * question popup and enters the question state. There a tap on area 0 or 1 enters the answer
     * state with popup 115; in the answer state the results are computed and saved. While the
     * question is open each call advances quizTimer, picks the menu items and copies the selection
     * into chosenAnswer.
     */
    public static void handleNavigation() {
        GameState.updateInput(GameState.frameDelta);

        // The right soft key is only acknowledged here; its flags are cleared without leaving the
        // screen.
        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
        }

        // Besides keys 11 and 5, a pending tap on any area other than 202 counts, such as the
        // full-screen area 3 that drawFrame adds.
        if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || (GameState.pointerActionPending && GameState.quizState == GameState.quizQuestionState && GameState.touchedArea != null && GameState.touchedArea.id < 2) || (GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.id != 202)) {
            GameState.pointerActionPending = false;
            // layoutDirty is set so the draw routine registers its touch areas again for the new
            // state.
            GameState.layoutDirty = true;

            if (GameState.quizState == 0 && GameState.bubbleState >= 2 && GameState.bubbleTicks > 2) {
                GameState.addTouchArea(130, 240, 70, 31, 0);
                GameState.addTouchArea(130, 280, 70, 31, 1);
                GameState.addTouchArea(150, 320, 310, 210, 12);

                GameState.showPopup(GameState.questionId, 0, 80, 115, 145, 90, 0, 5);
                GameState.quizState = GameState.quizQuestionState;

                GameState.playSound(26);

            } else if (GameState.quizState == GameState.quizAnswerState && GameState.bubbleState >= 2 && GameState.bubbleTicks > 2) {
                GameState.averageScore = GameScreens.averageTime();
                GameState.startTest();
                GameState.saveResults();
                GameState.playSound(26);
            } else if (GameState.quizState == GameState.quizQuestionState && GameState.touchedArea != null && GameState.touchedArea.id < 2 && GameState.bubbleState >= 2 && GameState.bubbleTicks > 2) {
                GameState.quizState = GameState.quizAnswerState;
                GameState.layoutDirty = true;
                GameState.showPopup(115, 0, 80, 115, 145, 90, 0, 5);
                GameState.playSound(26);
            }

            GameState.touchedArea = null;
        }

        if (GameState.quizState == GameState.quizQuestionState) {
            GameState.quizTimer++;
            // The choice between selectSoftKeys and subMenuItems reads the correctAnswers entry
            // after this question's own, at index questionId - 116.
            GameState.menuItems = GameState.correctAnswers[GameState.questionId - 117 + 1] == 0 ? GameState.selectSoftKeys : GameState.subMenuItems;
            ClickArea.updateSelection();

            // chosenAnswer follows the selection on every call, so drawPlayScreen and
            // handleStartAction compare the last selection against correctAnswers.
            GameState.chosenAnswer = GameState.selectedItem;
        }
    }

    public static void drawTopBar() {
        GameFlow.drawBackground(0);
        GameFlow.drawTitleText(true, 39);
        GameScreens.drawBandAt(56, 311);

        GameState.sprites[0].drawText(GameState.graphics, "" + (GameState.pageNumber + 1) + "/" + GameState.pageTotal);

        if (GameState.touchedArea != null && GameState.touchedArea.id == 99 && GameState.touchDown) {
            GameState.sprites[4].paintFrame(GameState.graphics, 3, 100, 390, 0, 0, 0);
        } else {
            GameState.sprites[4].paintFrame(GameState.graphics, 3, 100, 388, 0, 0, 0);
        }
        if (GameState.touchedArea != null && GameState.touchedArea.id == 100 && GameState.touchDown) {
            GameState.sprites[4].paintFrame(GameState.graphics, 2, 140, 390, 0, 0, 0);
        } else {
            GameState.sprites[4].paintFrame(GameState.graphics, 2, 140, 388, 0, 0, 0);
        }

        GameState.sprites[0].drawWrappedText(GameState.graphics, GameState.textBlock, GameState.textLines, 120, 200, GameState.pageNumber * 10, 10, 3, -1, false);
    }

    /**
     * Overlay run by the draw routines each frame. It keeps one frame of sprite 10 loaded, steps
     * fadeLevel, draws the background and runs the bubble: state 1 plays animation bubbleType
     * once, state 2 loops bubbleType + 1 while text types out, state 3 plays bubbleType + 2 once,
     * then state 0 shows any queued text. Every bubbleType chosen here is a multiple of 3, so each
     * type owns three consecutive animations. Other routines wait for state 2 with bubbleTicks
     * above 2 before taking input.
     */
    public static void drawHud() {
        // dk is the world index, -1 for world 7, 2 for playModes 2 and 3, -1 for playMode 4 on
        // screen 6, 6 for playMode 5, and -1 on the listed screens; frame dk + 1 is used, so -1
        // maps to frame 0.
        int dk = GameState.selectedWorld == 7 ? -1 : GameState.selectedWorld;
        boolean newSetLev = GameState.playMode == 2;
        boolean loadSettings = GameState.playMode == 5;

        if (!newSetLev && GameState.playMode != 3) {

            if (GameState.playMode == 4 && GameState.screen == 6) {
                dk = -1;

            } else if (loadSettings) {
                dk = 6;
            }
        } else {
            dk = 2;

        }
        if (GameState.screen == 73 || GameState.screen == 59 || GameState.screen == 65 || GameState.screen == 60 || GameState.screen == 61 || GameState.screen == 62 || GameState.screen == 86 || GameState.screen == 88 || GameState.screen == 74 || GameState.screen == 64 || GameState.screen == 63 || GameState.screen == 2 || GameState.screen == 5 || GameState.screen == 0 && GameState.mode == 2 && GameState.mode == 5 || GameState.screen == 90 || GameState.screen == 91) {
            dk = -1;
        }

        // Keeps only the frame of the current stage loaded
        if (GameState.sprites[10] != null) {
            // With dk 2 the loop unloads every loaded frame except 3, then frame 3 is loaded with
            // the arguments 0, -1, -1 if it is not loaded yet.
            for (int i = 0; i < GameState.sprites[10].frameCount; i++) {
                if (i != (dk + 1) && GameState.sprites[10].isFrameLoaded(i)) {
                    GameState.sprites[10].unloadFrame(i);
                }
            }
            if (!GameState.sprites[10].isFrameLoaded(dk + 1)) {

                GameState.sprites[10].loadFrame(dk + 1, 0, -1, -1);
            }
        }

        if (GameState.transitionState == 0) {
            // Fades step by 48 here and are clamped to 0 and 100; updateTransition steps the same
            // field by 32.
            GameState.fadeLevel -= 48;
            if (GameState.fadeLevel <= 0) {
                GameState.fadeLevel = 0;
            }
        }

        if (GameState.transitionState == 2) {
            GameState.fadeLevel += 48;
            if (GameState.fadeLevel >= 100) {
                GameState.fadeLevel = 100;
            }
        }
        if (GameState.backgroundEnabled) {
            // Screens 4 and 6 draw the background at y 25 instead of fadeY.
            if (GameState.screen != 6 && GameState.screen != 4) {
                GameState.drawBackground(false, GameState.fadeX, GameState.fadeY);
            } else {
                GameState.drawBackground(false, GameState.fadeX, 25);
            }
        }
        // A bubble starts when the slide has settled, no bubble is active and a dialog is pending;
        // its type then depends on the screen, moodLevel and pageCount.
        if (GameState.slideOffset == 0 && GameState.bubbleState == 0 && GameState.pendingDialog != null) {

            int[] tempBounds = new int[4];
            if ((GameState.screen >= 60 && GameState.screen <= 62) || (GameState.screen >= 4 && GameState.screen <= 6) || GameState.screen == 80 || GameState.screen == 73 || GameState.screen == 65) {
                GameState.bubbleType = 9;
                if (GameState.moodLevel > 5) {
                    GameState.bubbleType = 27;
                }
                if (GameState.screen == 60 || GameState.screen == 61 || GameState.screen == 62) {

                    GameState.bubbleType = 39;
                }

            } else if (GameState.screen == 59) {
                // Screen 59 chooses by pageCount: above 6 gives 33, 6 gives 36, 4 or 5 give 0, and
                // 3 or fewer give 24.
                if (GameState.pageCount > 6) {
                    GameState.bubbleType = 33;
                } else if (GameState.pageCount > 5) {
                    GameState.bubbleType = 36;
                } else if (GameState.pageCount > 3) {
                    GameState.bubbleType = 0;
                } else {
                    GameState.bubbleType = 24;
                }

            } else if (GameState.screen != 66 && GameState.screen != 0) {
                // Screens other than 63, 64 and 74 are matched one by one below; those three use
                // moodLevel with the same thresholds as screen 59 uses on pageCount.
                if (GameState.screen != 63 && GameState.screen != 64 && GameState.screen != 74) {
                    if (GameState.screen == 87) {
                        GameState.bubbleType = 39;
                    } else if (GameState.screen == 70) {
                        GameState.bubbleType = 9;
                    } else if (GameState.screen == 2) {
                        GameState.bubbleType = 15;
                    } else if (GameState.screen == 86) {
                        GameState.bubbleType = 15;
                    } else if (GameState.screen == 88) {
                        GameState.bubbleType = 15;
                    } else if (GameState.screen == 91) {
                        GameState.bubbleType = 15;
                    } else if (GameState.screen == 90) {
                        GameState.bubbleType = 15;
                    } else if (GameState.screen == 69) {
                        if (GameState.phase != 11 && GameState.phase != 16) {
                            GameState.bubbleType = 18;
                        } else {
                            GameState.bubbleType = 3;
                        }
                    }
                } else if (GameState.moodLevel > 6) {
                    GameState.bubbleType = 33;
                } else if (GameState.moodLevel > 5) {
                    GameState.bubbleType = 36;
                } else if (GameState.moodLevel > 3) {
                    GameState.bubbleType = 0;
                } else {
                    GameState.bubbleType = 24;
                }
            } else {
                // Screens 66 and 0 use type 0.
                GameState.bubbleType = 0;
            }

            GameState.bubbleState = 1;

            if (GameState.screen == 73 || GameState.screen == 59 || GameState.screen == 65 || GameState.screen == 60 || GameState.screen == 61 || GameState.screen == 62 || GameState.screen == 86 || GameState.screen == 88 || GameState.screen == 74 || GameState.screen == 64 || GameState.screen == 63 || GameState.screen == 2 || GameState.screen == 5 || GameState.screen == 0 && GameState.mode == 2 && GameState.mode == 5 || GameState.screen == 90 || GameState.screen == 91) {
                // On the listed screens the bubble uses paletteIndex itself, elsewhere the next
                // palette.
                GameState.bubbleAnim.palette = GameState.paletteIndex;
            } else {
                GameState.bubbleAnim.palette = GameState.paletteIndex + 1;
            }
            // Bounds come from the frame of the looping animation, bubbleType + 1.
            GameState.sprites[10].getFrameRect(GameState.bubbleType + 1, 0, 0, tempBounds, 0, true);
            GameState.bubbleAnim.setAnimation(GameState.bubbleType, 1);

            // Centres the bubble on the text area: a 200 px frame around 180 px of text puts it 10
            // px left of bubbleX.
            GameState.bubbleAnim.x = GameState.bubbleX - ((tempBounds[2] - GameState.bubbleTextWidth) / 2);
            GameState.bubbleAnim.y = GameState.bubbleY - ((tempBounds[3] - GameState.bubbleTextHeight) / 2);

        }

        // recentInput is true while fewer than inputTimeout ms have passed since lastInputTime.
        if ((System.currentTimeMillis() - GameState.lastInputTime) < GameState.inputTimeout) {
            GameState.recentInput = true;
        } else {
            GameState.recentInput = false;
        }

        GameState.bubbleAnim.draw();
        GameState.bubbleAnim.update(GameState.frameDelta);

        // A non-zero slideOffset closes a bubble that is in state 2 or playing its looping
        // animation, so setting it to -280, as several routines do when leaving, starts the close.
        if (GameState.slideOffset != 0) {
            if (GameState.bubbleState == 2 || GameState.bubbleAnim.currentAnimation == GameState.bubbleType + 1) {
                GameState.bubbleState = 3;
                GameState.bubbleAnim.setAnimation(GameState.bubbleType + 2, 1);
                GameState.bubbleLine = -1;

            }

        } else if (GameState.slideOffset == 0) {
            if (GameState.bubbleState == 1) {
                // Entering state 2 resets typedChars and bubbleTicks, so the bubbleTicks > 2
                // checks elsewhere start counting afresh each time state 2 begins.
                if (GameState.bubbleAnim.isFinished()) {
                    GameState.typedChars = 0;
                    GameState.bubbleTicks = 0;
                    GameState.bubbleState = 2;
                    GameState.bubbleAnim.setAnimation(GameState.bubbleType + 1, -1);
                }
            } else if (GameState.bubbleState == 2) {
                GameState.updateTyping();

                // On screen 59 a pointer release closes the bubble at once with sound 26.
                if (GameState.screen == 59 && GameState.pointerUp) {
                    GameState.bubbleState = 3;
                    GameState.bubbleAnim.setAnimation(GameState.bubbleType + 2, 1);
                    GameState.bubbleLine = -1;
                    GameState.playSound(26);
                } else {
                    // bubbleTicks counts once the last text is in view or the text fits: with
                    // bubbleTextHeight 40 and textTotal 100, counting starts at textScroll 60.
                    if ((GameState.textScroll + GameState.bubbleTextHeight) >= GameState.textTotal || GameState.textTotal <= GameState.bubbleTextHeight) {
                        GameState.bubbleTicks++;
                    }

                    if (((GameState.textScroll >= GameState.textTotal) || GameState.textTotal <= GameState.bubbleTextHeight) && GameState.bubbleTicks > GameState.bubbleHoldTicks) {
                        // A bubble closes by itself when another text is queued or on screen 59;
                        // otherwise it stays in state 2 after the hold time.
                        if (GameState.nextBubbleText != null || (GameState.screen == 59)) {
                            GameState.bubbleState = 3;
                            GameState.bubbleAnim.setAnimation(GameState.bubbleType + 2, 1);
                            GameState.bubbleLine = -1;
                        }
                    }
                }
                if (GameState.bubbleState == 2) {
                    GameState.drawTyping();

                }
            }
        }

        if (GameState.bubbleState == 3 && GameState.bubbleAnim.isFinished()) {

            // Closing the bubble on screen 59 starts the fade-out that updateTransition runs in
            // state 2.
            if (GameState.screen == 59) {
                GameState.transitionState = 2;
            }
            // A queued text is shown through showTextBox with its stored geometry, after
            // pendingDialog and nextBubbleText are cleared.
            if (GameState.nextBubbleText != null) {
                GameState.pendingDialog = null;
                String t = GameState.nextBubbleText;
                GameState.nextBubbleText = null;
                GameState.typedChars = 0;

                GameState.showTextBox(t, 0, 0, GameState.nextBubbleX, GameState.nextBubbleY, GameState.nextBubbleWidth, GameState.nextBubbleHeight, GameState.nextBubbleStyle, GameState.nextBubbleFlags);
            }
            GameState.bubbleState = 0;
            GameState.bubbleCounter = 0;
            GameState.random(1, 3);
        }
    }

    /**
     * Edits a birth date held as birthDate day, month and year, with dateField picking the row: 0
     * day, 1 month, 2 year, -1 none. Touches pick a row or arm the arrows, keys move between rows
     * or step the value, and the saving soft key writes the digits to save data. Every call ends
     * by wrapping the values into the last 100 years up to today and rewriting birthDigits, which
     * the save reads.
     */
    public static void updateDateSettings() {

        int currentYear = GameScreens.currentYear();
        // Calendar months are zero-based, hence the + 1 to match birthDate[1].
        int currentMonth = GameScreens.currentMonth() + 1;
        int currentDay = GameScreens.currentDayOfMonth();
        GameState.decreaseHighlighted = false;
        GameState.increaseHighlighted = false;

        int point;
        // point is the pointer's y: the drag position while dragging, the press position while
        // down, the release position on the frame it comes up, or -1 with no touch.
        if (GameState.touchDown || GameState.touchHeld) {
            if ((GameState.pointerDragging)) {
                point = GameState.dragY;
            } else {
                point = GameState.pressY;
            }

        } else {
            point = -1;
        }

        if (GameState.pointerUp) {
            point = GameState.releaseY;
        }

        if (GameState.touchDown || GameState.touchHeld || GameState.pointerUp) {
            if (GameState.touchedArea != null && GameState.touchedArea.id < 3) {
                GameState.dateField = GameState.touchedArea.id;
            } else if (GameState.touchedArea != null && GameState.touchedArea.id == 205) {
                // Rows are 40 px apart from y 38, so y 120 gives (120 - 38) / 40 = 2, the year
                // row; an arrow lights up only on the row already selected.
                if (((point - 38) / 40) == GameState.dateField) {
                    GameState.decreaseHighlighted = true;
                }
            } else if (GameState.touchedArea != null && GameState.touchedArea.id == 206) {
                if (((point - 38) / 40) == GameState.dateField) {
                    GameState.increaseHighlighted = true;
                }
            } else {
                GameState.dateField = -1;
            }
        }

        if (GameState.isKeyPressed(14) || GameState.isKeyPressed(2)) {
            // Adding 2 modulo 3 below steps back one row; from -1 the forward key reaches row 0
            // and the back key row 1.
            GameState.dateField = (GameState.dateField + 1) % 3;
            GameState.playSound(16);
        }

        if (GameState.isKeyPressed(8) || GameState.isKeyPressed(1)) {
            GameState.dateField = (GameState.dateField + 2) % 3;
            GameState.playSound(16);
        }

        if (GameState.isKeyPressed(10) || GameState.isKeyPressed(3) || (GameState.touchedArea != null && GameState.touchedArea.id == 205 && GameState.pointerUp && GameState.decreaseHighlighted)) {
            GameState.touchedArea = null;
            if (GameState.dateField < 3 && GameState.dateField >= 0) {
                if (GameState.dateField == 2) {
                    // The year stops at currentYear - 100 going down and at currentYear going up;
                    // day and month step freely and are wrapped below.
                    if (GameState.birthDate[2] > (currentYear - 100)) {
                        GameState.birthDate[GameState.dateField]--;
                        GameState.playSound(16);
                    }
                } else {
                    GameState.birthDate[GameState.dateField]--;
                    GameState.playSound(16);

                }
            }
        }

        if (GameState.isKeyPressed(12) || GameState.isKeyPressed(4) || (GameState.touchedArea != null && GameState.touchedArea.id == 206 && GameState.pointerUp && GameState.increaseHighlighted)) {
            GameState.touchedArea = null;
            if (GameState.dateField < 3 && GameState.dateField >= 0) {
                if (GameState.dateField == 2) {
                    if (GameState.birthDate[2] < (currentYear)) {
                        GameState.birthDate[GameState.dateField]++;
                        GameState.playSound(16);
                    }
                } else {
                    GameState.birthDate[GameState.dateField]++;
                    GameState.playSound(16);

                }
            }
        }
        if (GameState.isKeyPressed(18) || (GameState.softKeyPressed && GameState.leftSoftKey != null && GameState.leftSoftKey.isFinished())) {
            GameState.playSound(26);
            if (GameState.isRestrictedMode()) {
                GameState.clearStats();
                GameState.clearHistory();
            }
            // saveStage is 4 on a first save and 5 when the 4 bit of saveData[1041] was already
            // set, then the bit is set.
            GameState.saveStage = 4;

            if ((GameState.saveData[1041] & 4) == 4) {
                GameState.saveStage = 5;
            }
            GameState.saveData[1041] |= 4;

            // birthDigits holds the values computed at the end of the previous call, so bytes 1030
            // to 1039 get the last wrapped date.
            for (int i = 0; i < 10; i++) {
                GameState.saveData[i + 1030] = (byte) GameState.birthDigits[i];

            }

            // Byte 1406 set to 1 here enables menu item 203 in updateMenuSelect and the right soft
            // key in updateNameEditing.
            if (GameState.readByte(GameState.saveData, 1406) == 0) {
                GameState.writeByte(GameState.saveData, 1406, (byte) 1);
            }

            GameState.saveGame(true);

            // Without event 13 it goes on to screen 84; with it, info 654 is shown and the soft
            // keys change.
            if (!GameState.hasEvent(13)) {
                GameState.setScreen(84);
            } else {
                GameState.showInfo(654);
                GameState.setSoftKeys(4, -1);
            }
            GameState.softKeyPressed = false;
            GameState.leftSoftKey = null;
        }

        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            GameState.setScreen(61);
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
        }

        // Keeps the date within the last 100 years and not after today
        int mday = GameState.birthDate[0];
        int mmonth = GameState.birthDate[1];
        int myear = GameState.birthDate[2];

        if (myear < (currentYear - 100)) {
            myear = currentYear - 100;
        } else if (myear > currentYear) {
            myear = currentYear;
        }
        int monthsLimit = 12;
        // In the current year months are limited to the current one, and in the current month days
        // to today.
        if (myear == currentYear) {
            monthsLimit = currentMonth;
        }
        // Values out of range wrap: with limit 12, month 13 becomes 1 and month 0 becomes 12; day
        // 0 in a leap February becomes 29.
        if (mmonth > monthsLimit) {
            mmonth = 1;
        }
        if (mmonth < 1) {
            mmonth = monthsLimit;
        }
        int daysLimit = GameScreens.daysInMonth(myear, mmonth);
        if (myear == currentYear && mmonth == currentMonth) {
            daysLimit = currentDay;
        }
        if (mday > daysLimit) {
            mday = 1;
        }
        if (mday < 1) {
            mday = daysLimit;
        }

        GameState.birthDate[0] = mday;
        GameState.birthDate[1] = mmonth;
        GameState.birthDate[2] = myear;

        // Digit slots 0 and 1 hold the month, 3 and 4 the day and 6 to 9 the year, while 2 and 5
        // are not written: month 3 gives 0 and 3, and a year value of 1234 gives 1, 2, 3, 4.
        GameState.birthDigits[3] = mday / 10;
        GameState.birthDigits[4] = mday % 10;
        GameState.birthDigits[0] = mmonth / 10;
        GameState.birthDigits[1] = mmonth % 10;
        GameState.birthDigits[6] = myear / 1000;
        GameState.birthDigits[7] = (myear % 1000) / 100;
        GameState.birthDigits[8] = (myear % 100) / 10;
        GameState.birthDigits[9] = myear % 10;
    }

    /**
     * Steps a quiz through three states on key 11 or 5, or a tap on area 207, each step waiting
     * until the bubble has been in state 2 for more than two ticks. From 0 it shows the question
     * popup and moves to the confirm state; from there it shows text questionId + 1 and plays
     * sound 12 for a right choice or 17 for a wrong one; from the answer state it finishes the
     * quiz and picks the next screen.
     */
    public static void handleStartAction() {
        if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || (GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.id == 207 && GameState.pointerUp)) {
            GameState.pointerActionPending = false;
            GameState.touchedArea = null;

            if ((GameState.quizState == 0) && (GameState.bubbleState >= 2) && (GameState.bubbleTicks > 2)) {
                GameState.quizState = GameState.quizConfirmState;
                GameState.showPopup(GameState.questionId, 0, 80, 115, 145, 90, 0, 7);
            } else if (GameState.quizState == GameState.quizConfirmState && GameState.bubbleState == 2 && GameState.bubbleTicks > 2) {
                GameState.quizState = GameState.quizAnswerState;
                String answerText = GameState.getText(GameState.questionId + 1);
                GameState.showPopupText(answerText == null ? "null" : answerText, 80, 115, 145, 90, 0, 7);

                if (GameState.correctAnswers[GameState.questionId - 117] == GameState.chosenAnswer) {
                    GameState.playSound(12);
                } else {
                    GameState.playSound(17);
                }
            } else if (GameState.quizState == GameState.quizAnswerState && GameState.bubbleState >= 2 && GameState.bubbleTicks > 2) {

                GameState.finishQuiz();
                // Without event 12 a completed quiz goes to screen 65, otherwise to text 988 when
                // upsellPending is set or to screen 73; with it, popup 654 + eventIndex is shown.
                if (!GameState.hasEvent(12)) {
                    if (GameState.isQuizComplete()) {
                        GameState.setScreen(65);
                    } else {

                        GameState.playSound(26);
                        GameState.returnToGames = true;
                        if (GameState.upsellPending) {
                            GameScreens.showText(988, false);
                        } else {
                            GameState.setScreen(73);
                        }
                    }
                } else {
                    GameState.showPopup(654 + GameState.eventIndex, 0, 80, 200, 145, 90, 0, 7);
                }
            }
        }
    }

    /**
     * Handles the two-choice screen drawn by drawChoice. While the pointer is down selectedChoice
     * follows the touched area; a release on an area stores the choice at saveData[1029], sets the
     * 2 bit of saveData[1041], saves outside restricted mode and moves to screen 62. A release
     * elsewhere clears the choice, and going back resets the pointer and returns to screen 60.
     */
    public static void updateOptions() {
        if (GameState.touchDown || GameState.touchHeld) {
            if (GameState.touchedArea != null && GameState.touchedArea.id < 201) {
                GameState.selectedChoice = GameState.touchedArea.id;
            } else {
                GameState.selectedChoice = -1;
            }
        }
        if (GameState.touchedArea != null && GameState.touchedArea.id < 201 && GameState.pointerUp) {
            GameState.choiceHighlighted = true;
        } else if (GameState.pointerUp) {
            GameState.selectedChoice = -1;
        }
        if (GameState.touchedArea != null && GameState.touchedArea.id < 201 && GameState.pointerUp) {
            GameState.choiceHighlighted = false;
            GameState.touchedArea = null;
            GameState.pointerActionPending = false;

            GameState.resetPointer();
            GameState.playSound(26);

            GameState.saveData[1041] |= 2;
            GameState.saveData[1029] = (byte) GameState.selectedChoice;

            if (!GameState.isRestrictedMode()) {

                GameState.saveGame(true);
            }
            GameState.setScreen(62);
        }
        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            GameState.resetPointer();

            GameState.setScreen(60);
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
        }
    }

    /**
     * On key 11 or 5, or a release on area 207: in phase 0 it picks phase 1 when random(0, 100)
     * returns more than 50 and phase 2 otherwise, then shows resultTextId for phase 1 or
     * statTextId for phase 2; in a later phase it goes to screen 64. So the first confirm shows a
     * text and the next one leaves.
     */
    public static void handleSpecialKey() {
        if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || (GameState.touchedArea != null && GameState.touchedArea.id == 207 && GameState.pointerUp)) {
            GameState.playSound(26);

            if (GameState.phase == 0) {

                GameState.phase = 2;
                if (GameState.random(0, 100) > 50) {
                    GameState.phase = 1;
                }
                int msg = GameState.resultTextId;
                if (GameState.phase == 2) {
                    msg = GameState.statTextId;
                }
                GameState.showPopup(msg, 0, 80, 115, 145, 90, 0, 5);
            } else {
                GameState.setScreen(64);
            }
        }
    }

    /**
     * Fills a full-width band of the given height at yPos, framed by two one-pixel lines above and
     * two below in the colours 16777215 and 0. The fill colour is chosen by later checks
     * overriding earlier ones: the selected world's stageColors entry, entry 7 for world 0 on
     * levels 11, 17 and 29 or on screen 4, and entry 0 for world 7 levels 11, 5 and 15 in playMode
     * 2, on screen 75, or on screen 68 after a date entry of type 2.
     */
    public static void drawBandAt(int yPos, int height) {
        GameState.graphics.setColor(16777215);
        GameState.graphics.drawLine(0, yPos - 1, 240, yPos - 1);
        GameState.graphics.setColor(0);
        GameState.graphics.drawLine(0, yPos - 2, 240, yPos - 2);

        if (GameState.selectedWorld == 0 && (GameState.levelSelected == 11 || GameState.levelSelected == 17 || GameState.levelSelected == 29 || GameState.screen == 4)) {
            GameState.graphics.setColor(GameState.stageColors[7]);
        } else {
            GameState.graphics.setColor(GameState.stageColors[GameState.selectedWorld]);
        }

        if (GameState.selectedWorld == 7 && GameState.playMode == 2 && (GameState.levelSelected == 11 || GameState.levelSelected == 5 || GameState.levelSelected == 15)) {
            GameState.graphics.setColor(GameState.stageColors[0]);
        }

        if ((GameState.screen == 68 && GameState.dateEntryIndex > 0 && GameState.dateEntryTypes[GameState.dateEntryIndex - 1] == 2) || GameState.screen == 75) {
            GameState.graphics.setColor(GameState.stageColors[0]);
        }
        GameState.graphics.fillRect(0, yPos, 240, height);
        GameState.graphics.setColor(16777215);
        GameState.graphics.drawLine(0, yPos + height, 240, yPos + height);
        GameState.graphics.setColor(0);
        GameState.graphics.drawLine(0, yPos + 1 + height, 240, yPos + 1 + height);
    }

    /**
     * Draws the two choices handled by updateOptions, 100 px apart at x 73 and 173, with palette 2
     * for the first and 4 for the second. A choice gets a double outline of two nested rectangles
     * when it is selectedChoice or when it is touched while choiceHighlighted is set.
     */
    public static void drawChoice() {
        GameState.clearScreen();
        GameFlow.drawTitleBar(108);

        for (int i = 0; i < 2; i++) {
            int cx = 73 + i * 100;
            GameState.sprites[15].setPalette(i == 1 ? 4 : 2);
            GameState.drawSpriteAt(15, 2, cx, 130);
            GameState.drawSpriteAt(13, i, cx, 130);
            if (i == GameState.selectedChoice) {
                GameState.graphics.setColor(16579836);
                GameState.graphics.drawRect(40 + i * 100, 99, 66, 61);
                GameState.graphics.drawRect(40 + i * 100 + 1, 100, 64, 59);
            }
            if (GameState.touchedArea != null && GameState.touchedArea.id == i && GameState.choiceHighlighted) {
                GameState.graphics.setColor(16579836);
                GameState.graphics.drawRect(40 + i * 100, 99, 66, 61);
                GameState.graphics.drawRect(40 + i * 100 + 1, 100, 64, 59);
            }
        }

        drawHud();
        GameState.drawSoftKeys();
    }

    /**
     * Returns the selected world's entry of worldMusicTracks for playModes 0, 1 and 4.
     */
    public static int getWorldMusicTrack() {
        // Mode 2 always uses track 8, and modes other than 0, 1, 2 and 4 give -1.
        if (GameState.playMode == 0 || GameState.playMode == 4 || GameState.playMode == 1) {
            return GameState.worldMusicTracks[GameState.selectedWorld];
        } else if (GameState.playMode == 2) {
            return 8;
        } else {
            return -1;
        }
    }

    /**
     * Input for the paged text view drawn by drawTopBar. It starts music track 9 if it is not
     * playing, then handles going back and, when returnToGames is set, the left soft key, each
     * returning at once; with upsellPending set both open submenu 989 when Validator.isRegistered
     * is true or 992 otherwise instead of leaving. Otherwise the arrow keys or areas 100 and 99
     * turn pages with wraparound.
     */
    public static void handleNavigationKeys() {
        if (!GameState.isMusicPlaying(9)) {
            GameState.playMusic(9, 1);
        }
        if (GameState.isKeyReleased(19) || (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished())) {
            if (!GameState.upsellPending) {
                GameState.goBack();
                GameState.softKeyPressed = false;
                GameState.rightSoftKey = null;
                GameState.slideOffset = -280;
            } else {
                if (Validator.isRegistered()) {
                    ClickArea.startMenu(989, GameState.subMenuItems);
                } else {
                    ClickArea.startMenu(992, GameState.subMenuItems);
                }
                GameState.upsellPending = false;
            }
            return;
        }
        if (GameState.isKeyReleased(18) || (GameState.softKeyPressed && GameState.leftSoftKey != null && GameState.leftSoftKey.isFinished())) {
            if (GameState.returnToGames) {
                GameState.returnToGames = false;
                if (!GameState.upsellPending) {
                    GameState.mode = 2;
                    GameState.setScreen(0);
                    GameState.softKeyPressed = false;
                    GameState.rightSoftKey = null;
                    GameState.slideOffset = -280;
                } else {
                    if (Validator.isRegistered()) {
                        ClickArea.startMenu(989, GameState.subMenuItems);
                    } else {
                        ClickArea.startMenu(992, GameState.subMenuItems);
                    }
                    GameState.upsellPending = false;
                }
                return;
            }
        }
        if (GameState.isKeyReleased(4) || GameState.isKeyReleased(12) || (GameState.touchedArea != null && GameState.touchedArea.id == 100 && GameState.pointerUp)) {
            // Next wraps to 0 after the last page, and a pageNumber not below pageTotal is reset
            // to 0: with 3 pages the order is 0, 1, 2, 0.
            if (GameState.pageNumber < GameState.pageTotal) {
                if (GameState.pageNumber < GameState.pageTotal - 1) {
                    GameState.pageNumber++;
                } else {
                    GameState.pageNumber = 0;
                }
            } else {
                GameState.pageNumber = 0;
            }
        } else if (GameState.isKeyReleased(10) || GameState.isKeyReleased(3) || (GameState.touchedArea != null && GameState.touchedArea.id == 99 && GameState.pointerUp)) {
            // Previous wraps from 0 to pageTotal - 1.
            if (GameState.pageNumber > 0) {
                GameState.pageNumber--;
            } else {
                GameState.pageNumber = GameState.pageTotal - 1;
            }
        }
    }

    /**
     * Maps touches and keys onto the keyboard drawn by drawNameEntry. While the pointer is down
     * keyRow and keyColumn follow it and deleteHighlighted marks the delete key; on release, or
     * key 11 or 5, the key under the release point is typed or, over the delete key, the last
     * character removed. The name is capped at six characters. The left soft key saves a non-empty
     * name and goes to screen 61; the right one, once byte 1406 is 1, reloads the saved name and
     * goes to screen 84.
     */
    public static void updateNameEditing() {
        GameState.deleteHighlighted = false;
        GameState.deletePressed = false;
        if (GameState.touchHeld || GameState.touchDown) {
            GameState.keyRow = -1;
            GameState.keyColumn = -1;

            if (GameState.touchedArea != null && GameState.touchedArea.id < 201) {
                int xpos;
                int ypos;
                if (GameState.pointerDragging) {
                    xpos = GameState.dragX;
                    ypos = GameState.dragY;
                } else {
                    xpos = GameState.pressX;
                    ypos = GameState.pressY;
                }
                if ((ypos - 70) % (GameState.keyHeight + 1) <= GameState.keyHeight) {
                    GameState.keyRow = (ypos - 70) / (GameState.keyHeight + 1);

                }
                // A coordinate counts when its remainder lies within the key, so the gaps between
                // keys select nothing: with keyWidth 20 and pitch 23, an x offset of 21 falls in a
                // gap while 23 is column 1.
                if ((xpos - GameState.keyboardX) % (GameState.keyWidth + 3) <= GameState.keyWidth) {
                    GameState.keyColumn = (xpos - GameState.keyboardX) / (GameState.keyWidth + 3);
                }
                // The delete key spans wideKeyWidth px from deleteKeyX on the last row.
                if (GameState.keyRow == GameState.keyboardRowCount - 1 && xpos >= GameState.deleteKeyX && xpos <= GameState.deleteKeyX + GameState.wideKeyWidth) {
                    GameState.deleteHighlighted = true;
                }
            }
        }
        if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || (GameState.touchedArea != null && GameState.touchedArea.id < 201 && GameState.pointerUp)) {
            if (GameState.touchedArea != null && GameState.touchedArea.id < 201) {
                if ((GameState.releaseX - GameState.keyboardX) % (GameState.keyWidth + 3) <= GameState.keyWidth) {
                    GameState.keyColumn = (GameState.releaseX - GameState.keyboardX) / (GameState.keyWidth + 3);
                }

                if ((GameState.releaseY - 70) % (GameState.keyHeight + 1) <= GameState.keyHeight) {
                    GameState.keyRow = (GameState.releaseY - 70) / (GameState.keyHeight + 1);
                }

                // A negative row or column from the divisions clears both.
                if (GameState.keyRow < 0 || GameState.keyColumn < 0) {
                    GameState.keyRow = -1;
                    GameState.keyColumn = -1;
                }

                if (GameState.keyRow == GameState.keyboardRowCount - 1) {
                    // A column past the end of the last row is not a key.
                    if (GameState.keyColumn >= GameState.keyboardRows[GameState.keyRow].length) {
                        GameState.keyRow = -1;
                        GameState.keyColumn = -1;
                    }
                    if (GameState.releaseX >= GameState.deleteKeyX && GameState.releaseX <= (GameState.deleteKeyX + GameState.wideKeyWidth)) {
                        GameState.deletePressed = true;
                    }
                }
            }

            if (!GameState.deletePressed) {
                GameState.touchedArea = null;
                // A name longer than six is trimmed instead of typed into; at exactly six the new
                // character replaces the last, so ABCDEF plus G gives ABCDEG.
                if (GameState.playerName.length() > 6) {
                    deleteLastChar();
                } else if (GameState.keyRow != -1 && GameState.keyColumn != -1) {
                    if (GameState.playerName.length() == 6) {
                        deleteLastChar();
                    }
                    GameState.playerName += GameState.keyboardRows[GameState.keyRow][GameState.keyColumn];
                    GameState.keyColumn = -1;
                    GameState.keyRow = -1;
                }
                // Sound 16 plays for each accepted press here, even when no key was hit.
                GameState.playSound(16);

            }
        } else if (GameState.pointerUp) {
            GameState.keyRow = -1;
            GameState.keyColumn = -1;
        }
        if (GameState.isKeyPressed(18) || (GameState.softKeyPressed && GameState.leftSoftKey != null && GameState.leftSoftKey.isFinished())) {
            if (GameState.playerName.length() > 0) {
                saveName();
                GameState.playSound(26);
                GameState.setScreen(61);
                GameState.softKeyPressed = false;
                GameState.leftSoftKey = null;
            }
        }
        // A finished left soft key with an empty name is only acknowledged, so the screen stays.
        if (GameState.softKeyPressed && GameState.leftSoftKey != null && GameState.leftSoftKey.isFinished() && GameState.playerName.length() <= 0) {
            GameState.softKeyPressed = false;
            GameState.leftSoftKey = null;
        }
        if (GameState.deletePressed) {
            GameState.deletePressed = false;
            GameState.playSound(16);

            deleteLastChar();
        }
        byte val = GameState.readByte(GameState.saveData, 1406);

        // The right soft key is acknowledged once byte 1406 is 1, which updateDateSettings sets on
        // saving; it then replaces playerName with the saved name, so unsaved edits are lost.
        if (GameState.softKeyPressed && GameState.rightSoftKey != null && GameState.rightSoftKey.isFinished() && val == 1) {
            GameState.softKeyPressed = false;
            GameState.rightSoftKey = null;
            GameScreens.buildNameText();
            GameState.setScreen(84);
        }

    }

    /**
     * Adds worldScores 0 to 5 and divides by 60 with integer truncation: a total of 600 gives 10,
     * and 659 also gives 10.
     */
    public static int averageTime() {
        return (GameState.worldScores[0] + GameState.worldScores[1] + GameState.worldScores[2] + GameState.worldScores[3] + GameState.worldScores[4] + GameState.worldScores[5]) / 60;

    }

    /**
     * Runs the intro in two phases, counting calls in animFrame. In phase 0, after 50 calls a
     * release of key 11 or 5 either shows info 103 and enters phase 1 when introMessageCount is
     * above 0, or leaves for text 988 or screen 73; otherwise updateIntro runs. In phase 1 a
     * pending unlock shows its popup on each call; without one, a confirm leaves the same way
     * outside restricted mode.
     */
    public static void updateCountdown() {

        GameState.animFrame++;
        if (GameState.introPhase == 0) {
            GameState.updateInput(GameState.frameDelta);

            if (GameState.animFrame > 50 && (GameState.isKeyReleased(11) || GameState.isKeyReleased(5))) {
                if (GameState.introMessageCount > 0) {
                    GameState.animFrame = 0;
                    GameState.showInfo(103);
                    GameState.introPhase = 1;
                } else {
                    GameState.returnToGames = true;
                    if (GameState.upsellPending) {
                        GameScreens.showText(988, false);
                    } else {
                        GameState.setScreen(73);
                    }
                }
            } else {
                GameState.updateIntro();
            }
        } else {
            if (GameState.hasUnlock()) {
                // unlockId above 3000 shows popup 845 for offsets below 31 and 846 from 31 on:
                // 3010 shows 845, 3031 shows 846.
                if (GameState.unlockId > 3000) {
                    if (GameState.unlockId - 3000 < 31) {
                        GameState.showPopup(845, 0, 80, 227, 90, 66, 0, 7);
                    } else {
                        GameState.showPopup(846, 0, 80, 227, 90, 66, 0, 7);
                    }
                } else {
                    GameState.showPopup(654 + GameState.eventIndex, 0, 80, 227, 90, 66, 0, 7);
                }
            } else if (GameState.isKeyReleased(11) || GameState.isKeyReleased(5) || (GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.id == 207 && GameState.pointerUp)) {
                GameState.playSound(26);
                GameState.pointerActionPending = false;
                GameState.touchedArea = null;
                // In restricted mode the confirm is consumed but the screen stays.
                if (!GameState.isRestrictedMode()) {
                    if (GameState.upsellPending) {
                        GameScreens.showText(988, false);
                    } else {
                        GameState.setScreen(73);
                    }
                    GameState.slideOffset = -280;
                    return;
                }
            }
        }
    }

    /**
     * Draws the intro that updateCountdown drives, revealing parts as animFrame grows: text 101
     * after 10 calls, 102 after 20, texts 543 and 544 after 40, the overlay from 50 and soft keys
     * after 70, so the soft keys appear after updateCountdown's 50-call gate has opened.
     */
    public static void drawIntro() {

        GameState.clearScreen();

        if (GameState.introPhase == 0) {
            GameFlow.drawTitleText(true, 623);

            if (GameState.animFrame >= 50) {
                drawHud();
            }
            if (GameState.animFrame > 10) {
                String text = GameState.getText(101);
                GameState.drawString(text == null ? "null" : text, 120, 40, 4113);
            }

            if (GameState.animFrame > 20) {
                String text = GameState.getText(102);
                GameState.drawString(text == null ? "null" : text, 120, 65, 4112);
            }

            // Drawn twice, first without and then with the text shadow flag
            if (GameState.animFrame > 40) {
                GameState.textShadow = false;
                String conditions = GameState.getText(543);
                GameState.drawWrappedString(conditions == null ? "null" : conditions, 120, 170, 4112, 230);
                String conditionsPart2 = GameState.getText(544);
                GameState.drawWrappedString(conditionsPart2 == null ? "null" : conditionsPart2, 120, 190, 4112, 230);
                GameState.textShadow = true;
                String conditionsAgain = GameState.getText(543);
                GameState.drawWrappedString(conditionsAgain == null ? "null" : conditionsAgain, 120, 170, 4112, 230);
                String conditionsPart2Again = GameState.getText(544);
                GameState.drawWrappedString(conditionsPart2Again == null ? "null" : conditionsPart2Again, 120, 170 + GameState.lineHeight + 5, 4112, 230);
            }
            if (GameState.animFrame > 70) {
                GameState.drawSoftKeys();
            }
        } else {
            GameFlow.drawTitleText(true, GameState.touchMode ? 100 : -1);
            drawHud();
            GameState.drawSoftKeys();
        }

    }

    /**
     * Draws the three date rows edited by updateDateSettings: labels 617 to 619 on the left and,
     * on the right, the day, the month name from text 77 + month - 1 (month 1 reads 77) and the
     * year. The focused row gets the selected frame and, where its value can still change, arrow
     * sprites that move while their area is held.
     */
    public static void drawSettingsList() {
        GameFlow.drawBackground(0);
        GameFlow.drawTitleBar(109);
        int w = GameState.sprites[9].getFrameWidth(6);
        // Rows are centred on the screen: with a 200 px frame, x is 20 and the value column x2 is
        // 180.
        int x = (240 - w) >> 1;
        int x2 = 240 - x - 40;

        for (int i = 0; i < 3; i++) {
            // Rows are 40 px apart, as their touch targets; the arrows are drawn 4 px above a row.
            int y = 40 + (i * 40);

            drawSprite9(y, false);
            if (GameState.dateField == i) {
                drawSprite9(y, true);
            }
            String str = "" + GameState.birthDate[i];
            if (i == 1) {
                String monthName = GameState.getText(77 + GameState.birthDate[1] - 1);
                str = monthName == null ? "null" : monthName;

            }
            String label = GameState.getText(i + 617);
            GameState.drawString(label == null ? "null" : label, x + 25, y + 10, 0);
            GameState.drawString(str, x2, y + 10, 4112);

            if (GameState.dateField == i) {
                int dy = 36 + (i * 40);
                // Today's date is read for the focused row only, to decide which arrows to hide.
                int currentYear = GameScreens.currentYear();
                int currentMonth = GameScreens.currentMonth() + 1;
                int currentDay = GameScreens.currentDayOfMonth();

                // Arrows are hidden where the value cannot change further
                if (!(GameState.dateField == 2 && GameState.birthDate[2] == (currentYear - 100)) && !(GameState.dateField == 1 && GameState.birthDate[2] == (currentYear) && currentMonth == 1) && !(GameState.dateField == 0 && GameState.birthDate[2] == (currentYear) && GameState.birthDate[1] == currentMonth && currentDay == 1)) {
                    if (GameState.touchedArea != null && GameState.touchedArea.id == 205 && GameState.decreaseHighlighted) {
                        GameState.drawAnimatedSprite(35, 6, 0L, -9, dy);

                    } else {
                        GameState.drawAnimatedSprite(35, 6, 0L, 1, dy);
                    }
                }
                if (!(GameState.dateField == 2 && GameState.birthDate[2] == (currentYear)) && !(GameState.dateField == 1 && GameState.birthDate[2] == (currentYear) && currentMonth == 1) && !(GameState.dateField == 0 && GameState.birthDate[2] == (currentYear) && GameState.birthDate[1] == currentMonth && currentDay == 1)) {
                    if (GameState.touchedArea != null && GameState.touchedArea.id == 206 && GameState.increaseHighlighted) {
                        GameState.drawAnimatedSprite(35, 7, 0L, w + 1 + 34, dy);
                    } else {
                        GameState.drawAnimatedSprite(35, 7, 0L, 182, dy);
                    }
                }
            }

        }

        drawHud();
        // Soft keys are drawn here only in touch mode.
        if (GameState.touchMode) {
            GameState.drawSoftKeys();
        }
    }
}
