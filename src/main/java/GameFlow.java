/*
 * Drives a screen state machine keyed on GameState.screen and keeps no state of its own: every
 * method reads and writes GameState statics. refreshState prepares a screen when it becomes
 * current. drawFrame renders the current screen and flushes the canvas. releaseScreenResources,
 * which drawBuffer runs whenever the game isn't paused, either moves a finished screen on or drops
 * what that screen's setup allocated. updateTick, updateMenu and updateRound are per-frame logic
 * for the countdown round that screen 23 draws, the pick-the-sum round on screen 17 and the main
 * menu on screen 2; a round reports through gameResult, which leads to grading on screen 9, and an
 * empty session timer leads to screen 10. Layout and input code must agree on the touch target ids
 * registered with addTouchTarget and read back from touchedArea.
 */
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

/**
 * Only static methods; what any of them does depends on GameState.screen, GameState.mode and
 * GameState.phase at the moment of the call.
 */
public final class GameFlow {

    /** Releases per-screen resources. */
    public static void releaseScreenResources() {
        // Each case matches a screen that refreshState sets up, and a field nulled here pairs with
        // an allocation made there; screens with no case reach default and nothing happens.
        switch (GameState.screen) {
        case 0:
            // Mode 1 shows the logo; once the tick counter at the current history depth reaches
            // 35, the image is dropped and screen 3 is loaded.
            if (GameState.mode == 1) {
                if (GameState.screenTicks[GameState.historyDepth] >= 35) {
                    GameState.logo = null;
                    GameState.loadScreen(3);
                    // Puts the next screen 280 px from its rest position; updateRound ignores
                    // input until slideOffset is back at 0.
                    GameState.slideOffset = -280;
                }
            } else if (GameState.mode == 6) {
                // Mode 6 leads to the main menu; resumeMusic tells updateCounters, run on entry to
                // screen 2, to start track 9 if music is enabled.
                GameState.gotoScreen(2);
                GameState.resumeMusic = true;
            } else if (GameState.mode == 2) {
                // Mode 2 returns from a game: world, variant, play mode and dialog state are reset
                // first, then the flags below pick one target in priority order.
                GameState.resourceVariant = 0;
                GameState.selectedWorld = 0;
                GameState.playMode = 0;
                GameState.loadingData = null;
                GameState.pendingDialog = null;
                // Returning to selection: world 7 reopens its game list in playMode 2, and any
                // other world opens world select (screen 5).
                if (GameState.returnToSelection) {
                    if (GameState.lastWorld == 7) {
                        GameState.playMode = 2;
                        GameState.selectedWorld = 7;
                        GameState.changeScreen(4);
                    } else {
                        GameState.changeScreen(5);
                    }
                } else if (GameState.pendingNotice) {
                    // Text 967 is shown and both flags are cleared, so a pending unlock screen is
                    // dropped when a notice is pending too.
                    GameScreens.showText(967, false);
                    GameState.pendingNotice = false;
                    GameState.pendingUnlockScreen = false;
                } else if (GameState.pendingUnlockScreen) {
                    GameState.gotoScreen(74);
                    GameState.pendingUnlockScreen = false;
                } else {
                    // playMode was set to 0 above, so only repeatCount decides; lastPlayedWorld 3
                    // gives tipIndex 23, which updateRound shows as text 801 + 23 - 16 = 808.
                    if (GameState.playMode == 0 && GameState.repeatCount > 6) {
                        GameState.tipIndex = GameState.lastPlayedWorld + 20;
                    }
                    GameState.resumeMusic = true;
                    GameState.gotoScreen(2);
                    GameState.slideOffset = -280;
                    GameState.canShowTip = true;
                }
                // Every mode 2 branch ends with the slide reset, so whichever screen follows
                // slides in.
                GameState.slideOffset = -280;
                // World 7 stays selected for the versus list chosen above; any other world goes
                // back to 0.
                if (GameState.lastWorld != 7) {
                    GameState.selectedWorld = 0;
                }
            } else if (GameState.mode == 3 || GameState.mode == 5) {
                // This test holds only for mode 5; mode 3 loads screen 66 with playMode unchanged.
                if (GameState.mode != 3 && GameState.mode == 5) {
                    GameState.playMode = 3;
                }
                GameState.loadScreen(66);
            }
            // All four load lists are cleared, so the next entry to screen 0 has refreshState
            // build them again before loading.
            GameState.preloadList = null;
            GameState.loadList = null;
            GameState.extraLoadList = null;
            GameState.sceneLoadList = null;
            return;
        case 1:
            // Screen 1 goes straight to screen 3.
            GameState.loadScreen(3);
            return;
        case 3:
            // introDone is set only after finishIntro returns.
            GameState.finishIntro();
            GameState.introDone = true;
            return;
        case 4:
            // Screen 4 hands over to the difficulty menu, screen 6.
            GameState.changeScreen(6);
            return;
        case 6:
            try {
                // A failed load of group 0 entry 42 is only printed; the level load below still
                // goes ahead.
                GameState.loadResource(0, 42);
            } catch (Exception ioe) {
                ioe.printStackTrace();
            }
            // Mode 3 on screen 0 makes refreshState queue the selected level's resources;
            // slideOffset 0 lets drawFrame show the progress bar at once instead of after a slide.
            GameState.mode = 3;
            GameState.loadScreen(0);
            GameState.slideOffset = 0;
            return;
        case 8:
            return;
        case 9:
            return;
        case 11:
            // drawSetupE clears the touch targets and the pending pointer action and stops the
            // music.
            drawSetupE();
            return;
        case 12:
            // The runner references are dropped here; group 14 entry 8 is freed only while flagF
            // is false, and refreshState clears flagF on entry.
            GameState.player = null;
            GameState.leftRunner = null;
            GameState.rightRunner = null;
            GameState.crashedRunner = null;
            if (!GameState.flagF) GameState.freeResource(14, 8);
            return;
        case 13:
            if (!GameState.flagF) {
                GameState.freeResource(14, 4);
                GameState.freeResource(14, 9);
                // In versus (playMode 2) the shared versus resources are reloaded after the
                // round's own data is freed; screens 15 and 29 do the same.
                if (GameState.playMode == 2) GameState.reloadVersusResources();
            }
            // shapeData is dropped whether or not flagF is set.
            GameState.shapeData = null;
            return;
        case 15:
            // With the lists gone and linePicked false, drawFrame case 15 has nothing to draw
            // until the screen is set up again.
            GameState.lineShapes = null;
            GameState.lines = null;
            GameState.linePicked = false;
            if (!GameState.flagF) {
                GameState.freeResource(14, 2);
                if (GameState.playMode == 2) GameState.reloadVersusResources();
            }
            return;
        case 17:
            // itemValues was built by drawSetupB, so drawDisplay must not run again until a new
            // setup.
            GameState.itemValues = null;
            if (!GameState.flagF) {
                GameState.freeResource(14, 7);
                GameState.freeResource(14, 16);
            }
            return;
        case 22:
            // The pool's balls are released before the pool reference is dropped; refreshState
            // case 22 created the pool and the six pads.
            GameState.ballPool.releaseAll();
            GameState.ballPool = null;
            GameState.pads = null;
            GameState.ballArray = null;
            if (!GameState.flagF) GameState.freeResource(14, 0);
            return;
        case 23:
            if (!GameState.flagF) GameState.freeResource(14, 5);
            return;
        case 24:
            // spriteD and spriteE hold the data that refreshState case 24 reads from resource /5.
            GameState.spriteD = null;
            GameState.spriteE = null;
            GameState.spriteF = null;
            GameState.spriteG = null;
            GameState.spriteH = null;
            if (!GameState.flagF) {
                GameState.freeResource(14, 1);
                GameState.freeResource(0, 3);
            }
            return;
        case 25:
            // Leaving screen 25 stops the music.
            GameState.stopMusic();
            return;
        case 27:
            GameState.regionColors = null;
            if (!GameState.flagF) {
                GameState.freeResource(14, 10);
                GameState.freeResource(14, 11);
            }
            return;
        case 29:
            // Same pool teardown as screen 22; here the versus reload also depends on flagF.
            GameState.ballPool.releaseAll();
            GameState.ballPool = null;
            GameState.spriteI = null;
            GameState.spriteJ = null;
            GameState.spriteK = null;
            if (!GameState.flagF) GameState.freeResource(0, 58);
            if (GameState.playMode == 2 && !GameState.flagF) GameState.reloadVersusResources();
            return;
        case 30:
            // The three counters are reset along with the arrays so the next round of screen 30
            // starts from zero.
            GameState.arrayA = null;
            GameState.arrayB = null;
            GameState.counterA = 0;
            GameState.counterB = 0;
            GameState.counterC = 0;
            if (!GameState.flagF) GameState.freeResource(0, 60);
            return;
        case 31:
            GameState.arrayC = null;
            GameState.spriteL = null;
            GameState.arrayD = null;
            GameState.arrayE = null;
            GameState.arrayF = null;
            if (!GameState.flagF) {
                GameState.freeResource(14, 13);
                GameState.freeResource(14, 22);
            }
            return;
        case 38:
            // Screens 38 to 52 each forward to their own GameState update method.
            GameState.resetTimerA();
            return;
        case 39:
            GameState.updateMenuA();
            return;
        case 40:
            GameState.updateMenuB();
            return;
        case 45:
            GameState.updateMenuC();
            return;
        case 46:
            GameState.updateMenuD();
            return;
        case 47:
            GameState.updateMenuE();
            return;
        case 48:
            GameState.updateMenuF();
            return;
        case 49:
            GameState.updateMenuG();
            return;
        case 51:
            GameState.updateMenuH();
            return;
        case 52:
            GameState.updateMenuI();
            return;
        case 58:
            // Screen 58 is left with no touch targets and no pointer action pending.
            GameState.clearTouchTargets();
            GameState.pointerActionPending = false;
            return;
        case 60:
            // Frees sprite 31, which refreshState loads for the name entry screen 60.
            GameState.freeResource(0, 31);
            return;
        case 67:
            // Frees sprite 32, loaded by refreshState case 67.
            GameState.freeResource(0, 32);
            return;
        case 69:
            // Resets the portrait strip offsets; phase -1 matches none of the quiz layouts in
            // drawFrame, and isScreenAllowed rejects screen 69 outside phases 10 and 12.
            GameState.fadeY = 0;
            GameState.fadeX = 0;
            if (!GameState.flagF) GameState.freeResource(0, 29);
            GameState.phase = -1;
            return;
        case 73:
            return;
        case 76:
            return;
        case 86:
            // Screen 86 forwards to updateSlots, and screens 88, 89 and 92 to their selection
            // updates below.
            GameState.updateSlots();
            return;
        case 87:
            return;
        case 88:
            GameState.updateSelectionA();
            return;
        case 89:
            GameState.updateSelectionB();
            break;
        case 92:
            GameState.updateSelectionC();
            return;
        default:
            break;
        }
    }

    public static void updateTick() {
        // A dirty layout registers again the full-screen touch target id 0 that the stop test
        // below reads.
        if (GameState.layoutDirty) drawPlayScreen();
        // On the first tick after entry the speed is settled before setupTimer derives timeLimit
        // from it; needsInit is then cleared so this runs once.
        if (GameState.needsInit) {
            updateSpeed();
            setupTimer(GameState.screenSpeed);
            GameState.needsInit = false;
        }
        GameState.updateTimer();
        // Phase 1 is the live round; setupTimer sets it and it holds until a result moves play on.
        if (GameState.phase == 1) {
            // Counts down from the 6000 ms that setupTimer sets, and keeps counting after the
            // clock is stopped so the wait below can be measured.
            GameState.timeRemaining -= GameState.frameDelta;
            // showRunningTime clears when the countdown passes timeLimit without a stop. Screen 23
            // shows the running value only while it is set or the time is negative.
            if (GameState.timeBonus == 0 && GameState.timeRemaining < GameState.timeLimit) {
                GameState.showRunningTime = false;
            }
            // updateElapsed adds frameDelta to elapsedTime only while contentVisible, and
            // refreshState case 9 grades timing from that total.
            updateElapsed();
            // A result set on an earlier tick sends play to screen 9, which grades and records it.
            if (GameState.gameResult != 0) {
                GameState.changeScreen(9);
            } else {
                // Keys 11 and 5 stop the clock at once. A touch stops it only on release over
                // target 0, the full-screen area, because the second half of the test narrows
                // touches to pointerUp with id 0. A stop needs time left and happens once, guarded
                // by clockStopped.
                if (((GameState.isKeyHeld(11) || GameState.isKeyHeld(5)
                        || GameState.touchedArea != null && GameState.touchedArea.id < 201)
                        && GameState.timeRemaining > 0 && !GameState.clockStopped)
                        && (GameState.isKeyHeld(11) || GameState.isKeyHeld(5)
                        || GameState.pointerUp && GameState.touchedArea.id == 0)) {
                    // timeBonus keeps the time left at the moment of the stop, for example 640
                    // when stopped with 640 ms to go.
                    GameState.timeBonus = GameState.timeRemaining;
                    GameState.clockStopped = true;
                }
                // The outcome waits until the countdown has run more than 1000 ms past the stop
                // value. A stop with 1 to 1000 ms left wins, and bestTime keeps the smallest such
                // stop: 640 replaces a bestTime of 0 or 900 but not 500.
                if (GameState.clockStopped && Math.abs(GameState.timeRemaining - GameState.timeBonus) > 1000) {
                    if (GameState.timeBonus <= 1000 && GameState.timeBonus > 0) {
                        if (GameState.bestTime == 0
                            || (GameState.bestTime > 0 && GameState.timeBonus < GameState.bestTime)) {
                            GameState.bestTime = GameState.timeBonus;
                        }
                        GameState.gameResult = 1;
                    } else {
                        // A stop with more than 1000 ms left loses.
                        GameState.gameResult = -1;
                    }
                } else if (!GameState.clockStopped && GameState.timeRemaining < 0) {
                    // Without a stop, the round is lost as soon as the countdown goes below zero.
                    GameState.gameResult = -1;
                }
            }
        }
        // isTimeUp spends this frame's time from the session timer, so it runs on every tick in
        // every phase; at zero the session ends on screen 10.
        if (isTimeUp()) GameState.changeScreen(10);
    }

    private static void updateCheats() {
        // Rebuilds the main menu list: the scroll goes back to the top and the list is filled from
        // mainMenuItems before entries are removed or flagged below.
        GameState.tileOffset = 0;
        GameState.initScreenMenu(0, GameState.mainMenuItems, 2);
        // Validator must be initialised before the two link queries here; drawFrame case 2 and
        // updateRound ask the same questions later.
        Validator.init(GloftBRC4.instance, GameState.linkConfig);
        if (!Validator.isFirstLinkEnabled()) {
            // A disabled link removes its list entry, 36 or 621; with consume true the later
            // entries move up and routeLen shrinks.
            markItemDone(36, true);
        }
        if (!Validator.isSecondLinkEnabled()) {
            markItemDone(621, true);
        }
        if (GameState.isLevelUnlocked()) {
            // When isLevelUnlocked, entries 663 and 662 are removed while 72 and 68 are only
            // flagged. Flagged entries still match updateRound's & 0xFFFFFFF tests, where 72 and
            // 68 also require the level to be locked, so choosing them does nothing.
            markItemDone(663, true);
            markItemDone(662, true);
            markItemDone(72, false);
            markItemDone(68, false);
        }
        GameState.resetMenuAnimation();
        GameState.initScreenAnimation(2);
        // Targets are registered as (x, y, width, height, id). updateRound handles ids 10 to 16,
        // and ids 10 and 11 go through its quiz and extras checks first.
        GameState.clearTouchTargets();
        GameState.addTouchTarget(12, 35, 105, 90, 10);
        GameState.addTouchTarget(125, 35, 105, 90, 11);
        GameState.addTouchTarget(125, 135, 105, 90, 12);
        GameState.addTouchTarget(50, 355, 50, 45, 13);
        GameState.addTouchTarget(0, 355, 50, 45, 14);
        GameState.addTouchTarget(120, 285, 120, 30, 16);
        GameState.addTouchTarget(120, 250, 120, 30, 15);
        // Id 213 is the hint area; updateRound counts released taps on it in hintCount.
        GameState.addTouchTarget(0, 267, 70, 75, 213);
        // Beside the character: the streak taps updateRound counts.
        GameState.addTouchTarget(70, 267, 50, 75, 214);
        // Clearing layoutDirty stops updateRound from rebuilding the menu on the next frame; the
        // flags below start the menu with no tap pending and tips allowed.
        GameState.layoutDirty = false;
        GameState.pointerActionPending = false;
        GameState.menuInputEnabled = true;
        GameState.canShowTip = true;
        GameState.flagP = false;
        GameState.touchedArea = null;
        GameState.setTouchPoint(-1, -1);
        GameState.menuState = 1;
    }

    public static void drawTimeWarning(int duration) {
        // Unlocked training (playMode 1) draws no countdown; isTimeUp never ends that session
        // either.
        if (GameState.isLevelUnlocked() && GameState.playMode == 1) return;
        // Passes for every timerMs except exactly 5000.
        if (GameState.timerMs > 10000L
            || (GameState.timerMs > 5000L && GameState.timerMs <= 10000L)
            || GameState.timerMs < 5000L) {
            // Frame 0 blinks. Between 5 and 10 s it shows on 10 of every 20 frameCounter ticks,
            // and below 5 s on 5 of every 10, twice as fast; all other times show frame 1.
            if ((GameState.timerMs > 5000L && GameState.timerMs <= 10000L
                 && (GameState.frameCounter % 20L) < 10L)
                || (GameState.timerMs < 5000L && (GameState.frameCounter % 10L) < 5L)) {
                GameState.sprites[49].drawFrame(GameState.graphics, 0, 200, -6, 0, 0, 0);
            } else {
                GameState.sprites[49].drawFrame(GameState.graphics, 1, 200, -6, 0, 0, 0);
            }
            // Whole seconds are printed, truncated, so 7400 ms shows 7. Above 10 s the text uses
            // style 16 and the method returns; at 10 s and below it uses style 19.
            if (GameState.timerMs > 10000L) {
                GameState.drawText(new StringBuffer().append("").append(GameState.timerMs / 1000L).toString(), 220, 6, 16);
                return;
            }
            GameState.drawText(new StringBuffer().append("").append(GameState.timerMs / 1000L).toString(), 220, 6, 19);
        }
    }

    public static void pauseFrame() {
        // While paused with the pause menu shown nothing is redrawn, except on screens 87 and 0,
        // which keep drawing.
        if (GameState.paused && GameState.pauseMenuShown
            && GameState.screen != 87 && GameState.screen != 0) {
            return;
        }
        drawFrame();
        // The overlay is drawn after drawFrame has run, on top of the screen.
        if (GameState.overlayVisible) {
            GameState.drawOverlay(GameState.overlayType);
        }
    }

    public static void updateRound() {
        // updateCheats rebuilds the list and touch targets whenever layoutDirty is set.
        if (GameState.layoutDirty) {
            updateCheats();
        }
        GameState.drawStatusBar(true, 2);
        GameState.drawGameScreenBottom(2, GameState.frameDelta);
        // hintState going from 0 to 1 makes text 361 appear once, and only when the level is
        // unlocked and tips may show.
        if (GameState.hintState == 0 && GameState.isLevelUnlocked() && GameState.canShowTip) {
            GameState.hintState = 1;
            GameScreens.showText(361, true);
        }
        // Tip indexes 0 to 15 map to texts 812 to 827 and 16 to 26 to texts 801 to 811, so
        // tipIndex 20 shows text 805. Other values, such as 27, draw no text but still stamp
        // messageStart. The timeout block near the end resets tipIndex in this same call, so each
        // tip is handled on one frame.
        if (GameState.tipIndex != -1 && GameState.canShowTip) {
            String tip;
            if (GameState.tipIndex >= 0 && GameState.tipIndex <= 15) {
                tip = GameState.getText(812 + GameState.tipIndex);
                if (tip == null) tip = "null";
                GameState.drawMessage(tip);
                GameState.messageId = 812 + GameState.tipIndex;
            } else if (GameState.tipIndex >= 16 && GameState.tipIndex < 27) {
                tip = GameState.getText(801 + GameState.tipIndex - 16);
                if (tip == null) tip = "null";
                GameState.drawMessage(tip);
                GameState.messageId = 801 + GameState.tipIndex - 16;
            }
            GameState.messageStart = System.currentTimeMillis();
            // The formatted image is drawn, and tipsRemaining lowered, only when messageImage
            // exists.
            if (GameState.messageImage != null) {
                GameState.drawFormattedString(GameState.messageImage, true);
                GameState.tipsRemaining--;
            }
        }
        // hintState going from 4 to 5 shows text 366 once, and only after the slide has finished.
        if (GameState.hintState == 4 && GameState.slideOffset == 0) {
            GameState.hintState = 5;
            GameScreens.showText(366, true);
        }
        // Actions 7 and 8 act like taps on buttons 10 and 11; actions 5 and 11 confirm the list
        // selection further down.
        int action = GameState.getMenuKey();
        // A tap counts only on release, on an id from 10 to 200, while the menu is unlocked, no
        // transition runs and the slide is done.
        if (action == 8 || action == 7
            || (GameState.pointerActionPending && GameState.touchedArea != null
                && GameState.touchedArea.id < 201 && GameState.touchedArea.id >= 10
                && !GameState.menuLocked && !GameState.transitionActive && GameState.pointerUp
                && GameState.slideOffset == 0)) {
            // Let A be action 7 or button 10 and B be action 8 or button 11. The nested tests
            // pick, in this order: A with quizUnlocked starts the quiz path; B with extrasUnlocked
            // and the level locked starts the extras path; any other A shows text 968; B with the
            // level and extras both locked shows text 969; everything else reaches the checks for
            // button ids 12 to 16.
            if (!(action == 7 || GameState.touchedArea.id == 10) || !GameState.quizUnlocked) {
                if (!(action == 8 || GameState.touchedArea.id == 11) || GameState.isLevelUnlocked() || !GameState.extrasUnlocked) {
                    if (!(action == 7 || GameState.touchedArea.id == 10) || GameState.quizUnlocked) {
                        if (!(action == 8 || GameState.touchedArea.id == 11) || GameState.isLevelUnlocked() || GameState.extrasUnlocked) {
                            // Button 12 starts normal play (playMode 0) on screen 92.
                            if (GameState.touchedArea.id == 12) {
                                GameState.playSound(26);
                                GameState.playMode = 0;
                                GameState.changeScreen(92);
                            } else if (GameState.touchedArea.id == 14) {
                                GameState.playSound(26);
                                // Button 14 opens the sub menu, the same one list entry 40 opens.
                                ClickArea.startMenu(50, GameState.subMenuItems);
                            } else if (GameState.touchedArea.id == 13) {
                                GameState.playSound(26);
                                // Button 13 opens screen 84 from the start of the slide; list
                                // entry 28 does the same.
                                GameState.changeScreen(84);
                                GameState.slideOffset = -280;
                            } else if (GameState.touchedArea.id == 15) {
                                // Buttons 15 and 16 act only when their link is enabled; each
                                // writes 1 to save byte 1679 or 1680 and saves before showing
                                // screen 76 or 78.
                                if (Validator.isFirstLinkEnabled()) {
                                    GameState.changeScreen(76);
                                    GameState.saveData[1679] = 1;
                                    GameState.saveGame(true);
                                }
                            } else if (GameState.touchedArea.id == 16) {
                                if (Validator.isSecondLinkEnabled()) {
                                    GameState.changeScreen(78);
                                    GameState.saveData[1680] = 1;
                                    GameState.saveGame(true);
                                }
                            }
                        } else {
                            GameScreens.showText(969, true);
                            // savedScroll keeps the list scroll so updateCounters can restore it
                            // when screen 2 is entered again after the text.
                            GameState.savedScroll = GameState.tileOffset;
                        }
                    } else {
                        GameScreens.showText(968, true);
                        GameState.savedScroll = GameState.tileOffset;
                    }
                } else {
                    // Extras path: playMode 3 and mode 5, then screen 0 loads the training
                    // resources; releaseScreenResources later sets playMode 3 again and opens
                    // screen 66.
                    GameState.playSound(26);
                    GameState.playMode = 3;
                    GameState.lastPlayedWorld = -1;
                    GameState.mode = 5;
                    GameState.loadScreen(0);
                }
            } else {
                // Quiz path: playMode 1 with no last world. An unlocked level only gets text 98;
                // otherwise screen 63 picks a question.
                GameState.showWorldHighlight = false;
                GameState.playSound(26);
                GameState.playMode = 1;
                GameState.lastPlayedWorld = -1;
                if (GameState.isLevelUnlocked()) GameScreens.showText(98, false);
                else GameState.changeScreen(63);
            }
            // The pending selection and tap are cleared after any of these actions so the same
            // press isn't read again on the next frame.
            GameState.pendingSelection = -1;
            GameState.selectIndex = -1;
            GameState.pointerActionPending = false;
        }
        // The first branch runs when no confirm is due: there is neither action 5 nor 11 and no
        // ready selection (selectIndex -1, selectTimer still running, or an index of 10 or more),
        // or the slide hasn't finished. The else branch therefore confirms only with the slide at
        // 0 and either a confirm key or a selection below 10 whose timer has expired.
        if (action != 5 && action != 11
                && (GameState.selectIndex == -1 || GameState.selectTimer != 0 || GameState.selectIndex >= 10)
                || GameState.slideOffset != 0) {
            // A released tap on 213 with no selection pending counts one hint; touchedArea is
            // cleared so the tap is used once.
            if (GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.id == 213
                    && GameState.pointerUp && GameState.slideOffset == 0 && GameState.selectTimer == 0
                    && GameState.selectIndex == -1) {
                GameState.hintCount++;
                GameState.showHint = true;
                GameState.messageStart = System.currentTimeMillis();
                GameState.touchedArea = null;
            } else if (GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.id == 214
                    && GameState.pointerUp && GameState.slideOffset == 0 && GameState.selectTimer == 0
                    && GameState.selectIndex == -1) {
                // Each released tap on 214 raises the streak, and the fifth shows the streak tip;
                // the count resets when that tip times out or in updateCounters.
                if (++GameState.streak == 5) {
                    GameState.showStreakTip = true;
                    GameState.messageStart = System.currentTimeMillis();
                }
                GameState.touchedArea = null;
            }
        } else {
            // The tap flag is cleared before the lock check, but selectIndex is kept, so the
            // confirm can run on a later frame once the lock lifts. The early return also skips
            // the tip timeouts and the selectTimer countdown for this frame.
            GameState.pointerActionPending = false;
            if (GameState.menuLocked || GameState.transitionActive) return;
            // The selection moves into selectedItem and is consumed; the entry id is then read at
            // selectedItem + tileOffset, the visible row plus the scroll.
            GameState.selectedItem = GameState.selectIndex;
            GameState.pendingSelection = -1;
            GameState.selectIndex = -1;
            // The mask keeps the low 28 bits, so an entry that markItemDone flagged with bit 31
            // still matches its id.
            if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 40) {
                ClickArea.startMenu(50, GameState.subMenuItems);
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 72
                    && !GameState.isLevelUnlocked()) {
                GameState.playMode = 0;
                GameState.changeScreen(5);
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 68
                    && !GameState.isLevelUnlocked()) {
                GameState.playMode = 2;
                GameState.selectedWorld = 7;
                GameState.changeScreen(4);
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 37) {
                // Random play (entry 37) draws a world and a slot until save byte 578 + world * 5
                // + slot equals 2. The slot bound grows with save byte 418: a value of 13 gives
                // (13 - 1) / 6 + 1 = 3, and 25 or more caps it at 5.
                int idx;
                do {
                    GameState.selectedWorld = GameState.randomRange(0, 6);
                    idx = GameState.randomRange(0, GameState.saveData[418] < 25 ? (GameState.saveData[418] - 1) / 6 + 1 : 5);
                } while (GameState.saveData[578 + GameState.selectedWorld * 5 + idx] != 2);
                // entryTable rows hold pairs with the level id at the odd index, so slot idx
                // reads entry idx * 2 + 1.
                GameState.levelSelected = GameState.entryTable[GameState.selectedWorld][(idx << 1) + 1];
                // Difficulty is random too. The load sequence matches releaseScreenResources case
                // 6, and playMode 4 is set after loadScreen; updateSpeed treats 4 like normal
                // play.
                GameState.difficulty = GameState.randomRange(0, 2);
                try {
                    GameState.loadResource(0, 42);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
                GameState.mode = 3;
                GameState.loadScreen(0);
                GameState.playMode = 4;
                GameState.slideOffset = 0;
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 663) {
                // Entries 663, 662 and 39 open screens 90, 91 and 75, and entry 38 opens screen
                // 58.
                GameState.changeScreen(90);
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 28) {
                GameState.changeScreen(84);
                GameState.slideOffset = -280;
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 662) {
                GameState.changeScreen(91);
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 39) {
                GameState.changeScreen(75);
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 36) {
                // Same link handling as buttons 15 and 16 above.
                if (Validator.isFirstLinkEnabled()) {
                    GameState.changeScreen(76);
                    GameState.saveData[1679] = 1;
                    GameState.saveGame(true);
                }
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 621) {
                if (Validator.isSecondLinkEnabled()) {
                    GameState.changeScreen(78);
                    GameState.saveData[1680] = 1;
                    GameState.saveGame(true);
                }
            } else if ((GameState.tileData[GameState.selectedItem + GameState.tileOffset] & 0xFFFFFFF) == 38) {
                GameState.changeScreen(58);
            }
            // Sound 26 plays after every confirm, including entries that match no branch.
            GameState.playSound(26);
        }
        // The first hint, while hintCount is 1 and hintShown is false, shows text 799 and marks it
        // shown. After that, each call with showHint set shows a random text from 928 +
        // randomRange(0, 38).
        if (GameState.showHint && GameState.hintCount != 0) {
            if (!GameState.hintShown) {
                if (GameState.hintCount == 1) {
                    GameScreens.showText(799, true);
                    GameState.hintShown = true;
                    GameState.savedScroll = GameState.tileOffset;
                }
            } else {
                GameScreens.showText(GameState.randomRange(0, 38) + 928, true);
                GameState.savedScroll = GameState.tileOffset;
            }
        } else if (GameState.showStreakTip && GameState.streak == 5) {
            // The streak tip shows text 828 while showStreakTip is set and the streak is exactly
            // 5.
            GameScreens.showText(828, true);
            GameState.savedScroll = GameState.tileOffset;
        }
        // Reads as: a hint or streak tip showing for more than 15000 ms since messageStart, or any
        // tip index set. It allows tips again, clears the hint (hintCount drops to 0 only from 1),
        // drops the tip index and resets the streak.
        if ((GameState.showHint || GameState.showStreakTip)
            && System.currentTimeMillis() - GameState.messageStart > 15000L
            || GameState.tipIndex != -1) {
            GameState.canShowTip = true;
            if (GameState.showHint) {
                GameState.showHint = false;
                if (GameState.hintCount == 1) {
                    if (!GameState.hintShown) GameState.hintShown = true;
                    GameState.hintCount = 0;
                }
            }
            if (GameState.tipIndex != -1) GameState.tipIndex = -1;
            if (GameState.showStreakTip) {
                GameState.showStreakTip = false;
                GameState.streak = 0;
            }
        }
        // selectTimer falls by one per frame down to 0, and the confirm test above waits for it to
        // reach 0.
        if (GameState.selectTimer > 0) GameState.selectTimer--;
    }

    public static void updateElapsed() {
        // elapsedTime grows only while the round content is visible, so loading and intro frames
        // don't count toward timing grades.
        if (!GameState.contentVisible) return;
        GameState.elapsedTime += (long) GameState.frameDelta;
    }

    private static void drawDisplay() {
        // Draws the pick-the-sum round that drawSetupB sets up; releaseScreenResourcesHelper draws
        // the level header.
        GameState.drawGameBackground();
        releaseScreenResourcesHelper();
        if (GameState.contentVisible) {
            for (int i = 0; i < GameState.itemCount; i++) {
                // screenMode 9 marks correctIndex with palette 0 and every other item with palette
                // 1. Otherwise the selected item, or every item when nothing is selected, uses
                // palette 0.
                if (GameState.screenMode == 9) {
                    if (i == GameState.correctIndex) {
                        GameState.sprites[53].setPalette(0);
                    } else {
                        GameState.sprites[53].setPalette(1);
                    }
                } else if (GameState.selectedIndex == i) {
                    GameState.sprites[53].setPalette(0);
                } else if (GameState.selectedIndex == -1) {
                    GameState.sprites[53].setPalette(0);
                } else {
                    GameState.sprites[53].setPalette(1);
                }
                // Below speed 66 items sit in two columns 100 px apart from x 40, with rows
                // itemStep apart from itemY; item 3 is at x 140 in row 1.
                if (GameState.screenSpeed < 66) {
                    if (i == GameState.selectedIndex) {
                        // Frame 5 is drawn first, under the selected item.
                        GameState.drawSprite(53, 5,
                            40 + 100 * (i % 2),
                            GameState.itemY + GameState.itemStep * (i / 2));
                    }
                    // itemMode 2 colours by idx % 3, where idx drops by one from item 4 on, so
                    // items 0, 3 and 4 get colorA. Other modes alternate colorA and colorB by i %
                    // 2.
                    if (GameState.itemMode == 2) {
                        int idx = (i > 3) ? (i - 1) : i;
                        GameState.drawSprite(53, idx % 3 == 0 ? GameState.colorA : GameState.colorB,
                            40 + 100 * (i % 2), GameState.itemY + GameState.itemStep * (i / 2));
                    } else {
                        GameState.drawSprite(53, i % 2 == 0 ? GameState.colorA : GameState.colorB,
                            40 + 100 * (i % 2), GameState.itemY + GameState.itemStep * (i / 2));
                    }
                    GameState.drawSprite(53, 3, 40 + 100 * (i % 2), GameState.itemY + GameState.itemStep * (i / 2));
                    // Each value draws frame 1 + value of sprite 62, with the three values at
                    // fixed offsets inside the item.
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][0],
                        40 + 100 * (i % 2) + 23, GameState.itemY + GameState.itemStep * (i / 2) + 35);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][1],
                        40 + 100 * (i % 2) + 13, GameState.itemY + GameState.itemStep * (i / 2) + 15);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][2],
                        40 + 100 * (i % 2) + 34, GameState.itemY + GameState.itemStep * (i / 2) + 15);
                } else if (i < 4) {
                    if (i == GameState.selectedIndex) {
                        GameState.drawSprite(53, 5,
                            12 + 158 * (i % 2), 70 + 84 * (i / 2));
                    }
                    if (GameState.itemMode == 2) {
                        int idx = (i > 3) ? (i - 1) : i;
                        GameState.drawSprite(53, idx % 3 == 0 ? GameState.colorA : GameState.colorB,
                            12 + 158 * (i % 2), 70 + 84 * (i / 2));
                    } else {
                        GameState.drawSprite(53, i % 2 == 0 ? GameState.colorA : GameState.colorB,
                            12 + 158 * (i % 2), 70 + 84 * (i / 2));
                    }
                    GameState.drawSprite(53, 4, 12 + 158 * (i % 2), 70 + 84 * (i / 2));
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][0],
                        12 + 158 * (i % 2) + 14, 70 + 84 * (i / 2) + 34);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][1],
                        12 + 158 * (i % 2) + 14, 70 + 84 * (i / 2) + 10);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][2],
                        12 + 158 * (i % 2) + 33, 70 + 84 * (i / 2) + 10);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][3],
                        12 + 158 * (i % 2) + 33, 70 + 84 * (i / 2) + 34);
                } else {
                    // Items 4 to 6 stack in a centre column at x 91 with y 70 + 84 * (i % 3), so
                    // items 4, 5 and 6 land at y 154, 238 and 70.
                    if (i == GameState.selectedIndex) {
                        GameState.drawSprite(53, 5, 91, 70 + 84 * (i % 3));
                    }
                    if (GameState.itemMode == 2) {
                        int idx = (i > 3) ? (i - 1) : i;
                        GameState.drawSprite(53, idx % 3 == 0 ? GameState.colorA : GameState.colorB,
                            91, 70 + 84 * (i % 3));
                    } else {
                        GameState.drawSprite(53, i % 2 == 0 ? GameState.colorA : GameState.colorB,
                            91, 70 + 84 * (i % 3));
                    }
                    GameState.drawSprite(53, 4, 91, 70 + 84 * (i % 3));
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][0], 105, 70 + 84 * (i % 3) + 34);
                    // - -10 adds 10, matching the top-row offsets used in the grid above.
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][1], 105, 70 + 84 * (i % 3) - -10);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][2],
                        124, 70 + 84 * (i % 3) - -10);
                    GameState.drawSprite(62, 1 + GameState.itemValues[i][3],
                        124, 70 + 84 * (i % 3) + 34);
                }
            }
        }
        // The title (text 501) is drawn after the items so it sits on top.
        if (GameState.contentVisible) {
            String text = GameState.getText(501);
            if (text == null) text = "null";
            GameState.drawTitle(text, 26, false);
        }
        // The session countdown is drawn last, over everything else.
        drawTimeWarning(-1);
    }

    private static void setupTimer(int levelIdx) {
        // timeLimit is the table's seconds for this speed plus 20 ms per speed step, counting from
        // 66 for speeds above 65: speed 70 with a table value of 2 gives 2000 + 80 = 2080.
        // levelTimeTable is indexed by the speed value, so it needs a row for each speed up to 98.
        GameState.timeLimit = GameState.levelTimeTable[levelIdx][0] * 1000
            + (levelIdx > 65 ? (levelIdx - 66) * 20 : levelIdx * 20);
        // Every round starts from 6000 ms with no stop recorded, the running time visible and
        // phase 1 live; elapsedTime starts again for grading.
        GameState.timeRemaining = 6000;
        GameState.timeBonus = 0;
        GameState.showRunningTime = true;
        GameState.clockStopped = false;
        GameState.phase = 1;
        GameState.elapsedTime = 0L;
        // drawPlayScreen registers the full-screen target id 0 that the stop test in updateTick
        // uses.
        drawPlayScreen();
    }

    public static void drawFrame() {
        // Each case draws one screen, and the canvas is flushed after the switch whichever case
        // ran.
        switch (GameState.screen) {
        case 0:
            if (GameState.mode == 1) {
                GameScreens.fillScreen(104696);
                try {
                    // The logo image is created on first use and kept in GameState.logo until
                    // releaseScreenResources drops it; a failed load is ignored. Anchor 3 centres
                    // the image on (120, 200).
                    if (GameState.logo == null) {
                        GameState.logo = Image.createImage("/logo.png");
                    }
                } catch (Exception ee) {}
                GameState.graphics.drawImage(GameState.logo, 120, 200, 3);
            } else if (GameState.mode == 6) {
                // With loadingFade above 0 the menu background is drawn behind the bar.
                if (GameState.loadingFade > 0) {
                    drawBackground(0);
                    GameState.drawSprite(5, 0, 120, 23);
                    GameState.drawBgStripsAt(false, GameState.fadeX, GameState.fadeY);
                }
                // The bar frame is 84 by 9 at (82, 361) and its fill is at most 80 px: (progress +
                // 1) * 80 / progressMax, so progress 4 of 10 fills 40 px. refreshState sets
                // progress to -2, which keeps the fill hidden until loading reports a step.
                GameScreens.drawFilledRect(GameState.graphics, 82, 361, 84, 9, 16777215);
                GameScreens.drawOutline(GameState.graphics, 16777215);
                if (GameState.progress > -1) {
                    int bar = (GameState.progress + 1) * 80 / GameState.progressMax;
                    GameScreens.drawFilledRect(GameState.graphics, 84, 363, bar, 5, GameState.palette[0]);
                }
            } else if (GameState.mode == 2) {
                if (GameState.loadingFade > 0) {
                    GameState.drawScreenBackground(8);
                }
            } else {
                GameState.drawScreenBackground(8);
            }
            // Level and training loads (modes 3 and 5) show the bar only once the slide has
            // reached 0.
            if (GameState.mode == 3 || GameState.mode == 5) {
                GameState.animateMenu(8, GameState.frameDelta);
                if (GameState.slideOffset == 0) {
                    GameScreens.drawFilledRect(GameState.graphics, 82, 361, 84, 9, 16777215);
                    GameScreens.drawOutline(GameState.graphics, 16777215);
                    if (GameState.progress > -1) {
                        int bar = (GameState.progress + 1) * 80 / GameState.progressMax;
                        GameScreens.drawFilledRect(GameState.graphics, 84, 363, bar, 5, GameState.palette[0]);
                    }
                }
            } else if (GameState.mode == 2) {
                GameState.drawAnimated(14, 0, GameState.frameCounter, 120, 200);
                // loadingFrames is set to one past its base on every frame in mode 2.
                GameState.loadingFrames = GameState.loadingFrameBase + 1;
            }
            break;
        case 1:
            GameScreens.fillScreen(104696);
            break;
        case 2:
            // Main menu. playStartSound is set on every frame here and consumed by the quiz result
            // phase 11 on screen 69.
            GameState.playStartSound = true;
            GameState.drawScreenBackground(2);
            drawTitleText(true, 31);
            if (GameState.fadeX == 0) GameState.fadeX = 20;
            GameState.drawBgStripsAt(false, GameState.fadeX, GameState.fadeY);
            // A pressed button draws 3 px lower and further right; a press needs the matching id,
            // touchDown or touchHeld, and flagP clear.
            if (GameState.touchedArea != null && GameState.touchedArea.id == 14
                && (GameState.touchDown || GameState.touchHeld) && !GameState.flagP) {
                GameState.drawSprite(12, 13, 8, 358);
            } else {
                GameState.drawSprite(12, 13, 5, 355);
            }
            if (GameState.touchedArea != null && GameState.touchedArea.id == 13
                && (GameState.touchDown || GameState.touchHeld) && !GameState.flagP) {
                GameState.drawSprite(12, 14, 53, 358);
            } else {
                GameState.drawSprite(12, 14, 50, 355);
            }
            // The link buttons (ids 15 and 16) and their labels appear only when Validator enables
            // them, and each label moves 2 px with its button.
            if (Validator.isFirstLinkEnabled()) {
                if (GameState.touchedArea != null && GameState.touchedArea.id == 15
                    && (GameState.touchDown || GameState.touchHeld) && !GameState.flagP) {
                    GameState.drawSprite(12, 39, 240, 258);
                    String mcT = GameState.getText(36);
                    if (mcT == null) mcT = "null";
                    GameState.drawText(mcT, 180, 269, 51);
                } else {
                    GameState.drawSprite(12, 39, 240, 255);
                    String mcT = GameState.getText(36);
                    if (mcT == null) mcT = "null";
                    GameState.drawText(mcT, 180, 267, 51);
                }
            }
            if (Validator.isSecondLinkEnabled()) {
                if (GameState.touchedArea != null && GameState.touchedArea.id == 16
                    && (GameState.touchDown || GameState.touchHeld) && !GameState.flagP) {
                    GameState.drawSprite(12, 40, 240, 292);
                    String stageT = GameState.getText(621);
                    if (stageT == null) stageT = "null";
                    GameState.drawText(stageT, 180, 305, 51);
                } else {
                    GameState.drawSprite(12, 40, 240, 290);
                    String stageT = GameState.getText(621);
                    if (stageT == null) stageT = "null";
                    GameState.drawText(stageT, 180, 303, 51);
                }
            }
            break;
        case 3:
            GameState.drawScreenBackground(1);
            GameState.drawSoftKeys();
            break;
        case 4:
            GameState.drawScreenBackground(3);
            // The title index is 60 + world, one higher in versus, so world 7 in playMode 2 gives
            // 68.
            drawTitleText(true, 60 + (GameState.playMode == 2 ? GameState.selectedWorld + 1 : GameState.selectedWorld));
            GameState.drawGameList();
            if (GameState.screen == 4) GameState.resourceVariant = GameState.selectedWorld;
            GameScreens.redrawFrame();
            break;
        case 5:
            GameState.drawScreenBackground(3);
            drawTitleText(true, 638);
            GameState.drawWorldSelect();
            GameScreens.redrawFrame();
            break;
        case 6:
            GameState.drawScreenBackground(3);
            drawTitleText(true, 73);
            GameState.drawDifficultyMenu();
            GameScreens.redrawFrame();
            break;
        case 8:
            // Until the round content shows, the level name (text levelSelected + 416) is drawn
            // over a band as wide as the measured text plus 4.
            if (!GameState.contentVisible) {
                GameState.drawDimmedBackground();
                GameState.drawAnimated(45, GameState.resultAnim, (long) GameState.getTimeCount(), 120, 140);
                int textId = GameState.levelSelected + 416;
                String stageT = GameState.getText(textId);
                if (stageT == null) stageT = "null";
                GameScreens.drawBandAt(220, GameState.measureText(stageT, 4112, 228) + 4);
                GameState.sprites[0].setPalette(0);
                stageT = GameState.getText(textId);
                if (stageT == null) stageT = "null";
                GameState.drawText(stageT, 120, 221, 4112, 228);
            }
            break;
        case 9: {
            GameState.drawDimmedBackground();
            // The result sound plays once per visit because refreshState case 9 clears
            // resultSoundPlayed. Every win plays sound 12 and a loss plays 17.
            if (!GameState.resultSoundPlayed) {
                GameState.resultSoundPlayed = true;
                if (GameState.gameResult == 1) {
                    if (GameState.comboCount != 0 && (GameState.comboCount % 5) == 0
                        && GameState.comboCount <= 15) {
                        GameState.playSound(12);
                    } else if (GameState.timingGrade != 0) {
                        GameState.playSound(12);
                    } else {
                        GameState.playSound(12);
                    }
                } else {
                    GameState.playSound(17);
                }
            }
            // Rows stack down from 200 + resultOffsetY - 15: first the outcome animation, then the
            // timing label 10 px lower, then the combo label 40 px below that.
            int y = 200 + GameState.resultOffsetY - 15;
            GameState.drawAnimated(7, GameState.outcomeType, (long) GameState.getTimeCount(), 120, y);
            y += 10;
            // Timing grade 1 shows text 999 and grade -1 shows 1001; a win with grade 0 shows
            // 1000.
            if (GameState.timingGrade == 1) {
                GameState.drawSprite(6, 0, 120, y);
                String tn = GameState.getText(999);
                if (tn == null) tn = "null";
                GameState.drawText(tn, 120, y + 8, 8208);
            } else if (GameState.timingGrade == -1) {
                GameState.drawSprite(6, 0, 120, y);
                String tn = GameState.getText(1001);
                if (tn == null) tn = "null";
                GameState.drawText(tn, 120, y + 8, 8208);
            } else if (GameState.gameResult == 1) {
                GameState.drawSprite(6, 0, 120, y);
                String tn = GameState.getText(1000);
                if (tn == null) tn = "null";
                GameState.drawText(tn, 120, y + 8, 8208);
            }
            y += 40;
            // Combo milestones 5, 10 and 15 show texts 635, 636 and 637: comboCount 10 gives 635 +
            // 10 / 5 - 1 = 636.
            int tmp = GameState.comboCount;
            if (tmp != 0 && (tmp % 5) == 0 && tmp <= 15) {
                GameState.drawSprite(6, 4, 120, y);
                String tn = GameState.getText(635 + (GameState.comboCount / 5 - 1));
                if (tn == null) tn = "null";
                GameState.drawText(tn, 120, y + 8, 8208);
            }
            break;
        }
        case 10:
            // Locked training sessions get the staged summary; every other case only plays
            // animation 44.
            if (GameState.playMode == 1 && !GameState.isLevelUnlocked()) {
                GameState.drawGameBackground();
                // For the first 10 time counts only the intro animation plays, and startTime is
                // stamped again on each of those frames, so the 100 ms and 3800 ms delays below
                // count from the end of the intro.
                if (GameState.getTimeCount() < 10) {
                    GameState.drawAnimated(44, 0, (long) GameState.getTimeCount(), 120, 175);
                    GameState.startTime = System.currentTimeMillis();
                    break;
                }
                if (GameState.getTimeCount() >= 10) {
                    GameState.drawAnimated(44, 0, 55L, 120, 100);
                    ClickArea.drawStats(false, 120);
                    int dur = 0;
                    // After 100 ms the rank frame appears, and the first such frame sets
                    // gradeShown and dur to 1.
                    if (System.currentTimeMillis() - GameState.startTime >= 100L) {
                        if (!GameState.gradeShown) {
                            GameState.gradeShown = true;
                            dur = 1;
                        }
                        GameState.sprites[40].drawFrame(GameState.graphics, GameState.rank, 77, 175, 0, 0, 0);
                    }
                    // dur is 1 only on the frame the grade first appears, so the sound and
                    // animFrame start one frame later.
                    if (GameState.gradeShown && !GameState.gradeSoundPlayed && dur == 0) {
                        GameState.gradeSoundPlayed = true;
                        if (GameState.rank <= 1) GameState.playSound(25);
                        GameState.animFrame = 3L;
                        GameState.gradeAnimating = true;
                    }
                    // The soft keys appear 3800 ms after the intro ends.
                    if (System.currentTimeMillis() - GameState.startTime >= 3800L) {
                        GameState.drawSoftKeys();
                    }
                }
                break;
            }
            GameState.drawGameBackground();
            GameState.drawAnimated(44, 0, (long) GameState.getTimeCount(), 120, 200);
            break;
        case 11:
            GameState.drawScreenBackground(9);
            drawTitleText(true, 915);
            GameState.drawPauseMenuItems();
            break;
        case 12:
            // Race screen: ground frame 28 is drawn twice, 240 px apart from scrollX, so the
            // scrolling strip covers the screen.
            GameState.drawGameBackground();
            releaseScreenResourcesHelper();
            if (GameState.contentVisible) {
                String stageT = GameState.getText(499);
                if (stageT == null) stageT = "null";
                GameState.drawTitle(stageT, 26, false);
                GameState.sprites[54].drawFrame(GameState.graphics, 28, GameState.scrollX, 260, 0, 0, 0);
                GameState.sprites[54].drawFrame(GameState.graphics, 28, 240 + GameState.scrollX, 260, 0, 0, 0);
                ClickArea.drawButtons();
                // Each side runner is drawn unless it is moving while an active crashed runner is
                // shown; while Ball.isFrozen it is drawn on frame 0 instead of animating.
                if (!GameState.leftRunner.isMoving() || GameState.crashedRunner == null || !GameState.crashedRunner.isActive()) {
                    if (Ball.isFrozen()) {
                        GameState.sprites[54].drawModule(GameState.graphics, GameState.leftRunner.frame, 0,
                            GameState.leftRunner.x, GameState.leftRunner.y, 0, 0);
                    } else {
                        GameState.leftRunner.draw();
                    }
                }
                if (!GameState.rightRunner.isMoving() || GameState.crashedRunner == null || !GameState.crashedRunner.isActive()) {
                    if (Ball.isFrozen()) {
                        GameState.sprites[54].drawModule(GameState.graphics, GameState.rightRunner.frame, 0,
                            GameState.rightRunner.x, GameState.rightRunner.y, 0, 0);
                    } else {
                        GameState.rightRunner.draw();
                    }
                }
                // While targetVisible is set, the crashed runner holds the last frame of its
                // animation.
                if (GameState.targetVisible && GameState.crashedRunner.isActive()) {
                    int lastFrame = GameState.sprites[54].getFrameCount(GameState.crashedRunner.frame) - 1;
                    GameState.sprites[54].drawModule(GameState.graphics, GameState.crashedRunner.frame, lastFrame,
                        GameState.crashedRunner.x, GameState.crashedRunner.y, 0, 0);
                }
                if (!GameState.player.isMoving() || GameState.crashedRunner == null || !GameState.crashedRunner.isActive()) {
                    // The player stands on frame 0 unless the ball is launched or returning or the
                    // player is moving.
                    if (!GameState.ballLaunched && !GameState.ballReturning && !GameState.player.isMoving()) {
                        GameState.sprites[54].drawModule(GameState.graphics, GameState.player.frame, 0,
                            GameState.player.x, GameState.player.y, 0, 0);
                    } else {
                        GameState.player.draw();
                    }
                }
            }
            drawTimeWarning(-1);
            break;
        case 13:
            // On the tile screen the countdown is drawn before the title and the tiles, so those
            // cover it.
            GameState.drawGameBackground();
            releaseScreenResourcesHelper();
            if (GameState.contentVisible) {
                GameState.drawSprite(50, 0, 0, 70);
            }
            drawTimeWarning(-1);
            if (GameState.contentVisible) {
                String tn = GameState.getText(495);
                if (tn == null) tn = "null";
                GameState.drawTitle(tn, 26, false);
                // drawTiles gets false as its last argument only in screenMode 9.
                if (GameState.screenMode == 9) {
                    ClickArea.drawTiles(GameState.wheelAngle, 120, 250, false);
                } else {
                    ClickArea.drawTiles(GameState.wheelAngle, 120, 250, true);
                }
                // A pressed button with an id below 201 lights frame 1 + id of sprite 50.
                if (GameState.touchedArea != null && GameState.touchedArea.id < 201
                    && (GameState.touchDown || GameState.touchHeld)) {
                    GameState.drawSprite(50, 1 + GameState.touchedArea.id, 0, 45);
                }
                if (GameState.playMode == 2) {
                    GameState.drawVersusOverlay();
                }
            }
            break;
        case 15:
            GameState.drawGameBackground();
            releaseScreenResourcesHelper();
            if (GameState.contentVisible) {
                // The line list is clipped to y 50 and below, and the clip goes back to the full
                // 240 by 400 before the picked-line animation.
                GameState.graphics.setClip(0, 50, 240, 350);
                for (int i = 0; i < GameState.lineCount; i++) {
                    // Each line row holds x, y, a frame offset and a palette; the selected line
                    // draws from frame 8 instead of 0.
                    GameState.sprites[48].setPalette(GameState.lines[i][3]);
                    if (GameState.listSelected == i) {
                        GameState.drawSprite(48, 8 + GameState.lines[i][2],
                            GameState.lines[i][0], GameState.lines[i][1]);
                    } else {
                        GameState.drawSprite(48, 0 + GameState.lines[i][2],
                            GameState.lines[i][0], GameState.lines[i][1]);
                    }
                }
                GameState.graphics.setClip(0, 0, 240, 400);
                if (GameState.linePicked) {
                    GameState.drawAnimated(48, 0, GameState.getTimeCount(), GameState.pickX, GameState.pickY);
                }
            }
            if (GameState.contentVisible) {
                String tn = GameState.getText(497);
                if (tn == null) tn = "null";
                GameState.drawTitle(tn, 26, false);
            }
            drawTimeWarning(-1);
            if (GameState.contentVisible && GameState.playMode == 2) {
                GameState.drawVersusOverlay();
            }
            break;
        case 17:
            drawDisplay();
            break;
        case 22:
            GameState.drawGameBackground();
            releaseScreenResourcesHelper();
            drawTimeWarning(-1);
            if (GameState.contentVisible) {
                String tn;
                // Phases 0 and 2 show text 473 and phases 1 and 3 text 474; text 475 sits at y 350
                // in every phase.
                if (GameState.phase != 0 && GameState.phase != 2) {
                    if (GameState.phase == 1 || GameState.phase == 3) {
                        tn = GameState.getText(474);
                        if (tn == null) tn = "null";
                        GameState.drawTitle(tn, 26, false);
                    }
                } else {
                    tn = GameState.getText(473);
                    if (tn == null) tn = "null";
                    GameState.drawTitle(tn, 26, false);
                }
                tn = GameState.getText(475);
                if (tn == null) tn = "null";
                GameState.drawTitle(tn, 350, false);
                // ballPool.refreshAll runs only while the content is visible.
                GameState.ballPool.refreshAll();
            }
            break;
        case 23:
            GameState.drawGameBackground();
            releaseScreenResourcesHelper();
            if (GameState.contentVisible) {
                GameState.drawSprite(51, 22, 0, -40);
                // Overlay frame 25 appears once the countdown has passed zero without a stop.
                if (GameState.timeRemaining < 0 && !GameState.clockStopped) {
                    GameState.drawSprite(51, 25, 0, -40);
                }
            }
            drawTimeWarning(-1);
            if (GameState.contentVisible) {
                String tn = GameState.getText(504);
                if (tn == null) tn = "null";
                GameState.drawTitle(tn, 26, false);
                // Frame 24 shows while area 0 is held or released or the clock is stopped;
                // otherwise frame 23 appears only in the last 5000 ms.
                if ((!GameState.touchHeld && !GameState.pointerUp || GameState.touchedArea == null
                        || GameState.touchedArea.id != 0) && !GameState.clockStopped) {
                    if (GameState.timeRemaining <= 5000) {
                        GameState.drawSprite(51, 23, 0, -40);
                    }
                } else {
                    GameState.drawSprite(51, 24, 0, -40);
                }
                // A stopped clock shows the frozen timeBonus. A running one shows timeRemaining
                // while showRunningTime is set or once it is negative, which drawScore shows as
                // zero.
                if (GameState.clockStopped) {
                    drawScore(GameState.timeBonus);
                }
                if ((GameState.showRunningTime || GameState.timeRemaining < 0) && !GameState.clockStopped) {
                    drawScore(GameState.timeRemaining);
                }
                // Above 5000 ms two idle animations play. With screenMode not 9, animation 2 plays
                // between 1000 and 3000 ms and animation 1 in the last 1000 ms.
                if (GameState.timeRemaining > 5000) {
                    GameState.drawAnimated(35, 3, (long) GameState.getTimeCount(), 105, 85);
                    GameState.drawAnimated(51, 0, (long) GameState.getTimeCount(), -15, -40);
                }
                if (GameState.screenMode != 9 && GameState.timeRemaining > 0) {
                    if (GameState.timeRemaining > 1000 && GameState.timeRemaining < 3000) {
                        GameState.drawAnimated(51, 2, (long) GameState.getTimeCount(), -15, -40);
                        break;
                    }
                    if (GameState.timeRemaining > 0 && GameState.timeRemaining <= 1000) {
                        GameState.drawAnimated(51, 1, (long) GameState.getTimeCount(), -15, -40);
                    }
                }
            }
            break;
        case 24:
            ClickArea.drawMap();
            break;
        case 25:
            GameState.drawRaceResult();
            break;
        case 27:
            // Colouring screen: the shape image shows only while the content is visible, and the
            // header is drawn after the background.
            if (GameState.contentVisible) {
                GameState.drawGameBackground();
                GameState.sprites[57].drawFrame(GameState.graphics, 0, 120, 185, 0, 0, 0);
            } else {
                GameState.drawGameBackground();
            }
            releaseScreenResourcesHelper();
            if (GameState.contentVisible) {
                for (int i = 0; i < GameState.regions.length; i++) {
                    // regionColors holds an index into polyColors, or -1 for an uncoloured region,
                    // which is filled with white (0xFFFFFF).
                    int col = -1;
                    if (GameState.regionColors[i] != -1) {
                        col = GameState.polyColors[GameState.regionColors[i]];
                    }
                    int[] pts = GameState.regions[i];
                    if (col != -1) {
                        GameState.graphics.setColor(col);
                    } else {
                        GameState.graphics.setColor(16777215);
                    }
                    // Each region is a flat x, y list of 3 to 6 points, filled as a fan from point
                    // 0: 8 values give the triangles 0-1-2 and 2-3-0. The inner diagonals from
                    // point 0 are drawn in the fill colour, then the colour switches to black for
                    // the outline.
                    if (pts.length == 6) {
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[2], pts[3], pts[4], pts[5]);
                        GameState.graphics.setColor(0);
                        // Outline edge j joins point j to point (j + 1) % n, so the last edge
                        // closes the shape back at point 0.
                        for (int j = 0; j < 3; j++) {
                            int k = (j + 1) % 3;
                            ClickArea.drawCross(pts[j << 1], pts[(j << 1) + 1], pts[k << 1], pts[(k << 1) + 1], false);
                        }
                    } else if (pts.length == 8) {
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[2], pts[3], pts[4], pts[5]);
                        GameState.fillTriangle(GameState.graphics, pts[4], pts[5], pts[6], pts[7], pts[0], pts[1]);
                        GameState.drawEdge(GameState.graphics, pts[0], pts[1], pts[4], pts[5]);
                        GameState.graphics.setColor(0);
                        for (int j = 0; j < 4; j++) {
                            int k = (j + 1) % 4;
                            ClickArea.drawCross(pts[j << 1], pts[(j << 1) + 1], pts[k << 1], pts[(k << 1) + 1], false);
                        }
                    } else if (pts.length == 10) {
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[2], pts[3], pts[4], pts[5]);
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[4], pts[5], pts[6], pts[7]);
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[6], pts[7], pts[8], pts[9]);
                        GameState.drawEdge(GameState.graphics, pts[0], pts[1], pts[4], pts[5]);
                        GameState.drawEdge(GameState.graphics, pts[0], pts[1], pts[6], pts[7]);
                        GameState.graphics.setColor(0);
                        for (int j = 0; j < 5; j++) {
                            int k = (j + 1) % 5;
                            ClickArea.drawCross(pts[j << 1], pts[(j << 1) + 1], pts[k << 1], pts[(k << 1) + 1], false);
                        }
                    } else if (pts.length == 12) {
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[2], pts[3], pts[4], pts[5]);
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[4], pts[5], pts[6], pts[7]);
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[6], pts[7], pts[8], pts[9]);
                        GameState.fillTriangle(GameState.graphics, pts[0], pts[1], pts[8], pts[9], pts[10], pts[11]);
                        GameState.drawEdge(GameState.graphics, pts[0], pts[1], pts[4], pts[5]);
                        GameState.drawEdge(GameState.graphics, pts[0], pts[1], pts[6], pts[7]);
                        GameState.drawEdge(GameState.graphics, pts[0], pts[1], pts[8], pts[9]);
                        GameState.graphics.setColor(0);
                        for (int j = 0; j < 6; j++) {
                            int k = (j + 1) % 6;
                            ClickArea.drawCross(pts[j << 1], pts[(j << 1) + 1], pts[k << 1], pts[(k << 1) + 1], false);
                        }
                    }
                }
                // The palette swatches use frames 4 onward, spaced paletteItemWidth + 20 apart at
                // y 260.
                for (int i = 0; i < GameState.colorCount; i++) {
                    GameState.sprites[56].drawFrame(GameState.graphics, i + 4,
                        GameState.paletteX + i * (GameState.paletteItemWidth + 20), 260, 0, 0, 0);
                }
                // The colour being dragged follows the last touch, offset by about 3/8 of frame
                // 1's size: a frame 40 px wide gives (40 >> 2) + (40 >> 3) = 15 px to the right,
                // and the height gives the upward shift the same way.
                if (GameState.selectedColor != -1) {
                    int bw = GameState.sprites[56].getFrameWidth(1);
                    int bh = GameState.sprites[56].getFrameHeight(1);
                    GameState.sprites[56].drawFrame(GameState.graphics, 1 + GameState.selectedColor,
                        GameState.lastTouchX + ((bw >> 2) + (bw >> 3)),
                        GameState.lastTouchY - ((bh >> 2) + (bh >> 3)), 0, 0, 0);
                }
            }
            if (GameState.contentVisible) {
                String tn = GameState.getText(500);
                if (tn == null) tn = "null";
                GameState.drawTitle(tn, 26, false);
            }
            drawTimeWarning(-1);
            break;
        case 29:
            ClickArea.renderScene();
            break;
        case 30:
            ClickArea.drawLabels();
            break;
        case 31:
            GameState.drawGameBackground();
            releaseScreenResourcesHelper();
            if (GameState.contentVisible) {
                // The backdrop frame changes at speed 66, the same split that drawSetupB uses.
                if (GameState.screenSpeed < 66) {
                    GameState.drawSprite(59, 0, 0, 0);
                } else {
                    GameState.drawSprite(59, 1, 0, 0);
                }
                GameState.drawScoreStats();
                GameState.drawTimeStats();
            }
            if (GameState.contentVisible) {
                String tn = GameState.getText(461);
                if (tn == null) tn = "null";
                GameState.drawTitle(tn, 26, false);
            }
            drawTimeWarning(-1);
            break;
        case 38:
            GameState.drawStatsC();
            break;
        case 39:
            GameState.drawStatsD();
            break;
        case 40:
            GameState.drawStatsE();
            break;
        case 45:
            GameState.drawStatsF();
            break;
        case 46:
            GameState.drawStatsG();
            break;
        case 47:
            GameState.drawStatsH();
            break;
        case 48:
            GameState.drawStatsI();
            break;
        case 49:
            GameState.drawStatsJ();
            break;
        case 51:
            GameState.drawStatsK();
            break;
        case 52:
            GameState.drawStatsL();
            break;
        case 58: {
            // Info screen: the text is rebuilt and wrapped on every frame from texts 43 and 44 and
            // the profile strings.
            GameState.drawScrollButton(21, 4, 19, 0);
            GameState.drawScrollButton(21, 5, 19, 0);
            GameState.drawScrollButton(21, 6, 19, 0);
            GameState.drawScrollButton(21, 7, 19, 0);
            drawBackground(0);
            GameState.drawScreenBackground(21);
            drawTitleText(true, 38);
            GameState.sprites[0].setPalette(1);
            String tn = GameState.getText(43);
            if (tn == null) tn = "null";
            String tn2 = GameState.getText(44);
            if (tn2 == null) tn2 = "null";
            GameState.textBlock = new StringBuffer().append("\\0")
                .append(tn)
                .append("\n\\1").append(GameState.getProfileName())
                .append("\n\n").append("\\0")
                .append(tn2)
                .append("\n\\1").append(GameState.getProfileDetails()).toString();
            // wrapText returns the line count in element 0; 11 lines are shown starting from
            // scrollOffset.
            GameState.textLines = GameState.sprites[0].wrapText(GameState.textBlock, 215, false);
            GameState.textLineCount = GameState.textLines[0];
            GameState.sprites[0].drawWrappedText(GameState.graphics, GameState.textBlock,
                GameState.textLines, 12, 100, GameState.scrollOffset, 11, 20, -1, false);
            // The down arrow shows while more than 11 lines remain below scrollOffset, and the up
            // arrow while scrollOffset is above 0. A held arrow (id 203 or 204, which refreshState
            // case 58 registers) draws a still frame.
            if (GameState.textLineCount - GameState.scrollOffset - 11 > 0) {
                if (GameState.touchedArea != null && GameState.touchedArea.id == 203
                    && GameState.touchHeld) {
                    GameState.drawAnimated(35, 1, 2L, 86, 293);
                } else {
                    GameState.drawAnimated(35, 3, (long) GameState.getTimeCount(), 86, 293);
                }
            }
            if (GameState.scrollOffset > 0) {
                if (GameState.touchedArea != null && GameState.touchedArea.id == 204
                    && GameState.touchHeld) {
                    GameState.drawAnimated(35, 0, 2L, 122, 293);
                    break;
                }
                GameState.drawAnimated(35, 2, (long) GameState.getTimeCount(), 122, 293);
            }
            break;
        }
        case 59:
            // flagP swaps the full background for a dimmed one and hides the strips.
            if (!GameState.flagP) {
                GameState.drawGameBackground();
                GameState.drawSprite(5, 0, 120, 23);
            } else {
                GameState.drawDimmedBackground();
            }
            if (!GameState.flagP) {
                GameState.drawBgStripsAt(false, GameState.fadeX, GameState.fadeY);
            }
            // With pressAnyKey at 1 the prompt (text 990) blinks, visible on 5 of every 10 frames.
            if (GameState.pressAnyKey == 1) {
                GameScreens.redrawFrame();
                if ((GameState.frameCounter % 10L) < 5L) {
                    String tn = GameState.getText(990);
                    if (tn == null) tn = "null";
                    GameState.drawText(tn, 120, GameState.screen == 3 ? 274 : 364, 0x11);
                }
            }
            break;
        case 60:
            GameScreens.drawNameEntry();
            break;
        case 61:
            GameScreens.drawChoice();
            break;
        case 62:
            GameScreens.drawSettingsList();
            break;
        case 63:
            GameScreens.drawFrame();
            break;
        case 64:
            GameScreens.drawPlayScreen();
            break;
        case 65:
            GameScreens.drawIntro();
            break;
        case 66:
            GameScreens.drawTitle();
            break;
        case 67:
            GameScreens.drawRotatingMenu();
            break;
        case 68: {
            // Menus 989 and 992 show only a message with soft keys; refreshState makes the whole
            // screen their one touch target.
            if (GameState.menuId == 989 || GameState.menuId == 992) {
                drawBackground(0);
                String tn = GameState.getText(GameState.menuId);
                if (tn == null) tn = "null";
                GameScreens.drawBandAt(48, GameState.measureText(tn, 4112, 220) + 4);
                tn = GameState.getText(GameState.menuId);
                if (tn == null) tn = "null";
                GameState.drawText(tn, 120, 52, 4112, 220);
                GameState.drawSoftKeys();
            } else {
                // Other menus draw background 12, or 13 while paused, then the title band and the
                // two-row list at (120, 155).
                if (!GameState.paused) {
                    drawBackground(0);
                    GameState.drawScreenBackground(12);
                } else {
                    GameState.drawScreenBackground(13);
                }
                String tn = GameState.getText(GameState.menuId);
                if (tn == null) tn = "null";
                GameScreens.drawBandAt(48, GameState.measureText(tn, 4112, 220) + 4);
                tn = GameState.getText(GameState.menuId);
                if (tn == null) tn = "null";
                GameState.drawText(tn, 120, 50, 4112, 220);
                ClickArea.drawList(120, 155);
            }
            break;
        }
        case 69: {
            GameState.drawGameBackground();
            GameState.sprites[9].drawFrame(GameState.graphics, 21, 0, 0, 0, 0, 0);
            String mcT = GameState.getText(831);
            if (mcT == null) mcT = "null";
            GameState.drawText(mcT, 55, 6, 4112);
            // The phase picks the layout: 10 and 12 drop to the question view at the end of this
            // case, 11, 15 and 16 show results, and 13 and 14 animate between questions.
            if (GameState.phase != 10 && GameState.phase != 12) {
                if (GameState.phase != 11 && GameState.phase != 15 && GameState.phase != 16) {
                    // Phase 13 offsets the answer boxes by 480 * animStep / 5 px, even rows to the
                    // left and odd rows to the right: at animStep 5 they are 480 px out, and at 0
                    // they rest at x 12.
                    if (GameState.phase == 13) {
                        GameScreens.drawCenteredText(2050 + GameState.questionSet * 6);
                        GameScreens.drawSlot(0, 0);
                        for (int i = 0; i < 5; i++) {
                            GameState.sprites[29].drawFrame(GameState.graphics, 0,
                                12 + (i % 2 == 0 ? -1 : 1) * 480 * GameState.animStep / 5,
                                122 + i * 47, 0, 0, 0);
                        }
                        // From the second question on, the portrait strip moves with the boxes, at
                        // -110 * (5 - animStep) / 5.
                        if (GameState.questionIndex > 0 && GameState.slideIn) {
                            GameState.fadeX = -110 * (5 - GameState.animStep) / 5;
                            GameState.fadeY = 0;
                            GameState.drawBgStripsAt(false, GameState.fadeX, GameState.fadeY);
                        }
                        break;
                    }
                    // In phase 14 the chosen answer moves between its row (animStep 5, y 216 for
                    // row 2) and y 95 (animStep 0), while the others are offset by 480 * (5 -
                    // animStep) / 5 px. The test reads the first byte of text 2350 + questionSet *
                    // 5 + chosenAnswer; when that byte is 36 the chosen box slides out like the
                    // rest.
                    if (GameState.phase == 14) {
                        GameScreens.drawCenteredText(2050 + GameState.questionSet * 6);
                        GameScreens.drawSlot(0, 0);
                        for (int i = 0; i < GameState.answerOrder.length; i++) {
                            String txt;
                            if (GameState.chosenAnswer == i
                                    && ((txt = GameState.getText(2350 + GameState.questionSet * 5 + GameState.chosenAnswer)) == null ? "null" : txt)
                                    .getBytes()[0] != 36) {
                                int yy = 95 + (122 + i * 47 - 95) * GameState.animStep / 5;
                                GameState.sprites[29].drawFrame(GameState.graphics, 0, 12, yy, 0, 0, 0);
                                mcT = GameState.getText(2050 + GameState.questionSet * 6 + 1 + i);
                                if (mcT == null) mcT = "null";
                                GameState.drawTextArea(mcT.substring(1), 8, yy, 217, 50, 3, 2);
                                GameScreens.drawSlot(0, 0);
                            } else {
                                GameState.sprites[29].drawFrame(GameState.graphics, 0,
                                    12 + (i % 2 == 0 ? -1 : 1) * 480 * (5 - GameState.animStep) / 5,
                                    122 + i * 47, 0, 0, 0);
                            }
                        }
                        if (GameState.slideIn) {
                            GameState.fadeX = -110 * GameState.animStep / 5;
                            GameState.fadeY = 0;
                            GameState.drawBgStripsAt(false, GameState.fadeX, GameState.fadeY);
                        }
                    }
                    break;
                }
                // On the first phase 16 frame the touch targets are replaced by one full-screen
                // target, id 207, and clearing resetTouch keeps this from repeating.
                if (GameState.phase == 16 && GameState.resetTouch) {
                    GameState.resetTouch = false;
                    GameState.clearTouchTargets();
                    GameState.addTouchTarget(0, 0, 240, 400, 207);
                }
                if (GameState.phase != 15) {
                    GameState.sprites[29].drawFrame(GameState.graphics, 5, 6, 27, 0, 0, 0);
                    GameState.sprites[29].drawFrame(GameState.graphics, 6, 6, 185, 0, 0, 0);
                }
                if (GameState.phase != 15) {
                    // The heading is text 848 + 2 * resultType, or uses the best result type while
                    // the retry or best text shows.
                    if (!GameState.showRetryText && !GameState.showBestText) {
                        mcT = GameState.getText(848 + (GameState.resultType << 1));
                        if (mcT == null) mcT = "null";
                        GameState.drawText(mcT, 120, 35, 8208);
                    } else {
                        mcT = GameState.getText(848 + (GameState.getBestResultType() << 1));
                        if (mcT == null) mcT = "null";
                        GameState.drawText(mcT, 120, 35, 8208);
                    }
                }
                if (GameState.phase == 15) {
                    GameScreens.drawBandAt(38, 30);
                    GameState.drawSprite(9, 36, 120, 268);
                }
                if (GameState.phase == 11) {
                    // Sound 14 plays once per playStartSound, which the main menu draw sets again.
                    if (GameState.playStartSound) {
                        GameState.playSound(14);
                        System.out.println("sound is playing DATA.SOUND_SFX_GO=============14");
                        GameState.playStartSound = false;
                    }
                    GameState.sprites[34].setPalette(1);
                    GameState.sprites[34].drawFrame(GameState.graphics, 0, 115, 125, 0, 0, 0);
                    GameState.sprites[34].setPalette(0);
                    // The result frames blink: they are drawn when animStep is 0 or on frames with
                    // frameCounter % 10 above 4, and each drawn frame lowers animStep until it
                    // stays at 0.
                    if (GameState.animStep == 0 || (GameState.animStep > 0 && (GameState.frameCounter % 10L) > 4L)) {
                        if (GameState.animStep > 0) GameState.animStep--;
                        for (int i = 0; i < GameState.resultFrames[GameState.resultType].length; i++) {
                            GameState.sprites[34].drawFrame(GameState.graphics, GameState.resultFrames[GameState.resultType][i],
                                115, 125, 0, 0, 0);
                        }
                    }
                    mcT = GameState.getText(849 + (GameState.resultType << 1));
                    if (mcT == null) mcT = "null";
                    // Text 849 + 2 * resultType is the description paired with heading 848 + 2 *
                    // resultType.
                    GameState.drawTextBox(mcT, 0, 0, 20, 208, 140, 88, 1, 3);
                    GameState.pagesShown = GameState.pageIndex + 1;
                } else if (GameState.phase == 15) {
                    // Phase 15 runs in steps driven by animFrame, which rises by one per frame:
                    // frames 0 to 16 show the old score with a blinking heading and prime the
                    // count to rise.
                    if (GameState.animFrame <= 16L) {
                        GameState.drawAnimated(14, 1, (long) GameState.getTimeCount(), 120, 165);
                        GameState.drawPercent(GameState.displayedScore / 10, 260);
                        if (GameState.animFrame % 20L < 10L) {
                            mcT = GameState.getText(613);
                            if (mcT == null) mcT = "null";
                            GameState.drawText(mcT, 120, 45, 4112);
                        }
                        GameState.scoreRising = true;
                        GameState.scoreFalling = false;
                        // At frame 16 the reveal moves to step 1, and every world score under 990
                        // gains scoreBonus * 10, clamped to 0..990, so 985 with a bonus of 2
                        // becomes 990.
                        if (GameState.animFrame >= 16L) {
                            GameState.resultStep = 1;
                            GameState.scoreBonus = GameState.randomRange(1, 4);
                            for (int i = 0; i < GameState.worldScores.length; i++) {
                                if (GameState.worldScores[i] < 990) {
                                    GameState.worldScores[i] += GameState.scoreBonus * 10;
                                    if (GameState.worldScores[i] > 990) GameState.worldScores[i] = 990;
                                    if (GameState.worldScores[i] < 0) GameState.worldScores[i] = 0;
                                }
                            }
                        }
                    } else if (GameState.resultStep == 1) {
                        mcT = GameState.getText(987);
                        if (mcT == null) mcT = "null";
                        GameState.drawText(mcT, 120, 45, 4112);
                        // target is the new average times 10. The count overshoots to target +
                        // 100, capped at 990, or at 1000 once target itself is 990 or more.
                        int target = GameScreens.averageTime() * 10;
                        int overshoot = target + 100;
                        int peak;
                        if (target < 990) {
                            peak = overshoot > 990 ? 990 : overshoot;
                        } else {
                            peak = overshoot > 1000 ? 1000 : overshoot;
                        }
                        // Rising adds 7 until the target is reached and then 4 up to the peak;
                        // falling then subtracts 9 and snaps to the target. From 500 with target
                        // 600, 15 steps reach 605, 24 more reach 701, 12 falls reach 593, and the
                        // score then snaps to 600.
                        if (GameState.scoreRising) {
                            if (target > GameState.displayedScore) {
                                GameState.displayedScore += 7;
                                if (!GameState.isSoundPlaying(11)) GameState.playSound(11);
                            } else if (peak > GameState.displayedScore) {
                                GameState.displayedScore += 4;
                                if (!GameState.isSoundPlaying(11)) GameState.playSound(11);
                            } else {
                                GameState.scoreRising = false;
                                GameState.scoreFalling = true;
                                GameState.stopSound(11);
                                GameState.playSound(27);
                            }
                        } else if (GameState.scoreFalling) {
                            if (target < GameState.displayedScore) {
                                GameState.displayedScore -= 9;
                            } else {
                                GameState.displayedScore = target;
                                // Setting animFrame to 200 lets review stage 2 move to 3 on its
                                // first check, which then shows the soft keys.
                                GameState.animFrame = 200L;
                                GameState.stopSound(27);
                                GameState.scoreFalling = false;
                            }
                        } else {
                            // Once the count is neither rising nor falling, step 2 resets and
                            // saves; this happens once because resultStep no longer equals 1.
                            GameState.resultStep = 2;
                            GameState.resetAll();
                            GameState.saveGame(true);
                        }
                        GameState.drawAnimated(14, 1, (long) GameState.getTimeCount(), 120, 165);
                        GameState.drawPercent(GameState.displayedScore / 10, 260);
                    } else if (GameState.resultStep >= 2) {
                        mcT = GameState.getText(987);
                        if (mcT == null) mcT = "null";
                        GameState.drawText(mcT, 120, 45, 4112);
                        GameState.sprites[14].drawFrame(GameState.graphics, 7, 120, 165, 0, 0, 0);
                        GameState.drawPercent(GameState.displayedScore / 10, 260);
                        if (GameState.animFrame >= 200L) GameState.resultStep = 3;
                    }
                    // animFrame rises on every phase 15 frame, and the soft keys appear only at
                    // step 3.
                    GameState.animFrame += 1L;
                    if (GameState.resultStep >= 3) GameState.drawSoftKeys();
                } else {
                    // Phase 16 draws the character and, unless an overlay is up, one text box
                    // chosen in order: retry, best, improved, or the current result; for retry and
                    // the current result, the "?" in text 840 is replaced by a result name.
                    GameState.drawCharacterState();
                    if (!GameState.overlayVisible) {
                        if (GameState.showRetryText) {
                            String mcText = GameState.getText(840);
                            if (mcText == null) mcText = "null";
                            mcT = GameState.getText(848 + (GameState.getBestResultType() << 1));
                            if (mcT == null) mcT = "null";
                            GameState.drawTextBox(
                                GameState.replace(mcText, "?", mcT),
                                0, 0, 20, 208, 140, 88, 1, 3);
                        } else if (GameState.showBestText) {
                            mcT = GameState.getText(849 + (GameState.getBestResultType() << 1));
                            if (mcT == null) mcT = "null";
                            GameState.drawTextBox(mcT, 0, 0, 20, 208, 140, 88, 1, 3);
                        } else if (GameState.showImprovedText) {
                            String mcText = GameState.getText(1006);
                            if (mcText == null) mcText = "null";
                            String mcS = GameState.getText(848 + (GameState.getBestResultType() << 1));
                            if (mcS == null) mcS = "null";
                            GameState.drawTextBox(
                                new StringBuffer().append(mcText).append(" ").append(mcS).toString(),
                                0, 0, 20, 208, 140, 88, 1, 3);
                        } else {
                            String mcText = GameState.getText(840);
                            if (mcText == null) mcText = "null";
                            mcT = GameState.getText(848 + (GameState.resultType << 1));
                            if (mcT == null) mcT = "null";
                            GameState.drawTextBox(
                                GameState.replace(mcText, "?", mcT),
                                0, 0, 20, 208, 140, 88, 1, 3);
                        }
                    }
                }
                // The portrait strip is drawn through the clip (6, 196, 229, 124) at offset (-4,
                // 15), except in phase 15, and the clip is reset afterward.
                GameState.animateBackground = false;
                GameState.fadeX = -4;
                GameState.fadeY = 15;
                GameState.graphics.setClip(6, 196, 229, 124);
                if (GameState.phase != 15) {
                    GameState.drawBgStripsAt(true, GameState.fadeX, GameState.fadeY);
                }
                GameScreens.resetClip();
                if (GameState.pendingDialog != null && GameState.phase != 15) {
                    GameScreens.redrawFrame();
                }
                if (GameState.phase != 15) GameState.drawSoftKeys();
                break;
            }
            // Question view (phases 10 and 12): the counter shows questionIndex + 1 of 8, and text
            // 2601 once questionIndex reaches 8.
            GameState.drawSprite(9, 22, 0, 0);
            String mcText;
            if (GameState.questionIndex < 8) {
                mcText = new StringBuffer().append(GameState.questionIndex + 1)
                    .append("/").append(8).toString();
            } else {
                mcText = GameState.getText(2601);
                if (mcText == null) mcText = "null";
            }
            GameState.drawText(mcText, 185, 6, 4112);
            GameState.sprites[29].drawFrame(GameState.graphics, 2, 5, 35, 0, 0, 0);
            GameState.sprites[29].drawFrame(GameState.graphics, 3, 5, 115, 0, 0, 0);
            for (int i = 0; i < GameState.answerOrder.length; i++) {
                // In phase 12 the chosen answer is left out here and drawn on its own below. A box
                // lights on frame 1 while a key selection blinks (selectTimer % 4 below 2), or,
                // with no key selection, while its row is pressed outside phase 12.
                if (GameState.phase != 12 || GameState.chosenAnswer != i || GameState.questionIndex == 8) {
                    if (GameState.questionIndex != 8
                            && (GameState.selectIndex == i && GameState.selectTimer % 4 < 2
                            || GameState.selectIndex == -1 && GameState.touchedArea != null
                            && GameState.touchedArea.id == i
                            && (GameState.touchDown || GameState.touchHeld) && GameState.phase != 12)) {
                        GameState.sprites[29].drawFrame(GameState.graphics, 1, 8, 122 + i * 47, 0, 0, 0);
                    } else {
                        GameState.sprites[29].drawFrame(GameState.graphics, 0, 8, 122 + i * 47, 0, 0, 0);
                    }
                    // Answer texts come from 2050 + questionSet * 6 + 1 + answerOrder[i] and are
                    // drawn without their first character.
                    mcText = GameState.getText(2050 + GameState.questionSet * 6 + 1 + GameState.answerOrder[i]);
                    if (mcText == null) mcText = "null";
                    GameState.drawTextArea(mcText.substring(1), 8, 118 + i * 47, 217, 50, 3, 2);
                    GameScreens.drawSlot(-13, -7);
                }
            }
            // The chosen answer is redrawn one pixel further left, on top of the others.
            if (GameState.phase == 12) {
                if (GameState.slideIn) {
                    GameState.sprites[29].drawFrame(GameState.graphics, 4, 5, 115, 0, 0, 0);
                }
                if (GameState.questionIndex != 8) {
                    GameState.sprites[29].drawFrame(GameState.graphics, 0, 7, 122 + 47 * GameState.chosenAnswer, 0, 0, 0);
                    mcText = GameState.getText(2050 + GameState.questionSet * 6 + 1 + GameState.answerOrder[GameState.chosenAnswer]);
                    if (mcText == null) mcText = "null";
                    GameState.drawTextArea(mcText.substring(1), 8, 118 + 47 * GameState.chosenAnswer, 217, 50, 3, 2);
                    GameScreens.drawSlot(-13, -7);
                }
            }
            // The portrait strip is clipped to the box at (5, 28, 72, 87) and drawn at offset (6,
            // -210).
            GameState.graphics.setClip(5, 28, 72, 87);
            GameState.animateBackground = false;
            GameState.fadeX = 6;
            GameState.fadeY = -210;
            GameState.drawBgStripsAt(false, GameState.fadeX, GameState.fadeY);
            GameScreens.resetClip();
            if (GameState.pendingDialog != null) GameScreens.redrawFrame();
            // Phase 12 blinks text 355 at the bottom on 5 of every 10 frames.
            if (GameState.phase == 12 && (GameState.frameCounter % 10L) < 5L) {
                mcText = GameState.getText(355);
                if (mcText == null) mcText = "null";
                GameState.drawText(mcText, 120, 374, 4112, 150);
            }
            break;
        }
        case 70:
            ClickArea.finishRound();
            break;
        case 73:
            GameScreens.drawOptionList();
            break;
        case 74:
            GameState.drawGameBackground();
            drawTitleText(true, 32);
            GameState.drawBgStripsAt(false, 0, 0);
            GameScreens.redrawFrame();
            GameState.drawSoftKeys();
            break;
        case 75:
            GameScreens.drawTopBar();
            GameState.drawSoftKeys();
            break;
        case 76:
            Validator.draw(GameState.graphics);
            GameState.drawSoftKeys();
            break;
        case 78:
            Validator.draw(GameState.graphics);
            GameState.drawSoftKeys();
            break;
        case 84: {
            drawBackground(0);
            GameState.drawScreenBackground(6);
            drawTitleText(true, 31);
            GameState.drawHeader();
            GameState.sprites[12].drawFrame(GameState.graphics, 41, 120, 30, 0, 0, 0);
            String tn = GameState.getText(28);
            if (tn == null) tn = "null";
            GameState.drawText(tn, 120, 40, 8208);
            GameState.drawSoftKeys();
            break;
        }
        case 85:
            GameState.drawScreenBackground(11);
            drawTitleText(true, 202);
            GameState.drawSetup();
            break;
        case 86:
            GameState.drawShopScreen();
            break;
        case 87:
            ClickArea.drawIntro();
            break;
        case 88:
            GameState.drawSelectionA();
            break;
        case 89:
            GameState.drawSelectionB();
            break;
        case 90:
            GameState.drawLinkScreen();
            break;
        case 91:
            GameState.drawLinkScreen();
            break;
        case 92:
            GameState.drawSelectionC();
            break;
        default:
            break;
        }
        // Every screen, including those with no case, ends with this flush; an exception from it
        // is ignored.
        try {
            GameState.canvas.flushGraphics();
        } catch (Exception ex) {}
    }

    private static void drawSetupB() {
        // Builds a pick-the-sum round: one correct item whose values sum to 10 and decoys whose
        // values never do. drawSetupD then registers the touch targets.
        GameState.selectedIndex = -1;
        // Below speed 66 there are 4 items at speeds 0 to 32 and 6 at speeds 33 to 65; from 66 up
        // there are 7.
        GameState.itemCount = GameState.screenSpeed < 66 ? 4 + (GameState.screenSpeed / 33 << 1) : 7;
        // itemY is 105 for speeds 0 to 32; speeds 33 to 65 use y 70 with rows 82 apart. itemStep
        // is set here only for speeds 33 and up.
        GameState.itemY = (310 - 80 * (GameState.screenSpeed / 33)) / 2 - 50;
        if (GameState.screenSpeed < 66 && GameState.screenSpeed >= 33) {
            GameState.itemY = 70;
            GameState.itemStep = 82;
        }
        // Touch areas start 10 px above the drawn items.
        GameState.itemTouchY = GameState.itemY - 10;
        if (GameState.screenSpeed < 66) {
            GameState.itemValues = new int[GameState.itemCount][3];
        } else {
            GameState.itemValues = new int[GameState.itemCount][4];
        }
        int correct;
        // correctIndex comes from randomRange(0, itemCount), and colorB is drawn again until it
        // differs from colorA.
        GameState.correctIndex = GameState.randomRange(0, GameState.itemCount);
        correct = GameState.correctIndex;
        GameState.itemMode = GameState.randomRange(0, 3);
        GameState.colorA = GameState.randomRange(0, 3);
        do {
            GameState.colorB = GameState.randomRange(0, 3);
        } while (GameState.colorA == GameState.colorB);
        int[][] vals = GameState.itemValues;
        if (GameState.screenSpeed < 66) {
            // The correct item: v0 comes from randomRange(1, 7), v1 is drawn again until v0 + v1
            // is below 10, and v2 takes the rest, so v2 is at least 1; 4 and 3 give 3.
            vals[correct][0] = GameState.randomRange(1, 7);
            do {
                vals[correct][1] = GameState.randomRange(1, 10);
            } while (vals[correct][0] + vals[correct][1] >= 10);
            vals[correct][2] = 10 - vals[correct][0] - vals[correct][1];
            // First decoy pass: the values are drawn again until they don't sum to 10 and aren't
            // all equal.
            for (int i = 0; i < GameState.itemCount; i++) {
                if (i != GameState.correctIndex) {
                    vals[i][0] = GameState.randomRange(1, 7);
                    do {
                        vals[i][1] = GameState.randomRange(1, 8);
                        vals[i][2] = GameState.randomRange(1, 10);
                    } while (vals[i][0] + vals[i][1] + vals[i][2] == 10
                       || (vals[i][0] == vals[i][1] && vals[i][0] == vals[i][2]));
                }
            }
            // The second pass, from item 1, replaces each decoy again: it must differ from the
            // item before it and still not sum to 10, and v2 may now be 0. Item 0 keeps its
            // first-pass values.
            for (int i = 1; i < GameState.itemCount; i++) {
                if (i != GameState.correctIndex) {
                    vals[i][0] = GameState.randomRange(1, 6);
                    do {
                        vals[i][1] = GameState.randomRange(1, 8);
                        vals[i][2] = GameState.randomRange(0, 10);
                    } while ((vals[i][0] == vals[i - 1][0]
                            && vals[i][1] == vals[i - 1][1]
                            && vals[i][2] == vals[i - 1][2])
                       || vals[i][0] + vals[i][1] + vals[i][2] == 10);
                }
            }
        } else {
            // Four-value items: the first three values of the correct item are drawn until their
            // sum is below 10, and the fourth brings the total to 10, for example 2, 3, 1 and 4.
            GameState.itemStep = 80;
            vals[correct][0] = GameState.randomRange(1, 6);
            do {
                vals[correct][1] = GameState.randomRange(1, 7);
                vals[correct][2] = GameState.randomRange(1, 7);
            } while (vals[correct][0] + vals[correct][1] + vals[correct][2] >= 10);
            vals[correct][3] = 10 - vals[correct][0] - vals[correct][1] - vals[correct][2];
            // The four-value decoys go through the same two passes.
            for (int i = 0; i < GameState.itemCount; i++) {
                if (i != GameState.correctIndex) {
                    do {
                        vals[i][0] = GameState.randomRange(0, 6);
                        vals[i][1] = GameState.randomRange(3, 8);
                        vals[i][2] = GameState.randomRange(1, 5);
                        vals[i][3] = GameState.randomRange(1, 5);
                    } while (vals[i][0] + vals[i][1] + vals[i][2] + vals[i][3] == 10
                        || (vals[i][0] == vals[i][1] && vals[i][0] == vals[i][2] && vals[i][0] == vals[i][3]));
                }
            }
            for (int i = 1; i < GameState.itemCount; i++) {
                if (i != GameState.correctIndex) {
                    do {
                        vals[i][0] = GameState.randomRange(0, 6);
                        vals[i][1] = GameState.randomRange(3, 8);
                        vals[i][2] = GameState.randomRange(1, 6);
                        vals[i][3] = GameState.randomRange(1, 6);
                    } while ((vals[i][0] == vals[i - 1][0]
                            && vals[i][1] == vals[i - 1][1]
                            && vals[i][2] == vals[i - 1][2]
                            && vals[i][3] == vals[i - 1][3])
                       || vals[i][0] + vals[i][1] + vals[i][2] + vals[i][3] == 10);
                }
            }
        }
        // Phase 1 starts the round, and elapsedTime starts again for timing grades.
        GameState.phase = 1;
        GameState.elapsedTime = 0L;
        drawSetupD();
    }

    public static void updateSpeed() {
        // A pending nudge from handleCheatCodes moves the speed by one within 0 to 98, and that is
        // the only change made by this call.
        if (GameState.dragDir != 0) {
            if (GameState.dragDir == 1) {
                GameState.screenSpeed++;
            } else {
                GameState.screenSpeed--;
            }
            if (GameState.screenSpeed < 0) GameState.screenSpeed = 0;
            if (GameState.screenSpeed > 98) GameState.screenSpeed = 98;
            GameState.dragDir = 0;
            return;
        }
        // Unlocked training adapts. A win adds 10, 8 or 5 for timing grades 1, 0 and -1, and a
        // loss moves the speed halfway back toward speedPrev (50 with speedPrev 40 gives 45).
        // speedPrev then records the result, and after three rounds (hits plus misses) the session
        // ends on screen 10. This path skips the clamps below.
        if (GameState.isLevelUnlocked() && GameState.playMode == 1) {
            if (GameState.lastResult == 1) {
                if (GameState.timingGrade == 1) GameState.screenSpeed += 10;
                else if (GameState.timingGrade == 0) GameState.screenSpeed += 8;
                else GameState.screenSpeed += 5;
            } else {
                GameState.screenSpeed = GameState.speedPrev
                    + (GameState.screenSpeed - GameState.speedPrev) / 2;
            }
            GameState.speedPrev = GameState.screenSpeed;
            if (GameState.hitCount + GameState.missCount >= 3) {
                GameState.changeScreen(10);
                return;
            }
            return;
        }
        // In other modes, playModes 0, 2, 4 and 5 use speedBonus + 33 per difficulty step, floored
        // at that step, and the rest use speedBase + speedBonus.
        GameState.speedMax = 98;
        if (GameState.playMode != 0 && GameState.playMode != 4
            && GameState.playMode != 2 && GameState.playMode != 5
            && GameState.playMode != 2) {
            GameState.screenSpeed = GameState.speedBase + GameState.speedBonus;
        } else if ((GameState.screenSpeed = GameState.speedBonus + GameState.difficulty * 33) < GameState.difficulty * 33) {
            GameState.screenSpeed = GameState.difficulty * 33;
            GameState.speedPoints = 0;
        }
        // Clamped to 0..speedMax, which is 98.
        if (GameState.screenSpeed < 0) GameState.screenSpeed = 0;
        if (GameState.screenSpeed > GameState.speedMax) {
            GameState.screenSpeed = GameState.speedMax;
        }
        // Training then keeps the speed within trainingBase - 10 to trainingBase + 45, so a base
        // of 30 allows 20 to 75.
        if (GameState.playMode == 1) {
            if (GameState.screenSpeed < GameState.trainingBase - 10) {
                GameState.screenSpeed = GameState.trainingBase - 10;
            }
            if (GameState.screenSpeed > GameState.trainingBase + 45) {
                GameState.screenSpeed = GameState.trainingBase + 45;
            }
        }
    }

    private static void drawPlayScreen() {
        // Frees sprite 45 while the round content is visible, then registers the 240 by 320 area
        // from the top left as target 0 and clears layoutDirty so updateTick doesn't repeat this.
        if (GameState.contentVisible) {
            GameState.freeResource(0, 45);
        }
        GameState.addTouchTarget(0, 0, 240, 320, 0);
        GameState.setTouchPoint(25, -1);
        GameState.layoutDirty = false;
    }

    public static void drawRoute(int itemsPerScreen, int[] path, int totalPages) {
        // Installs a menu list: path is kept as menuItems and copied into tileData, which must
        // hold at least path.length entries.
        GameState.menuItems = path;
        GameState.routeLen = path.length;
        for (int i = 0; i < GameState.routeLen; i++) {
            GameState.tileData[i] = path[i];
        }
        int page = totalPages;
        int ability = itemsPerScreen;
        GameState.tileOffset = 0;
        // totalPages becomes visibleCount, the number of rows shown; itemsPerScreen indexes
        // menuDefaults for the starting row, and a negative value starts at 0.
        GameState.visibleCount = page;
        // A default past routeLen falls back to row 0.
        if ((GameState.selectedItem = ability < 0 ? 0 : GameState.menuDefaults[ability]) > GameState.routeLen) {
            GameState.selectedItem = 0;
        }
        // Scrolls so the selected row is the last one visible: row 9 with 7 visible rows gives
        // tileOffset 3.
        if (GameState.selectedItem > GameState.visibleCount - 1) {
            GameState.tileOffset = GameState.selectedItem - (GameState.visibleCount - 1);
        }
    }

    public static boolean canResume() {
        // True only on a screen that isInGameplay lists, with the slide past its start (-280) and
        // activePopup not zero.
        if (!isInGameplay() || GameState.slideOffset <= -280 || GameState.activePopup == 0) return false;
        return true;
    }

    public static void markItemDone(int lvl, boolean consume) {
        // Each entry equal to lvl gets bit 31 set. With consume, from the first match on each
        // entry takes the value of the next (the last takes entry 0) and routeLen drops by one,
        // which removes the match.
        boolean shifted = false;
        for (int i = 0; i < GameState.routeLen; i++) {
            if (GameState.tileData[i] == lvl) {
                GameState.tileData[i] |= Integer.MIN_VALUE;
                if (consume) shifted = true;
            }
            // Example: [10, 36, 20, 30] with lvl 36 and consume becomes [10, 20, 30, 10] with
            // routeLen 3. Entries already flagged no longer equal lvl, so a second call leaves
            // them alone.
            if (shifted) {
                GameState.tileData[i] = GameState.tileData[(i + 1) % GameState.routeLen];
            }
        }
        if (shifted) {
            GameState.routeLen--;
            // After a removal the selection is repaired: past the end it goes back to row 0, and
            // the scroll keeps it visible.
            if (GameState.selectedItem > GameState.routeLen) GameState.selectedItem = 0;
            if (GameState.selectedItem > GameState.visibleCount - 1) {
                GameState.tileOffset = GameState.selectedItem - (GameState.visibleCount - 1);
            }
        }
    }

    public static boolean isTimeUp() {
        // Unlocked training never runs out. Otherwise updateWarning spends this frame's time, so
        // each call costs one frameDelta and the method belongs once per frame.
        if (GameState.isLevelUnlocked() && GameState.playMode == 1) {
            return false;
        }
        boolean result = false;
        updateWarning();
        // The timer is clamped at 0 and reported as expired.
        if (GameState.timerMs <= 0L) {
            GameState.timerMs = 0L;
            result = true;
        }
        return result;
    }

    public static void drawBuffer() {
        int s = GameState.screen;
        // The paused overlay is drawn on every screen except the result and pause screens 8 to 11.
        if (GameState.paused && s != 8 && s != 9 && s != 10 && s != 11) {
            GameState.drawPausedOverlay();
        }
        // releaseScreenResources runs only while not paused, so its screen changes wait out a
        // pause.
        if (!GameState.paused) {
            releaseScreenResources();
        }
    }

    private static void drawScore(int score) {
        // Negative values draw as 0.
        if (score < 0) score = 0;
        // Only the thousands, hundreds and tens digits are drawn; the ones digit is dropped.
        int thousands = score / 1000;
        int hundreds = score / 100 % 10;
        int tens = score / 10 % 10;
        // Values under 4000 use digit frames from 11 and separator frame 21, and larger values use
        // frames from 0 and frame 10, a few pixels apart. A thousands digit of 10 draws as 1 and
        // 0; below that a 0 comes first. 3456 draws 0, 3, the separator, 4 and 5 at x 52, 83, 116,
        // 130 and 162.
        if (thousands == 10) {
            GameState.drawSprite(51, (score < 4000 ? 11 : 0) + 1, 52, 160);
            GameState.drawSprite(51, score < 4000 ? 11 : 0, 83, 160);
        } else {
            GameState.drawSprite(51, score < 4000 ? 11 : 0, 52, 160);
            GameState.drawSprite(51, (score < 4000 ? 11 : 0) + thousands, 83, 160);
        }
        GameState.drawSprite(51, score < 4000 ? 21 : 10, 52 + (score < 4000 ? 64 : 63), 200);
        GameState.drawSprite(51, (score < 4000 ? 11 : 0) + hundreds, 52 + (score < 4000 ? 65 : 63) + 13, 160);
        GameState.drawSprite(51, (score < 4000 ? 11 : 0) + tens, 52 + (score < 4000 ? 66 : 63) + 13 + 31, 160);
    }

    public static void drawSetupC() {
        // Entering the pause menu plays sound 26 unless the player is coming back from screen 68,
        // 85 or 58.
        if ((GameState.previousScreen != 68) && (GameState.previousScreen != 85) && (GameState.previousScreen != 58)) {
            GameState.playSound(26);
        }
        // Loads pauseMenuItems with menuDefaults[2] as the starting row and 7 rows visible.
        drawRoute(2, GameState.pauseMenuItems, 7);
        // Modes 1, 3 and 4 remove entry 30 from the pause menu.
        if (GameState.playMode == 1 || GameState.playMode == 3 || GameState.playMode == 4) {
            markItemDone(30, true);
        }
        GameState.resetMenuAnimation();
        GameState.initScreenAnimation(9);
        GameState.initMenuLayout(2, 9, 1, 7, 0, 2);
        // menuX is (450 - routeLen * 40) / 2, because the shift binds after the subtraction: 5
        // entries give 125. It serves as the y start of the touch rows below.
        GameState.menuX = 450 - GameState.routeLen * 40 >> 1;
        GameState.clearTouchTargets();
        for (int i = 0; i < GameState.routeLen; i++) {
            // Rows are 155 wide and 40 tall from x 41, with the row index as id; with 5 entries
            // they start at y 105, 145, 185, 225 and 265.
            GameState.addTouchTarget(41, GameState.menuX + i * 40 - 20, 155, 40, i);
        }
        GameState.pointerActionPending = false;
        GameState.layoutDirty = false;
        GameState.menuInputEnabled = true;
        GameState.setTouchPoint(-1, -1);
    }

    public static void updateCounters() {
        // Runs on entry to the main menu (refreshState case 2): it resets the session, creates the
        // two tip animations once, clears the round flags and returns to playMode 0 in world 0.
        GameState.resetSession();
        if (GameState.hintAnimation == null) {
            GameState.hintAnimation = new Animation(GameState.sprites[35], 0, 0);
        }
        if (GameState.tipAnimation == null) {
            GameState.tipAnimation = new Animation(GameState.sprites[35], 0, 0);
        }
        GameState.returnToSelection = false;
        GameState.flagP = false;
        GameState.raceStarted = false;
        GameState.playedNormal = false;
        GameState.bonusPending = false;
        GameState.showHint = false;
        // hintCount is reset here only at 2; updateRound resets it from 1 when the first hint
        // times out.
        if (GameState.hintCount == 2) GameState.hintCount = 0;
        GameState.showStreakTip = false;
        GameState.streak = 0;
        GameState.resourceVariant = 0;
        GameState.selectedWorld = 0;
        GameState.playMode = 0;
        GameState.animateBackground = true;
        // resumeMusic, set in releaseScreenResources, starts track 9 when music is enabled and is
        // consumed either way; without it, the music only stops when music is disabled.
        if (GameState.resumeMusic) {
            if (GameState.musicEnabled) {
                GameState.playMusic(9, 1);
            }
            GameState.resumeMusic = false;
        } else {
            if (!GameState.musicEnabled) {
                GameState.stopMusic();
            }
        }
        // updateCheats rebuilds the menu list and touch targets and sets tileOffset to 0, so the
        // saved scroll is restored after it.
        updateCheats();
        GameState.fadeX = 0;
        GameState.fadeY = 0;
        GameState.selectIndex = -1;
        GameState.pendingSelection = -1;
        GameState.selectTimer = 0;
        if (GameState.savedScroll != 0) {
            GameState.tileOffset = GameState.savedScroll;
            GameState.savedScroll = 0;
        }
    }

    public static void updateWarning() {
        // A frame whose delta reaches maxFrameDelta costs no time.
        if (GameState.frameDelta < GameState.maxFrameDelta) {
            GameState.timerMs -= (long) GameState.frameDelta;
        }
        // The warning is skipped while popup type 11 is active, and warningPlayed then keeps its
        // value.
        if (GameState.activePopup == 0 || GameState.popupType != 11) {
            // Effect 13 plays once when the timer falls below 10000 ms and is armed again when it
            // is back at 10000 or more.
            if (GameState.timerMs < 10000L) {
                if (!GameState.warningPlayed) {
                    GameState.playEffect(13, 1);
                    GameState.warningPlayed = true;
                    return;
                }
            } else {
                GameState.warningPlayed = false;
            }
        }
    }

    // Cheat codes functionality
    public static void handleCheatCodes() {
        // Key 16 starts a code by resetting the buffer to "*"; while that key stays held, the
        // buffer keeps resetting.
        if (GameState.isKeyHeld(16)) {
            GameState.cheatBuffer = "*";
        }
        if (GameState.cheatBuffer != null && GameState.cheatBuffer.length() > 0
                && GameState.cheatBuffer.charAt(0) == '*') {
            // Key 17 appends "#", and keys 6 to 15 append digits 0 to 9, the same key-to-digit
            // mapping getSelectionCode uses. Keys are tested as held, so a key held over several
            // calls appends several times.
            if (GameState.isKeyHeld(17)) {
                GameState.cheatBuffer = GameState.cheatBuffer + "#";
            }
            for (int i = 0; i <= 9; i++) {
                if (GameState.isKeyHeld(i + 6)) {
                    GameState.cheatBuffer = GameState.cheatBuffer + i;
                }
            }
            // Each recognised code acts once and empties the buffer, and anything longer than 8
            // characters is dropped.
            if (GameState.cheatBuffer.equals("*#1397")) {
                GameState.resetGame();
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.equals("*#11")) {
                // "*#11" forces a win and "*#12" a loss; dragDir makes updateSpeed move the speed
                // by one before the next round.
                GameState.dragDir = 1;
                GameState.gameResult = 1;
                GameState.changeScreen(9);
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.equals("*#11")) {
                GameState.dragDir = -1;
                GameState.gameResult = -1;
                GameState.changeScreen(9);
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.equals("*#12")) {
                GameState.dragDir = -1;
                GameState.gameResult = -1;
                GameState.changeScreen(9);
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.equals("*#313")) {
                // "*#313" fills the stats and sets timerMs to 0, so isTimeUp ends the session on
                // its next call.
                GameState.score = 999;
                GameState.hitCount = 15;
                GameState.missCount = 0;
                GameState.bestCombo = 15;
                GameState.maxCombo = 15;
                GameState.timerMs = 0L;
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.equals("*#333")) {
                // "*#333" and "*#999" toggle debugInfo and debugMode.
                GameState.debugInfo = !GameState.debugInfo;
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.equals("*#999")) {
                GameState.debugMode = !GameState.debugMode;
                GameState.cheatBuffer = "";
            }
            if (GameState.cheatBuffer.length() > 8) {
                GameState.cheatBuffer = "";
            }
        }
    }

    private static void drawSetupD() {
        // Registers one touch target for each item drawn by drawDisplay, with the item index as
        // id; updateMenu compares that id with itemCount and correctIndex.
        if (GameState.contentVisible) {
            GameState.freeResource(0, 45);
        }
        for (int i = 0; i < GameState.itemCount; i++) {
            // Below speed 66 the areas are 81 by 66 in two columns from itemTouchX and itemTouchY.
            // Above that they are 61 by 71 over the 2 by 2 grid and 71 by 61 in the centre column,
            // matching the drawn positions.
            if (GameState.screenSpeed < 66) {
                GameState.addTouchTarget(
                    GameState.itemTouchX + 100 * (i % 2),
                    GameState.itemTouchY + GameState.itemStep * (i / 2),
                    81, 66, i);
            } else if (i < 4) {
                GameState.addTouchTarget(
                    12 + 158 * (i % 2),
                    70 + 84 * (i / 2),
                    61, 71, i);
            } else {
                GameState.addTouchTarget(
                    91, 70 + 84 * (i % 3) + 1,
                    71, 61, i);
            }
        }
        // layoutDirty is cleared so updateMenu doesn't register the targets twice.
        GameState.setTouchPoint(25, -1);
        GameState.layoutDirty = false;
    }

    public static void updateMenu() {
        // Per-frame logic for the pick-the-sum round: a dirty layout registers the targets again,
        // and the first tick settles the speed and builds the items (drawSetupB registers its own
        // targets).
        if (GameState.layoutDirty) {
            drawSetupD();
        }
        if (GameState.needsInit) {
            updateSpeed();
            drawSetupB();
            GameState.needsInit = false;
        }
        GameState.updateTimer();
        // The key is read before the phase test, and a key press selects only through touchedArea
        // below.
        int idx = GameState.getPressedKey();
        if (GameState.phase == 1) {
            updateElapsed();
            // A result set on an earlier tick moves play to screen 9.
            if (GameState.gameResult != 0) {
                GameState.changeScreen(9);
            } else if (idx == -1 && (GameState.touchedArea == null
                    || GameState.touchedArea.id >= 201
                    || GameState.touchedArea.id >= GameState.itemCount
                    || !GameState.pointerUp && !GameState.touchHeld)) {
                // The selection clears when no key is pressed and no item is under the pointer: no
                // area, an id of 201 or more, an id past the item count, or neither released nor
                // held.
                GameState.selectedIndex = -1;
            } else {
                // Otherwise the selection follows the touched item, and on release it is judged:
                // the correct index wins (gameResult 1) and any other loses (-1).
                if (idx != -1 || GameState.touchedArea != null) {
                    GameState.selectedIndex = GameState.touchedArea.id;
                }
                if (GameState.pointerUp) {
                    if (GameState.selectedIndex == GameState.correctIndex) {
                        GameState.gameResult = 1;
                    } else {
                        GameState.gameResult = -1;
                    }
                }
            }
        }
        // isTimeUp runs on every tick and ends the session on screen 10 at zero.
        if (isTimeUp()) {
            GameState.changeScreen(10);
        }
    }

    public static boolean checkRoute() {
        // Reads the quiz result pair: element 0 above 1 means failure, which returns false with
        // resultType left at 0.
        GameState.resultType = 0;
        int[] selection = GameState.getQuizResult();
        if (selection[0] > 1) return false;
        GameState.resultType = selection[1];
        // On success resultType takes element 1, and the counter byte at save offset 1404 rises by
        // one (the byte cast wraps 127 to -128) before progress, achievements and reward are
        // updated and the game is saved.
        byte count = GameState.readByte(GameState.saveData, 1404);
        GameState.writeByte(GameState.saveData, 1404, (byte) (count + 1));
        GameState.updateProgress(1);
        GameState.updateAchievements();
        GameState.applyReward();
        GameState.saveGame(true);
        return true;
    }

    public static void drawTitleText(boolean skipped, int index) {
        // The header art depends on the screen. The pause and settings screens, and screen 58
        // reached from the pause menu, use sprite 9 frames 21 and 22; screens 2, 4, 5, 6 and 84
        // draw no bar; all others use sprite 12, with frame 0 only when a title index is given.
        if (GameState.screen == 85 || GameState.screen == 11
            || (GameState.screen == 58 && GameState.screenHistory[GameState.historyDepth - 1] == 11)) {
            GameState.sprites[9].setPalette(0);
            if (index != -1) {
                GameState.drawSprite(9, 21, 0, 0);
                GameState.drawSprite(9, 22, 0, 0);
            }
        } else if (GameState.screen == 5 || GameState.screen == 2 || GameState.screen == 4
            || GameState.screen == 6 || GameState.screen == 84 || GameState.screen == 84) {
            // nothing
        } else {
            if (index != -1) {
                GameState.drawSprite(12, 0, 0, 0);
            }
            GameState.drawSprite(12, 1, 0, 0);
        }
        // When skipped is true, the shared headerText is drawn at x 185.
        if (skipped) {
            GameState.drawText(GameState.headerText, 185, 6, 4112);
        }
        if (index != -1) {
            String txt = GameState.getText(index);
            if (txt == null) txt = "null";
            // Title 31 is replaced by template 602 with [D], [M] and [Y] filled in from the
            // calendar in the default time zone. Calendar fields 1, 2 and 5 are the year, the
            // zero-based month and the day of the month; day and month are padded to two digits,
            // so the seventh of March gives 07 and 03.
            if (index == 31) {
                Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                String year = String.valueOf(cal.get(1));
                String month = String.valueOf(cal.get(2) + 1);
                String day = String.valueOf(cal.get(5));
                if (month.length() < 2) month = new StringBuffer().append("0").append(month).toString();
                if (day.length() < 2) day = new StringBuffer().append("0").append(day).toString();
                String template = GameState.getText(602);
                if (template == null) template = "null";
                template = GameState.replace(template, "[D]", day);
                template = GameState.replace(template, "[M]", month);
                template = GameState.replace(template, "[Y]", year);
                txt = template;
            }
            GameState.drawText(txt, 57, 6, 4112);
        }
    }

    public static void drawBackground(int group) {
        // Draws the full 240 by 400 screen from the region at bgX[group * 2], bgX[group * 2 + 1];
        // group 1 reads bgX[2] and bgX[3].
        GameState.drawRegion(GameState.graphics, 0, 0, 240, 400, 32,
            GameState.bgX[group << 1], GameState.bgX[(group << 1) + 1], 0);
    }

    // Checks if current screen is in allowed screen list
    public static boolean isScreenAllowed() {
        // Linear search of pausableScreens.
        for (int i = 0; i < GameState.pausableScreens.length; i++) {
            if (GameState.screen == GameState.pausableScreens[i]) {
                if (GameState.screen == 69 && GameState.phase != 10 && GameState.phase != 12) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public static void refreshState() {
        // Runs when a screen becomes current: the shared resets come first, then the case for
        // GameState.screen.
        GameState.dialogScroll = 0;
        if (GameState.screenAnimation != null) {
            GameState.screenAnimation.setAnim(-1, 1);
        }
        // Pending dialogs are dropped on every screen change except opening the pause menu (11)
        // over the quiz (69), so the quiz dialog survives the pause; screenHistory[historyDepth -
        // 1] is the screen before this one in the history.
        if (GameState.screen == 11 && GameState.screenHistory[GameState.historyDepth - 1] != 69
            || GameState.screen != 11) {
            GameState.pendingDialog = null;
            GameState.pendingDialogLines = null;
        }
        // A cached result image is dropped once the current screen is no longer 9.
        if (GameState.resultCached && GameState.screen != 9) {
            GameState.resultCached = false;
            if (GameState.resultImage != null) GameState.resultImage = null;
            if (GameState.resultBuffer != null) GameState.resultBuffer = null;
        }
        switch (GameState.screen) {
        case 0:
            // Screen 0 is the loader: it stops music, unpauses, and builds preloadList, loadList
            // and extraLoadList by mode.
            GameState.stopMusic();
            GameState.paused = false;
            GameState.setTouchPoint(-1, -1);
            GameState.slideOffset = 0;
            if (GameState.mode == 1) {
                GameState.loadList = GameState.logoResources;
                GameState.extraLoadList = null;
            } else if (GameState.mode == 6) {
                GameState.loadingFade = 2;
                GameState.resetLoading();
                GameState.resetMenuAnimation();
                GameState.initScreenAnimation(1);
                GameState.loadList = GameState.menuResources;
                GameState.extraLoadList = null;
            } else if (GameState.mode == 3) {
                // Mode 3 loads a level. The world sprite and sprite 36 are loaded if absent
                // (training first frees 39 and 40), load failures are ignored, and contentVisible
                // is cleared so updateElapsed doesn't count loading time.
                GameState.releaseSprites();
                if (GameState.playMode == 1) {
                    GameState.freeResource(0, 39);
                    GameState.freeResource(0, 40);
                    try {
                        if (GameState.sprites[GameState.worldResourceIds[GameState.selectedWorld]] == null) {
                            GameState.loadResource(0, GameState.worldResourceIds[GameState.selectedWorld]);
                        }
                        if (GameState.sprites[36] == null) GameState.loadResource(0, 36);
                    } catch (Exception e_1) {}
                } else {
                    try {
                        if (GameState.sprites[GameState.worldResourceIds[GameState.selectedWorld]] == null) {
                            GameState.loadResource(0, GameState.worldResourceIds[GameState.selectedWorld]);
                        }
                        if (GameState.sprites[36] == null) GameState.loadResource(0, 36);
                    } catch (Exception e_1) {}
                }
                GameState.preloadList = GameState.gameResources;
                GameState.loadList = GameState.levelResources[GameState.levelSelected];
                GameState.extraLoadList = GameState.commonResources;
                GameState.contentVisible = false;
                GameState.loadStep = 0;
                GameState.stopSound(GameScreens.getWorldMusicTrack());
            } else if (GameState.mode == 2) {
                // Mode 2 returns to the menu. Training (playMode 3) prepares its summary and sets
                // tip 27 when passed; otherwise normal play records lastPlayedWorld, frees sprites
                // 40, 39 and 11, and reloads the level's scene only when returning to selection.
                GameState.loadingFade = 2;
                if (GameState.playMode == 3) {
                    GameState.prepareTraining(1);
                    if (GameState.trainingPassed) {
                        GameState.tipIndex = 27;
                    }
                    GameState.preloadList = GameState.trainingResources;
                } else {
                    // This test comes down to playMode 0.
                    if (GameState.playMode != 1 && GameState.playMode == 0 && GameState.playedNormal) {
                        GameState.lastPlayedWorld = GameState.selectedWorld;
                    }
                    GameState.freeResource(0, 40);
                    GameState.freeResource(0, 39);
                    GameState.freeResource(0, 11);
                    GameState.preloadList = GameState.commonResources;
                    if (GameState.returnToSelection) {
                        GameState.sceneLoadList = GameState.levelResources[GameState.levelSelected];
                    } else {
                        GameState.sceneLoadList = null;
                    }
                }
                GameState.loadList = GameState.titleResources;
                GameState.extraLoadList = null;
                GameState.lastMenuIndex = -1;
                GameState.medalEarned = false;
            } else if (GameState.mode == 5) {
                // Mode 5 loads the training data, starting at level 0.
                GameState.preloadList = GameState.gameResources;
                GameState.loadList = GameState.trainingResources;
                GameState.extraLoadList = null;
                GameState.loadStep = 0;
                GameState.levelSelected = 0;
            }
            // progressMax counts loadList plus extraLoadList, and is 0 when loadList is null:
            // lists of 6 and 4 entries give 10. progress -2 keeps drawFrame's fill hidden until
            // loading moves on.
            GameState.progressMax = 0;
            if (GameState.loadList != null && GameState.extraLoadList == null) {
                GameState.progressMax = GameState.loadList.length;
            } else if (GameState.loadList != null && GameState.extraLoadList != null) {
                GameState.progressMax = GameState.loadList.length + GameState.extraLoadList.length;
            }
            GameState.progress = -2;
            GameState.releaseSprites();
            // The loader's menu animation is set up in every mode except the logo (mode 1).
            if (GameState.mode != 1) {
                GameState.resetMenuAnimation();
                GameState.initScreenAnimation(8);
            }
            GameState.clearTouchTargets();
            return;
        case 1:
            return;
        case 2:
            // Main menu entry; updateCounters holds the setup.
            updateCounters();
            return;
        case 3:
            // lastPageTime records the entry time, and music track 9 starts here.
            GameState.lastPageTime = System.currentTimeMillis();
            GameState.resetLoading();
            GameState.setTouchPoint(-1, -1);
            GameState.resetMenuAnimation();
            GameState.initScreenAnimation(1);
            GameState.playMusic(9, 1);
            return;
        case 4:
            // World game list: the world sprite is loaded if missing, and the list starts at level
            // 0 with levelCount taken from the world's level list.
            try {
                if (GameState.sprites[GameState.worldResourceIds[GameState.selectedWorld]] == null) {
                    GameState.loadResource(0, GameState.worldResourceIds[GameState.selectedWorld]);
                }
                GameState.loadPending();
            } catch (Exception e_1) {}
            GameState.loadMedalSprite();
            GameState.levelSelected = 0;
            GameState.levelCount = GameState.worldLevelLists[GameState.selectedWorld].length;
            GameState.resetMenuAnimation();
            GameState.initScreenAnimation(3);
            GameState.initGameList();
            GameState.selectIndex = -1;
            GameState.pendingSelection = -1;
            GameState.selectTimer = 0;
            return;
        case 5:
            GameState.freeResource(0, 40);
            GameState.freeResource(0, 39);
            GameState.playMode = 0;
            GameState.resetMenuAnimation();
            GameState.initScreenAnimation(3);
            // World 7 never shows the new-world marker.
            if (GameState.showNewWorld && GameState.newWorldIndex == 7) {
                GameState.showNewWorld = false;
            }
            if (GameState.showNewWorld) {
                if (GameState.worldMarker == null) {
                    GameState.worldMarker = new Animation(GameState.sprites[23], 0, 0);
                    GameState.worldMarker.setAnim(1, 1);
                    // The marker column is newWorldIndex % 3, mirrored as 2 - index % 3 past index
                    // 5; x = 36 + 75 * column and y = 102 + 87 * (index / 3). Index 4 gives (111,
                    // 189) and index 6 gives (186, 276).
                    int column = GameState.newWorldIndex > 5 ? 2 - GameState.newWorldIndex % 3 : GameState.newWorldIndex % 3;
                    GameState.worldMarker.x = 36 + 75 * column;
                    GameState.worldMarker.y = 15 + 87 * (GameState.newWorldIndex / 3) + 87;
                } else if (GameState.worldMarker != null) {
                    GameState.worldMarker.setAnim(1, 1);
                    int column = GameState.newWorldIndex > 5 ? 2 - GameState.newWorldIndex % 3 : GameState.newWorldIndex % 3;
                    GameState.worldMarker.x = 36 + 75 * column;
                    GameState.worldMarker.y = 15 + 87 * (GameState.newWorldIndex / 3) + 87;
                }
            }
            ClickArea.layoutZoneButtons();
            GameState.selectIndex = -1;
            GameState.pendingSelection = -1;
            GameState.selectTimer = 0;
            return;
        case 6:
            // Difficulty menu: difficulty starts at 0, and dialog 162 opens before the menu is
            // built.
            GameState.difficulty = 0;
            GameState.resetAnimations();
            GameState.resetMenuAnimation();
            GameState.initScreenAnimation(3);
            GameState.showDialog(162, 0, 80, 227, 90, 66, 0, 7);
            GameState.initDifficultyMenu();
            GameState.selectIndex = -1;
            GameState.pendingSelection = -1;
            GameState.selectTimer = 0;
            return;
        case 8:
            // Screen 8 frees sprite 36 and computes the result; resultAnim ends at 0.
            GameState.freeResource(0, 36);
            GameState.releaseSprites();
            GameState.resultAnim = -1;
            GameState.resultPending = true;
            GameState.resultAnim = 0;
            GameState.computeResult();
            GameState.resultSaved = false;
            return;
        case 9: {
            // Grading screen: the sound flag is armed again, and lastResult keeps the outcome for
            // updateSpeed.
            GameState.resultSoundPlayed = false;
            GameState.lastResult = GameState.gameResult;
            // The timing window is interpolated by speed between two columns: lower = w0 + (w2 -
            // w0) * speed / 100, so w0 3000, w2 1000 and speed 50 give 2000. Versus (playMode 2)
            // uses columns 4 to 7 instead.
            int[][] windows = GameState.levelTimingWindows;
            int lower = windows[GameState.levelSelected][0]
                + (windows[GameState.levelSelected][2] - windows[GameState.levelSelected][0]) * GameState.screenSpeed / 100;
            int upper = windows[GameState.levelSelected][1]
                + (windows[GameState.levelSelected][3] - windows[GameState.levelSelected][1]) * GameState.screenSpeed / 100;
            if (GameState.playMode != 2) {
                if (GameState.playMode == 1) {
                }
            } else {
                lower = windows[GameState.levelSelected][4]
                    + (windows[GameState.levelSelected][6] - windows[GameState.levelSelected][4]) * GameState.screenSpeed / 100;
                upper = windows[GameState.levelSelected][5]
                    + (windows[GameState.levelSelected][7] - windows[GameState.levelSelected][5]) * GameState.screenSpeed / 100;
            }
            // Play, win and total-time counters in saveData are updated before grading. Wins are
            // counted only on gameResult 1.
            int plays = GameState.readIntAt(GameState.saveData, 1181);
            int wins = GameState.readIntAt(GameState.saveData, 1185);
            int totalTime = GameState.readIntAt(GameState.saveData, 1177);
            // elapsedTime is added to the total play time, cast to int.
            GameState.writeIntAt(GameState.saveData, 1177, (int) (totalTime + GameState.elapsedTime));
            if (GameState.gameResult == 1) {
                GameState.writeIntAt(GameState.saveData, 1185, wins + 1);
            }
            GameState.writeIntAt(GameState.saveData, 1181, plays + 1);
            GameState.timingGrade = 0;
            // elapsedTime below the window grades 1, above it grades -1, and inside it 0. Levels
            // 8 and 10 then replace this with their own measures.
            if (GameState.elapsedTime < lower) {
                GameState.timingGrade = 1;
            }
            if (GameState.elapsedTime > upper) {
                GameState.timingGrade = -1;
            }
            // Level 8 grades its stop value instead: 701 to 1000 ms left gives -1, 1 to 400 gives
            // 1, and 401 to 700 keeps the window grade.
            if (GameState.levelSelected == 8) {
                if (GameState.timeBonus <= 1000 && GameState.timeBonus > 700) {
                    GameState.timingGrade = -1;
                } else if (GameState.timeBonus <= 400 && GameState.timeBonus > 0) {
                    GameState.timingGrade = 1;
                }
            } else if (GameState.levelSelected == 10) {
                // Level 10 grades sliderValue: 45 to 55 gives 1, 30 to 70 gives 0, and anything
                // else -1.
                if (GameState.sliderValue >= 45 && GameState.sliderValue <= 55) {
                    GameState.timingGrade = 1;
                } else if (GameState.sliderValue >= 30 && GameState.sliderValue <= 70) {
                    GameState.timingGrade = 0;
                } else {
                    GameState.timingGrade = -1;
                }
            }
            if (GameState.gameResult == 1) {
                // A negative speedPoints is reset to 0 only when the speed is already 0.
                if (GameState.speedPoints < 0 && GameState.screenSpeed == 0) {
                    GameState.speedPoints = 0;
                }
                GameState.comboCount++;
                int delta;
                // Timing grades weight the speed gain at 120, 100 and 80, and combo streaks of 5,
                // 10 and 15 multiply it by 105, 115 and 130 percent.
                if (GameState.timingGrade == 1) {
                    GameState.perfectCount++;
                    delta = 120;
                } else if (GameState.timingGrade == -1) {
                    GameState.lateCount++;
                    delta = 80;
                } else {
                    GameState.goodCount++;
                    delta = 100;
                }
                int mult = 100;
                if (GameState.comboCount >= 15) {
                    mult = 130;
                } else if (GameState.comboCount >= 10) {
                    mult = 115;
                } else if (GameState.comboCount >= 5) {
                    mult = 105;
                }
                // The gain is ratio * delta * mult / 10000 in integer steps, so ratio 50, delta
                // 120 and mult 115 give 69; speedBonus becomes speedPoints / 10, so 69 points give
                // 6.
                GameState.speedPoints += computeRatio() * delta * mult / 100 / 100;
                GameState.speedBonus = GameState.speedPoints / 10;
                // Level 15 adds a random jitter to the bonus once it is above 1.
                if (GameState.levelSelected == 15 && GameState.speedBonus > 1) {
                    GameState.speedBonus += GameState.randomRange(-1, 3);
                }
                GameState.hitCount++;
                int points;
                if (GameState.playMode != 2) {
                    if (GameState.playMode == 1) {
                    }
                    // Points interpolate levelScores by speed, using columns 0 to 1 normally and 2
                    // to 3 in versus: 100 to 300 at speed 50 gives 200.
                    points = GameState.levelScores[GameState.levelSelected][0]
                        + (GameState.levelScores[GameState.levelSelected][1] - GameState.levelScores[GameState.levelSelected][0]) * GameState.screenSpeed / 100;
                } else {
                    points = GameState.levelScores[GameState.levelSelected][2]
                        + (GameState.levelScores[GameState.levelSelected][3] - GameState.levelScores[GameState.levelSelected][2]) * GameState.screenSpeed / 100;
                }
                // A fast grade adds 15 percent and a slow grade takes off 15 percent, except on
                // levels 18, 10 and 34, so 200 becomes 230 or 170.
                if (GameState.timingGrade == 1) {
                    if (GameState.levelSelected != 18 && GameState.levelSelected != 10 && GameState.levelSelected != 34) {
                        points = points * 115 / 100;
                    } else {
                        points = points * 100 / 100;
                    }
                }
                if (GameState.timingGrade == -1) {
                    if (GameState.levelSelected != 18 && GameState.levelSelected != 10 && GameState.levelSelected != 34) {
                        points = points * 85 / 100;
                    } else {
                        points = points * 100 / 100;
                    }
                }
                GameState.score += points;
            } else if (GameState.gameResult == -1) {
                // A loss ends the combo, recording it as maxCombo if it is longer, and takes the
                // ratio back from speedPoints. Integer division rounds toward zero, so -15 points
                // give speedBonus -1.
                if (GameState.comboCount > GameState.maxCombo) GameState.maxCombo = GameState.comboCount;
                GameState.comboCount = 0;
                GameState.speedPoints -= computeRatio();
                GameState.speedBonus = GameState.speedPoints / 10;
                GameState.missCount++;
                GameState.timingGrade = 0;
            }
            // Touch targets are cleared and the tap flag reset so no press carries into the result
            // screen.
            GameState.clearTouchTargets();
            GameState.setTouchPoint(25, -1);
            GameState.pointerActionPending = false;
            return;
        }
        case 10: {
            GameState.setTouchPoint(-1, -1);
            // Session summary: the grade display flags are armed again and the summary sprites
            // load; a load error is printed and the rest goes on.
            GameState.gradeShown = false;
            GameState.gradeSoundPlayed = false;
            try {
                GameState.freeResource(0, 45);
                GameState.loadResource(0, 30);
                GameState.loadResource(0, 15);
                GameState.loadResource(0, GameState.worldResourceIds[GameState.selectedWorld]);
                if (GameState.playMode == 1 && !GameState.isLevelUnlocked()) {
                    GameState.loadResource(0, 39);
                    GameState.loadResource(0, 40);
                }
                GameState.loadPending();
            } catch (Exception e_1) {
                e_1.printStackTrace();
            }
            if (GameState.resultCached && GameState.resultImage != null) {
                GameState.resultCached = false;
                GameState.resultImage = null;
            }
            if (GameState.playMode == 1 && !GameState.isLevelUnlocked()) {
                GameState.addTouchTarget(0, 0, 240, 400, 207);
            }
            // Accuracy is hits * 100 / rounds, so 7 hits and 3 misses give 70; no hits give 0.
            if (GameState.hitCount == 0) {
                GameState.accuracyPercent = 0;
            } else {
                GameState.accuracyPercent = GameState.hitCount * 100 / (GameState.hitCount + GameState.missCount);
            }
            if (GameState.comboCount > GameState.maxCombo) GameState.maxCombo = GameState.comboCount;
            ClickArea.computeRatio();
            ClickArea.computeScores();
            if (GameState.playMode == 1) {
                ClickArea.finishCount();
            }
            // worldGrades is created once with 6 slots, so worldSlot must stay below 6.
            if (GameState.worldGrades == null) {
                GameState.worldGrades = new byte[6];
            }
            GameState.worldGrades[GameState.worldSlot] = (byte) GameState.rank;
            int finalScore = GameState.score;
            // Each later test overwrites the earlier ones, so the smallest threshold the score
            // fits decides rankFrame: 350 gives 7, 750 gives 1 and 1200 gives 13.
            GameState.rankFrame = 13;
            if (finalScore <= 1000) GameState.rankFrame = 13;
            if (finalScore <= 800) GameState.rankFrame = 1;
            if (finalScore <= 600) GameState.rankFrame = 9;
            if (finalScore <= 400) GameState.rankFrame = 7;
            if (finalScore <= 200) GameState.rankFrame = 5;
            if (finalScore <= 100) GameState.rankFrame = 3;
            if (GameState.playMode == 1) {
                // Unlocked training adds speed * 10 / 3 to the world score, so speed 45 adds 150.
                if (GameState.isLevelUnlocked()) {
                    GameState.worldScores[GameState.selectedWorld] += GameState.screenSpeed * 10 / 3;
                } else {
                    // Locked training compares the score with expected = 200 + worldScore * 300 /
                    // 1000; below it the change is up to -30 in proportion, above it up to +60. A
                    // worldScore of 500 expects 350, so a score of 675 adds 325 * 60 / 650 = 30
                    // and a score of 175 takes off 175 * 30 / 350 = 15. A score over 1000 adds 60,
                    // and the world score is then clamped to 0..1000.
                    if (finalScore > 1000) {
                        GameState.worldScores[GameState.selectedWorld] += 60;
                    } else {
                        int expected = 200 + GameState.worldScores[GameState.selectedWorld] * 300 / 1000;
                        if (finalScore != expected) {
                            int change = 0;
                            if (finalScore < expected) {
                                change = (finalScore - expected) * 30 / expected;
                            }
                            if (finalScore > expected) {
                                change = (finalScore - expected) * 60 / (1000 - expected);
                            }
                            GameState.worldScores[GameState.selectedWorld] += change;
                        }
                    }
                    if (GameState.worldScores[GameState.selectedWorld] > 1000) {
                        GameState.worldScores[GameState.selectedWorld] = 1000;
                    }
                    if (GameState.worldScores[GameState.selectedWorld] < 0) {
                        GameState.worldScores[GameState.selectedWorld] = 0;
                    }
                }
            }
            // The world music stops and sound 14 plays before training records best and worst.
            GameState.stopSound(GameScreens.getWorldMusicTrack());
            GameState.playSound(14);
            if (GameState.playMode == 1) {
                // worstScore and bestScore keep the extremes along with the world each came from;
                // the comparisons are strict, so a tie keeps the earlier world.
                GameState.worldGradeHistory[GameState.worldSlot] = GameState.rank;
                if (GameState.score < GameState.worstScore) {
                    GameState.worstScore = GameState.score;
                    GameState.worstWorld = GameState.selectedWorld;
                }
                if (GameState.score > GameState.bestScore) {
                    GameState.bestScore = GameState.score;
                    GameState.bestWorld = GameState.selectedWorld;
                }
            }
            // animFrame starts again for the summary's animations.
            GameState.animFrame = 0L;
            return;
        }
        case 11:
            // Pause menu: the music stops unless the player came from settings or sound 26 is
            // still playing, and drawSetupC builds the list.
            if (GameState.previousScreen != 85 && !GameState.isSoundPlaying(26)) {
                GameState.stopMusic();
            }
            drawSetupC();
            return;
        case 12:
            // Round setups clear flagF so releaseScreenResources frees the round's data on exit;
            // ballRound starts at 0 and the race timer resets before setupRace.
            GameState.flagF = false;
            GameState.ballRound = 0;
            ClickArea.resetTimer();
            ClickArea.setupRace();
            return;
        case 13:
            if (GameState.playMode == 2) {
                GameState.prepareVersus();
            }
            // Centres the grid with 5 px gaps: its three columns span 3w + 10 and its five rows 5w +
            // 20. With w 40, boardOffsetX is 20 - 65 = -45 and boardOffsetY is 20 - 110 = -90.
            GameState.boardOffsetX = ((GameState.tileSpacing = GameState.sprites[55].getFrameWidth(0)) >> 1)
                - (3 * GameState.tileSpacing + 10 >> 1);
            GameState.boardOffsetY = (GameState.tileSpacing >> 1) - (5 * GameState.tileSpacing + 20 >> 1);
            GameState.flagF = false;
            ClickArea.layoutStageButtons();
            GameState.elapsedTime = 0L;
            ClickArea.setupBoard();
            return;
        case 15:
            if (GameState.playMode == 2) {
                GameState.prepareVersus();
            }
            GameState.flagF = false;
            ClickArea.initPhase();
            ClickArea.placeTargets();
            GameState.elapsedTime = 0L;
            return;
        case 17:
            GameState.flagF = false;
            drawSetupB();
            return;
        case 22:
            GameState.flagF = false;
            GameState.ballPool = new GameScreens(1, 8);
            GameState.pads = new Ball[6];
            for (int i = 0; i < 6; i++) {
                Ball ball = GameState.ballPool.acquire(1, 0, 0, 0);
                // Six pads sit on a circle of radius 80 around (120, 230). Each sin value times 80
                // is shifted right by 8 after adding 128, which reads it as fixed point with 8
                // fraction bits rounded to nearest; y uses sin(angleQuarter - angle).
                ball.x = 120 + (GameState.sin(i * GameState.angleStep) * 80 - GameState.fixedRounding + 1 + 128 >> 8);
                int angle = i * GameState.angleStep;
                ball.y = 230 + (GameState.sin(GameState.angleQuarter - angle) * 80 - GameState.fixedRounding + 1 + 128 >> 8);
                ball.setAnimation(46, i + 13);
                GameState.pads[i] = ball;
            }
            // The puzzle and the clock hands are set from the speed once the pads exist.
            ClickArea.loadPuzzle(GameState.screenSpeed);
            GameState.initClockHands();
            return;
        case 23:
            GameState.flagF = false;
            // Countdown round: setupTimer derives its limit from the current speed.
            setupTimer(GameState.screenSpeed);
            return;
        case 24:
            // Reads resource /5 in order: its bytes into spriteD, then, from that data, a count
            // followed by that many ints into spriteE.
            GameState.openResource("/5");
            GameState.spriteD = GameState.readBytes(1);
            GameState.loadPending();
            GameState.flagF = false;
            GameState.setDataSource(GameState.spriteD);
            GameState.spriteE = new int[GameState.readInt()];
            for (int i = 0; i < GameState.spriteE.length; i++) {
                GameState.spriteE[i] = GameState.readInt();
            }
            GameState.colorSelection = -1;
            ClickArea.generateLevel();
            return;
        case 25:
            GameState.initRace();
            return;
        case 27:
            GameState.flagF = false;
            GameState.shapeSelection = 0;
            ClickArea.chooseGoal();
            GameState.elapsedTime = 0L;
            ClickArea.showIntro();
            return;
        case 29:
            GameState.flagF = false;
            GameState.memoryStep = 0;
            ClickArea.loadLevel(GameState.screenSpeed);
            if (GameState.playMode == 2) {
                GameState.prepareVersus();
            }
            return;
        case 30:
            GameState.flagF = false;
            ClickArea.setupScreen(GameState.screenSpeed);
            return;
        case 31:
            GameState.flagF = false;
            ClickArea.startLevel(GameState.screenSpeed);
            return;
        case 38:
            GameState.initStatsC();
            return;
        case 39:
            GameState.initStatsD();
            return;
        case 40:
            GameState.initStatsE();
            return;
        case 45:
            GameState.initStatsF();
            return;
        case 46:
            GameState.initStatsG();
            return;
        case 47:
            GameState.initStatsH();
            return;
        case 48:
            GameState.initStatsI();
            return;
        case 49:
            GameState.initStatsJ();
            return;
        case 51:
            GameState.initStatsK();
            return;
        case 52:
            GameState.initStatsL();
            return;
        case 58:
            // Coming from screen 84 shows the general info page (infoMode 0); otherwise the
            // selected level's entry is looked up.
            if (GameState.screenHistory[GameState.historyDepth - 1] != 84) {
                GameState.infoLevel = GameState.levelSelected;
                GameState.tableIndex = -1;
                // entryTable stores pairs with the level id at the odd index, and entryIndex is
                // the pair number. A level not in the selected world falls back to world 0.
                for (int i = 0; i < GameState.entryTable[GameState.selectedWorld].length; i += 2) {
                    if (GameState.entryTable[GameState.selectedWorld][i + 1] == GameState.levelSelected) {
                        GameState.tableIndex = GameState.selectedWorld;
                        GameState.entryIndex = i >> 1;
                        break;
                    }
                }
                if (GameState.tableIndex == -1) {
                    GameState.tableIndex = 0;
                }
                GameState.infoMode = 1;
                if (GameState.playMode == 3) {
                    // playMode 3 points tableIndex one past the last world row.
                    GameState.tableIndex = GameState.entryTable.length + 1;
                }
            } else {
                GameState.tableIndex = 0;
                GameState.entryIndex = 0;
                GameState.infoMode = 0;
            }
            // Info list: in level mode entries 205 and 206 are flagged, not removed, and the
            // scroll arrows get ids 203 and 204, as drawFrame case 58 draws them.
            GameState.scrollOffset = 0;
            drawRoute(8, GameState.infoMenuItems, 5);
            GameState.clearTouchTargets();
            GameState.resetMenuAnimation();
            GameState.initScreenAnimation(21);
            GameState.initMenuLayout(8, 21, 0, 0, 0, 0);
            GameState.setTouchPoint(-1, 0);
            if (GameState.infoMode == 1) {
                markItemDone(205, false);
                markItemDone(206, false);
            }
            GameState.addTouchTarget(86, 293, 32, 24, 203);
            GameState.addTouchTarget(122, 293, 32, 24, 204);
            return;
        case 59:
            GameState.lastPageTime = System.currentTimeMillis();
            if (GameState.messageId == 988) {
                GameState.updateProgress(0);
            }
            GameState.clearTouchTargets();
            return;
        case 60: {
            // Name entry: headerText starts empty and no key is highlighted; sprite 9 loads with
            // resourceVariant -1, and the variant is restored before sprite 31 loads.
            GameState.headerText = "";
            GameState.keyRow = -1;
            GameState.keyColumn = -1;
            GameScreens.buildNameText();
            GameState.setHeaderText(107);
            try {
                int temp = GameState.resourceVariant;
                GameState.resourceVariant = -1;
                GameState.loadResource(0, 9);
                GameState.resourceVariant = temp;
                GameState.loadResource(0, 31);
                GameState.loadPending();
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
            // The keyboard is columns * keyWidth plus 3 px gaps wide and rows * keyHeight plus 1
            // px gaps tall; 10 columns of 20 px give 227, centred at x (240 - 227) >> 1 = 6.
            GameState.keyboardRowCount = GameState.keyboardRows.length;
            GameState.keyColumns = GameState.keyboardRows[0].length;
            GameState.keyWidth = GameState.sprites[31].getFrameWidth(4);
            GameState.keyHeight = GameState.sprites[31].getFrameHeight(4);
            int keyboardWidth = GameState.keyColumns * GameState.keyWidth + (GameState.keyColumns - 1) * 3;
            int keyboardHeight = GameState.keyboardRowCount * GameState.keyHeight + (GameState.keyboardRowCount - 1);
            GameState.keyboardX = 240 - keyboardWidth >> 1;
            GameState.wideKeyWidth = GameState.sprites[31].getFrameWidth(6);
            // deleteKeyX sits after the last row's keys, each keyWidth + 3 apart, plus 3 px.
            GameState.deleteKeyX = GameState.keyboardX + GameState.keyboardRows[GameState.keyboardRowCount - 1].length * (GameState.keyWidth + 3) + 3;
            int iconWidth = GameState.sprites[31].getFrameWidth(8);
            int iconHeight = GameState.sprites[31].getFrameHeight(8);
            GameState.deleteIconX = (GameState.wideKeyWidth - iconWidth >> 1) - 14;
            GameState.deleteIconY = (GameState.keyHeight - iconHeight >> 1) - 14;
            GameState.addTouchTarget(GameState.keyboardX, 70, keyboardWidth, keyboardHeight, 0);
            // Save byte 1406 equal to 1 chooses touch point (4, 0) instead of (4, -1).
            if (GameState.readByte(GameState.saveData, 1406) == 1) {
                GameState.setTouchPoint(4, 0);
            } else {
                GameState.setTouchPoint(4, -1);
            }
            GameState.pointerActionPending = false;
            return;
        }
        case 61:
            GameState.genderChanged = false;
            GameState.freeResource(0, 31);
            GameState.selectedChoice = -1;
            // Bit 2 of save byte 1041 means a choice was saved: byte 1029 equal to 0 selects 0,
            // anything else 1.
            if ((GameState.saveData[1041] & 2) == 2) {
                GameState.selectedChoice = GameState.saveData[1029] == 0 ? 0 : 1;
            }
            GameState.setHeaderText(112);
            GameState.clearTouchTargets();
            GameState.addTouchTarget(30, 90, 80, 80, 0);
            GameState.addTouchTarget(130, 90, 80, 80, 1);
            GameState.setTouchPoint(-1, 0);
            GameState.pointerActionPending = false;
            return;
        case 62:
            for (int i = 0; i < 3; i++) {
                // Three 160 by 36 rows with ids 0 to 2, plus left and right areas with ids 205 and
                // 206.
                GameState.addTouchTarget(40, 38 + i * 40, 160, 36, i);
            }
            GameState.addTouchTarget(0, 40, 40, 120, 205);
            GameState.addTouchTarget(200, 40, 40, 120, 206);
            GameState.setTouchPoint(4, 0);
            GameState.setHeaderText(113);
            // Save byte 1406 equal to 0 discards the digits so the defaults are used.
            if (GameState.readByte(GameState.saveData, 1406) == 0) {
                GameState.birthDigits = null;
            }
            if (GameState.birthDigits == null) {
                GameState.birthDigits = new int[] { 0, 1, 46, 0, 1, 46, 1, 9, 8, 0 };
            }
            // Bit 4 of save byte 1041 means saved digits exist; they are read from save bytes 1030
            // to 1039.
            if ((GameState.saveData[1041] & 4) == 4) {
                for (int i = 0; i < 10; i++) {
                    GameState.birthDigits[i] = (char) GameState.saveData[i + 1030];
                }
            }
            // birthDate[0] comes from digits 3 and 4, birthDate[1] from digits 0 and 1, and
            // birthDate[2] from digits 6 to 9 as a four-digit number; positions 2 and 5 are not
            // read.
            GameState.birthDate[0] = GameState.birthDigits[3] * 10 + GameState.birthDigits[4];
            GameState.birthDate[1] = GameState.birthDigits[0] * 10 + GameState.birthDigits[1];
            GameState.birthDate[2] = GameState.birthDigits[6] * 1000 + GameState.birthDigits[7] * 100
                + GameState.birthDigits[8] * 10 + GameState.birthDigits[9];
            GameState.dateField = 0;
            GameState.pointerActionPending = false;
            return;
        case 63:
            try {
                int temp = GameState.resourceVariant;
                GameState.resourceVariant = -1;
                if (GameState.sprites[9] == null) {
                    GameState.loadResource(0, 9);
                    GameState.loadPending();
                }
                GameState.resourceVariant = temp;
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
            GameState.quizState = 0;
            GameState.pointerActionPending = false;
            GameState.quizTimer = 0;
            GameState.quizScore = 0;
            // Question ids are 117 + 2 * randomRange(0, 20), drawn again while equal to the last
            // one, so the same question never comes twice in a row.
            GameState.questionId = 117 + (GameState.randomRange(0, 20) << 1);
            while (GameState.lastQuizQuestion == GameState.questionId) {
                GameState.questionId = 117 + (GameState.randomRange(0, 20) << 1);
            }
            GameState.lastQuizQuestion = GameState.questionId;
            GameState.messageMode = 0;
            GameState.showDialog(114, 0, 80, 115, 145, 90, 0, 7);
            GameState.menuInputEnabled = true;
            GameState.clearTouchTargets();
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            return;
        case 64:
            GameState.quizTimer = 0;
            GameState.showDialog(116, 0, 80, 115, 145, 90, 0, 7);
            GameState.clearTouchTargets();
            GameState.setTouchPoint(-1, -1);
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            return;
        case 65:
            GameState.animFrame = 0L;
            try {
                // Loads the first daily world's sprite; errors are ignored.
                GameState.loadResource(0, GameState.worldResourceIds[GameState.dailyWorlds[0]]);
                GameState.loadPending();
            } catch (Exception localException1) {}
            GameState.showDialog(103, 0, 80, 227, 90, 66, 0, 7);
            GameState.dailyStep = 1;
            GameState.clearTouchTargets();
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            GameState.setTouchPoint(-1, -1);
            return;
        case 66: {
            GameState.releaseSprites();
            GameState.startTime = System.currentTimeMillis();
            GameState.resetAnimations();
            GameState.setTouchPoint(-1, -1);
            boolean versus;
            if (GameState.playMode != 2) {
                if (GameState.playMode == 1) {
                }
                versus = false;
            } else {
                versus = true;
            }
            if (versus) {
                // The dialog text is levelSelected + 264, or 639 in mode 5; both branches open the
                // same dialog.
                GameState.showDialog(GameState.mode != 5 ? GameState.levelSelected + 264 : 639, 0, 80, 105, 145, 100, 1, 5);
            } else {
                GameState.showDialog(GameState.mode != 5 ? GameState.levelSelected + 264 : 639, 0, 80, 105, 145, 100, 1, 5);
            }
            int track = GameScreens.getWorldMusicTrack();
            int loop;
            // Track 1 plays with loop value 0, and every other track with 1.
            if (track == 1) {
                loop = 0;
            } else {
                loop = 1;
            }
            GameState.playMusic(track, loop);
            GameState.clearTouchTargets();
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            return;
        }
        case 67:
            try {
                GameState.freeResource(0, 39);
                GameState.freeResource(0, 45);
                GameState.freeResource(0, 40);
                GameState.freeResource(0, 15);
                GameState.freeResource(0, 9);
                int temp = GameState.resourceVariant;
                // Sprite 9 is reloaded in the selected world's variant, then the variant is
                // restored.
                GameState.resourceVariant = GameState.selectedWorld;
                GameState.loadResource(0, 9);
                GameState.resourceVariant = temp;
                if (GameState.sprites[36] == null) {
                    GameState.loadResource(0, 36);
                }
                if (GameState.sprites[32] == null) {
                    GameState.loadResource(0, 32);
                }
                GameState.loadPending();
                // fadeIn starts at -60 only for world 0.
                GameState.fadeIn = -60;
                if (GameState.selectedWorld != 0) {
                    GameState.fadeIn = 0;
                }
                GameState.blinkCount = 0;
                GameState.blinkStartTick = 0L;
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
            GameState.initHistory();
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            GameState.setTouchPoint(-1, -1);
            return;
        case 68: {
            GameState.messageMode = 1;
            GameState.releaseSprites();
            try {
                int temp = GameState.resourceVariant;
                GameState.resourceVariant = -1;
                if (GameState.sprites[9] == null) {
                    GameState.loadResource(0, 9);
                }
                GameState.resourceVariant = temp;
                GameState.loadPending();
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }
            drawRoute(4, GameState.subMenuItems, 2);
            GameState.resetMenuAnimation();
            int layout;
            // Layout 12 for a normal menu and 13 while paused, matching the backgrounds in
            // drawFrame case 68.
            if (!GameState.paused) {
                layout = 12;
            } else {
                layout = 13;
            }
            GameState.initScreenAnimation(layout);
            GameState.initMenuLayout(4, layout, 1, 17, 0, 2);
            GameState.clearTouchTargets();
            // A normal menu gets two 80 by 30 rows; message menus 989 and 992 get one full-screen
            // target, id 0.
            if (GameState.menuId != 989 && GameState.menuId != 992) {
                for (int i = 0; i < 2; i++) {
                    GameState.addTouchTarget(80, 142 + i * 40, 80, 30, i);
                }
            } else {
                GameState.addTouchTarget(0, 0, 240, 400, 0);
            }
            GameState.pointerActionPending = false;
            GameState.menuInputEnabled = true;
            GameState.setTouchPoint(-1, -1);
            return;
        }
        case 69:
            // Quiz setup: phase 10, animStep 5, and displayedScore from the current average times
            // 10, which phase 15 counts from.
            GameState.quizActive = true;
            GameState.flagF = false;
            GameState.trainingPassed = false;
            GameState.resultStep = 0;
            GameState.animFrame = 0L;
            GameState.clearTouchTargets();
            GameState.phase = 10;
            GameState.initQuestions();
            GameState.animStep = 5;
            GameState.displayedScore = GameScreens.averageTime() * 10;
            GameState.questionOrder = new int[9];
            // questionOrder holds 9 shuffled values from shuffledRange(0, 50, 9); with
            // fixedQuestionSet every question uses set 0. answerOrder shuffles the five answers.
            GameState.questionOrder = GameState.shuffledRange(0, 50, 9);
            GameState.questionRound = 0;
            GameState.questionIndex = 0;
            GameState.slideIn = true;
            if (GameState.fixedQuestionSet) {
                GameState.questionSet = 0;
            } else {
                GameState.questionSet = GameState.questionOrder[GameState.questionIndex];
            }
            GameState.questionPending = true;
            GameState.answerOrder = GameState.shuffledRange(0, 5, 5);
            GameState.selectIndex = -1;
            return;
        case 70: {
            try {
                // Result screen: each (group, id) pair in the level's resource list is freed, then
                // the result sprites load; any exception is ignored.
                for (int i = 0; i < GameState.levelResources[GameState.levelSelected].length; i++) {
                    GameState.freeResource(GameState.levelResources[GameState.levelSelected][i][0],
                        GameState.levelResources[GameState.levelSelected][i][1]);
                }
                GameState.freeResource(14, 8);
                GameState.freeResource(14, 3);
                GameState.freeResource(0, 39);
                GameState.freeResource(0, 40);
                GameState.freeResource(0, 44);
                GameState.loadResource(0, 12);
                GameState.loadResource(0, 30);
                GameState.loadResource(0, 26);
                GameState.loadResource(0, 11);
                GameState.loadPending();
            } catch (Exception exception) {
            }
            GameState.resultSlide = -240;
            GameState.resultStep = 0;
            GameState.animFrame = 0L;
            GameState.phase = 1;
            // displayedScore starts from the previous average times 10.
            GameState.displayedScore = GameState.previousAverage * 10;
            GameState.startTime = System.currentTimeMillis();
            GameState.selectedWorld = 0;
            GameState.scoreRising = false;
            GameState.scoreFalling = false;
            // The message index is 223 + average / 20, so an average of 53 gives 225.
            GameState.setResultMessage(223 + GameScreens.averageTime() / 20, 78);
            int average = GameScreens.averageTime();
            // rankFrame follows the change in average: -3 or less gives 3, up to -1 gives 5, up to
            // 1 gives 7, up to 3 gives 9, up to 5 gives 11, and more gives 13. Going from 50 to 53
            // gives 9.
            if (average - GameState.previousAverage <= -3) {
                GameState.rankFrame = 3;
            } else if (average - GameState.previousAverage <= -1) {
                GameState.rankFrame = 5;
            } else if (average - GameState.previousAverage <= 1) {
                GameState.rankFrame = 7;
            } else if (average - GameState.previousAverage <= 3) {
                GameState.rankFrame = 9;
            } else if (average - GameState.previousAverage <= 5) {
                GameState.rankFrame = 11;
            } else {
                GameState.rankFrame = 13;
            }
            GameState.resetLoading();
            // The save bytes store the worst world, the best average / 6 (kept only if higher) and
            // the session count; the game is saved only while the level is locked.
            GameState.saveData[1047] = (byte) GameState.worstWorld;
            ClickArea.chooseResultText();
            if (GameState.saveData[1050] < GameScreens.averageTime() / 6) {
                GameState.saveData[1050] = (byte) (GameScreens.averageTime() / 6);
            }
            GameState.saveData[1042] = (byte) GameState.sessionCount;
            if (!GameState.isLevelUnlocked()) {
                GameState.saveGame(true);
            }
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            return;
        }
        case 73: {
            int temp = GameState.resourceVariant;
            GameState.resourceVariant = -1;
            try {
                GameState.loadResource(0, 9);
                GameState.loadPending();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            GameState.resourceVariant = temp;
            // resourceVariant is restored for the dialog and then set to 0.
            GameState.showDialog(1007, 0, 80, 227, 90, 66, 0, 7);
            GameState.resourceVariant = 0;
            GameScreens.enterMenu();
            GameState.menuInputEnabled = true;
            GameState.tutorialDone = false;
            GameState.aboutFromTutorial = false;
            return;
        }
        case 74:
            // Notice screen: phase 0, with dialog noticeTextId over one full-screen target.
            GameState.phase = 0;
            ClickArea.chooseResultText();
            GameState.showDialog(GameState.noticeTextId, 0, 80, 115, 145, 90, 0, 7);
            GameState.initHistory();
            GameState.clearTouchTargets();
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            GameState.setTouchPoint(-1, -1);
            return;
        case 75: {
            GameState.pendingDialog = null;
            String str = GameState.getText(842);
            if (str == null) str = "null";
            String version = GameState.midlet.getAppProperty("MIDlet-Version");
            // The about text gets the MIDlet-Version property filled in; pages hold 10 lines, so
            // 23 lines make 3 pages.
            GameState.textBlock = GameState.format(str, new String[] { version });
            GameState.textLines = GameState.sprites[0].wrapText(GameState.textBlock, 215, false);
            GameState.pageNumber = 0;
            GameState.pageTotal = GameState.textLines[0] / 10 + (GameState.textLines[0] % 10 == 0 ? 0 : 1);
            GameState.clearTouchTargets();
            GameState.addTouchTarget(70, 368, 50, 40, 99);
            GameState.addTouchTarget(110, 368, 50, 40, 100);
            // When opened from the menu or the tutorial the touch point is (4, -1); otherwise it
            // is (-1, 0).
            if (GameState.aboutFromMenu) {
                GameState.setTouchPoint(4, -1);
            } else if (GameState.aboutFromTutorial) {
                GameState.setTouchPoint(4, -1);
            } else {
                GameState.setTouchPoint(-1, 0);
            }
            GameState.pointerActionPending = false;
            GameState.playMusic(9, 1);
            return;
        }
        case 76:
            GameState.initFirstLinkScreen();
            GameState.addTouchTarget(0, 364, 50, 36, 201);
            GameState.setTouchPoint(-1, 0);
            return;
        case 78:
            GameState.initSecondLinkScreen();
            Validator.initSecondLink();
            GameState.resetAnimations();
            return;
        case 84:
            GameScreens.buildNameText();
            return;
        case 85:
            drawRoute(3, GameState.settingsMenuItems, 7);
            // Settings: entry 927 is removed from the list.
            markItemDone(927, true);
            GameState.resetMenuAnimation();
            GameState.initScreenAnimation(11);
            GameState.initMenuLayout(3, 11, 1, 7, 0, 2);
            GameState.initSettings();
            return;
        case 86:
            GameState.initShopScreen();
            return;
        case 87:
            GameState.gradeShown = false;
            GameState.gradeSoundPlayed = false;
            try {
                GameState.freeResource(0, 45);
                GameState.freeResource(0, 44);
                GameState.freeResource(14, 3);
                GameState.loadResource(0, 30);
                GameState.loadResource(0, 15);
                GameState.loadResource(0, GameState.worldResourceIds[GameState.selectedWorld]);
                GameState.loadResource(0, 23);
                GameState.loadResource(0, 40);
                GameState.loadResource(0, 39);
                GameState.loadPending();
            } catch (Exception e_1) {
                e_1.printStackTrace();
            }
            ClickArea.computeRatio();
            ClickArea.computeScores();
            ClickArea.finishCount();
            // The medal marker sits at x 82 + 28 * difficulty, y 142.
            if (GameState.medalEarned) {
                if (GameState.worldMarker == null) {
                    GameState.worldMarker = new Animation(GameState.sprites[23], 0, 0);
                    GameState.worldMarker.setAnim(0, 1);
                    GameState.worldMarker.x = 82 + 28 * GameState.difficulty;
                    GameState.worldMarker.y = 142;
                } else if (GameState.worldMarker != null) {
                    GameState.worldMarker.setAnim(0, 1);
                    GameState.worldMarker.x = 82 + 28 * GameState.difficulty;
                    GameState.worldMarker.y = 142;
                }
            }
            // Rank 0 shows dialog 229; higher ranks pick one of three, so rank 2 gives 233 +
            // randomRange(0, 3).
            if (GameState.rank == 0) {
                GameState.showDialog(229, 0, 80, 227, 130, 66, 0, 7);
            } else {
                GameState.showDialog(230 + (GameState.rank - 1) * 3 + GameState.randomRange(0, 3), 0, 80, 227, 130, 66, 0, 7);
            }
            // Normal play counts consecutive sessions in the same world; releaseScreenResources
            // sets a tip once repeatCount passes 6.
            if (GameState.playMode == 0) {
                GameState.playedNormal = true;
                if (GameState.lastPlayedWorld == GameState.selectedWorld) {
                    GameState.repeatCount++;
                } else {
                    GameState.repeatCount = 1;
                }
            }
            GameState.releaseSprites();
            GameState.animFrame = 0L;
            GameState.clearTouchTargets();
            GameState.addTouchTarget(0, 0, 240, 400, 207);
            return;
        case 88:
            GameState.initSelectionA();
            return;
        case 89:
            GameState.initSelectionB();
            break;
        case 90:
            GameState.initLinkScreen();
            return;
        case 91:
            GameState.initLinkScreen();
            return;
        case 92:
            GameState.initSelectionC();
            return;
        default:
            break;
        }
    }

    private static int computeRatio() {
        // The column is speed / 33 capped at 2, plus 3 in versus, so speed 70 in playMode 2 reads
        // column 5.
        int idx;
        if ((idx = GameState.screenSpeed / 33) >= 3) {
            idx = 2;
        }
        if (GameState.playMode == 2) {
            idx += 3;
        }
        return GameState.levelRatios[GameState.levelSelected][idx];
    }

    public static void drawWarning(int index) {
        // Draws the title bar without the shared header, then text 625 with [V] replaced by the
        // average, at x 200.
        drawTitleText(false, index);
        String str = GameState.getText(625);
        if (str == null) str = "null";
        str = GameState.replace(str, "[V]", new StringBuffer().append("").append(GameScreens.averageTime()).toString());
        GameState.drawText(str, 200, 6, 4128);
    }

    // The profile screens' title bar: their own header (headerText), not the result's average.
    public static void drawTitleBar(int index) {
        drawTitleText(true, index);
    }

    public static void drawSetupE() {
        // releaseScreenResources runs this for screen 11: input is cleared and the music stops.
        GameState.clearTouchTargets();
        GameState.pointerActionPending = false;
        GameState.stopMusic();
    }

    public static void releaseScreenResourcesHelper() {
        // Draws the round header: frame 21 of sprite 9 in palette 0 and the level title from
        // Levels.titleIds at x 55.
        GameState.sprites[9].setPalette(0);
        GameState.sprites[9].drawFrame(GameState.graphics, 21, 0, 0, 0, 0, 0);
        String str = GameState.getText(Levels.titleIds[GameState.levelSelected]);
        if (str == null) str = "null";
        GameState.drawText(str, 55, 6, 16);
    }

    public static boolean isInGameplay() {
        // True only for the fourteen listed screens: 2, 4, 5, 6, 58, 60 to 65, 70, 75 and 87.
        // Every other screen gives false.
        if (GameState.screen != 58 && GameState.screen != 60
            && GameState.screen != 61 && GameState.screen != 62
            && GameState.screen != 87 && GameState.screen != 70
            && GameState.screen != 65 && GameState.screen != 63
            && GameState.screen != 64 && 75 != GameState.screen
            && 5 != GameState.screen && 6 != GameState.screen
            && 4 != GameState.screen && 2 != GameState.screen) {
            return false;
        }
        return true;
    }

    public static void setSaveFlag() {
        GameState.saveRequested = true;
    }

    public static int getSelectionCode() {
        // Maps key codes 6 to 15 to 0 to 9, with keys 1 to 5 as aliases for 2, 8, 4, 6 and 5; any
        // other key gives -1.
        int key = GameState.getPressedKey();
        if (key == 6) return 0;
        if (key == 7) return 1;
        if (key == 8 || key == 1) return 2;
        if (key == 9) return 3;
        if (key == 10 || key == 3) return 4;
        if (key == 11 || key == 5) return 5;
        if (key == 12 || key == 4) return 6;
        if (key == 13) return 7;
        if (key == 14 || key == 2) return 8;
        if (key == 15) return 9;
        return -1;
    }

    // Forwards to GameState.drawTextPair with its sixth argument fixed to false
    public static int replaceText(String base, String placeholder, int epoch, int tzOffset,
                                  int mode, int hours, int minutes, int seconds, boolean adjustTime) {
        return GameState.drawTextPair(base, placeholder, epoch, tzOffset, mode, false, hours, minutes, seconds, adjustTime);
    }

    // value * numerator / 50, rounded half up
    public static int scaleRound(int value, int numerator, int denominator) {
        // A product of 63 gives 1 (remainder 13) and 80 gives 2 (remainder 30); a negative
        // product's remainder is never 25 or more, so it truncates toward zero.
        int quotient = (value * numerator) / 50;
        if (value * numerator - quotient * 50 >= 25) {
            quotient++;
        }
        return quotient;
    }

    public static void drawSlots() {
        // Registers one touch target per slot; the ids run 1 to 9, then 0 for the tenth slot as
        // count wraps.
        int count = 1;
        for (int i = 0; i < Levels.slots.length; i++) {
            if (count == 10) count = 0;
            // Slots 0 to 4 form one row from x 35, each slotSize + 18 apart; later slots drop 30
            // px and move back five columns, so slotSize 22 puts slot 6 at x 35 + 240 - 200 = 75.
            int x = 35 + i * (GameState.slotSize + 18);
            int y = 180 + GameState.slotOffsetY;
            if (i > 4) {
                y += 30;
                x -= 5 * (GameState.slotSize + 18);
            }
            // Positions and sizes are doubled when registered, and each area is 10 px larger than
            // its slot.
            GameState.addTouchTarget(x << 1, y << 1, GameState.slotSize + 10 << 1, GameState.slotSize + 10 << 1, count);
            count++;
        }
        // layoutDirty is cleared once the targets exist.
        GameState.setTouchPoint(25, -1);
        GameState.layoutDirty = false;
    }
}
