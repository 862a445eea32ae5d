/*
 * Holds a rectangular touch target (ClickArea) and, as static routines, the per-frame update,
 * draw, setup and scoring code of several minigames, their menus and result screens, all reading
 * and writing shared static fields in GameState. Most update routines follow one pattern: rebuild
 * touch buttons when GameState.layoutDirty is set, run GameFlow.updateSpeed plus a setup routine
 * for GameState.screenSpeed once when GameState.needsInit is set, then advance GameState.phase,
 * set GameState.gameResult to 1 or -1, and request state 9 once a result exists or state 10 when
 * GameFlow.isTimeUp reports true. Touch input arrives as GameState.touchedArea, a ClickArea whose
 * index names the button, together with pointerUp and touchHeld, and game buttons use indexes
 * below 201. The draw routines render from the state the update routines leave. computeRatio fills
 * the values computeScores grades, and finishCount turns those grades into the rank that drawIntro
 * reveals.
 */
import java.util.Vector;

/**
 * A hit rectangle with an index; update routines read GameState.touchedArea.index to tell which
 * button was touched.
 */
public final class ClickArea {
	private int x;
	private int y;
	private int height;
	private int width;
	/**
	 * The constructor gives index and id the same value; the routines below only read index,
	 * compare it with 201 to tell game buttons (below 201) from others, and use it as a position
	 * in the matching array.
	 */
	public int index, id;

	public ClickArea() {
	}

	/**
	 * Package-private constructor taking the top-left corner, then width and height, then the
	 * index; both index and id get index1.
	 */
	ClickArea(int x1, int y1, int width1, int height1, int index1) {
		x = x1;
		y = y1;
		this.height = height1;
		this.width = width1;
		index = id = index1;
	}

	/**
	 * Bounds are strict on every side, so a point on the border misses: with x = 10 and width =
	 * 20, px 11 to 29 hit while 10 and 30 do not.
	 */
	public final boolean hitTest(int px, int py) {
		if (px > x && px < x + width && py > y && py < y + height)
			return true;
		else
			return false;
	}

	// The sprite index and grid origin are fixed; only the last flag is used.
	public static void drawTiles(int l, int gridX, int gridY, boolean only) {
		// rot is declared outside both loops, so a cell whose value matches none of the branches
		// below, such as 5, keeps the module chosen for the previous cell.
		int rot = 0;
		// Top-left of the tile grid, moved by the board offsets; each step of row or column adds 5
		// + tileSpacing pixels.
		int tileX = 120 + GameState.boardOffsetX;
		int tileY = 250 + GameState.boardOffsetY;
		// Walks the 5 by 3 boardTiles grid that setupBoard fills, row i and column j.
		for (int i = 0; i < 5; i++) {
			for (int j = 0; j < 3; j++) {
				// Maps tile values to a module of sprite 55: 1 and 2 give 0, 0 and 3 give 1, 4
				// gives 2, 6 and 7 give 3, and 8 gives 6.
				if (GameState.boardTiles[i][j] == 1 || GameState.boardTiles[i][j] == 2)
					rot = 0;
				else if (GameState.boardTiles[i][j] == 0 || GameState.boardTiles[i][j] == 3)
					rot = 1;
				else if (GameState.boardTiles[i][j] == 4)
					rot = 2;
				else if (GameState.boardTiles[i][j] == 7 || GameState.boardTiles[i][j] == 6)
					rot = 3;
				else if (GameState.boardTiles[i][j] == 8)
					rot = 6;
				// With only set, each cell is drawn animated; adding (row * 3 + col) * 2 to the
				// frame counter puts cells out of step, so the cell at row 1, column 2 runs 10
				// frames ahead of cell 0.
				if (only) {
					int col = j;
					int row = i;
					int tx = tileX + j * (5 + GameState.tileSpacing);
					int ty = tileY + i * (5 + GameState.tileSpacing);
					long frame = (row * 3 + col) * 2 + GameState.frameCounter;
					GameState.drawAnimFrame(55, rot, frame, tx, ty);
				} else {
					// Still drawing: values 7 and 6, which share module 3 above, use modules 1 and
					// 2 instead, and cells whose module was 0 (values 1 and 2) use frame 18
					// instead of 0.
					int frame = 0;
					int rot_ = rot;
					if (GameState.boardTiles[i][j] == 7)
						rot_ = 1;
					else if (GameState.boardTiles[i][j] == 6)
						rot_ = 2;

					if (rot == 0)
						frame = 18;
					GameState.sprites[55].drawModule(GameState.graphics, rot_, frame, tileX
							+ j * (5 + GameState.tileSpacing), tileY + i
							* (5 + GameState.tileSpacing), 0, 0);
				}
			}
		}
	}

	/**
	 * Per-frame update of the node-map game: phase 0 lets the player pick a start node, phase 1
	 * spreads activation along node links and decides the result once nothing has changed for a
	 * few frames.
	 */
	public static void updatePlay() {
		// A timeout requests state 10 but does not return, so the rest of this frame's update
		// still runs.
		if (GameFlow.isTimeUp())
			GameState.changeState(10);
		// First frame of a round: refresh the speed, then build the map with generateLevel, which
		// also sets phase 0 and preselects a start node.
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			generateLevel();
			GameState.needsInit = false;
		}
		// A result set by phase 1 on an earlier frame is handed to state 9 here, before any more
		// input is read.
		if (GameState.gameResult != 0) {
			GameState.changeState(9);
			return;
		}
		switch (GameState.phase) {
		case 0:
			GameFlow.updateElapsed();
			// Demo mode moves the scan window clockwise around the box from x 30 to 210 and from
			// mapTop to mapBottom in 8-pixel steps. Each step is clamped to the far edge so the
			// equality tests of the next branch hold: with scanWidth 65, scanX goes 30, 38, ...,
			// 142 and then, since 150 + 65 passes 210, lands on 145.
			if (GameState.playMode == 2) {
				if (GameState.scanY == GameState.mapTop && GameState.scanX + GameState.scanWidth < 210) {
					GameState.scanX += 8;
					if (GameState.scanX + GameState.scanWidth > 210)
						GameState.scanX = 210 - GameState.scanWidth;
				} else if (GameState.scanX + GameState.scanWidth == 210 && GameState.scanY + GameState.scanHeight < GameState.mapBottom) {
					GameState.scanY += 8;
					if (GameState.scanY + GameState.scanHeight > GameState.mapBottom)
						GameState.scanY = GameState.mapBottom - GameState.scanHeight;
				} else if (GameState.scanY + GameState.scanHeight == GameState.mapBottom && GameState.scanX > 30) {
					GameState.scanX -= 8;
					if (GameState.scanX < 30)
						GameState.scanX = 30;
				} else if (GameState.scanX == 30 && GameState.scanY > GameState.mapTop) {
					GameState.scanY -= 8;
					if (GameState.scanY < GameState.mapTop)
						GameState.scanY = GameState.mapTop;
				}
			}
			// Left keys step the selection back with wrap-around; adding length - 1 instead of
			// subtracting 1 keeps the value non-negative, so with 4 start nodes 0 becomes 3.
			if (GameState.isKeyPressed(10) || GameState.isKeyPressed(3)) {
				GameState.playSound(16);
				GameState.selectedStart = (GameState.selectedStart + GameState.startNodes.length - 1) % GameState.startNodes.length;
			} else if (GameState.isKeyPressed(12) || GameState.isKeyPressed(4)) {
				GameState.playSound(16);
				GameState.selectedStart = (GameState.selectedStart + 1) % GameState.startNodes.length;
			} else if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5)) {
				GameState.animFrame = 0L;
				GameState.phase = 1;
				GameState.nodes[GameState.startNodes[GameState.selectedStart]][8] = 1;
			}
			// Buttons are made once per round, one per start node, with index j equal to the
			// node's position in startNodes so touchedArea.index selects it directly; each is
			// three frame widths wide and placed from the node's x and y plus the offsets of frame
			// 44 of sprite 47.
			if (!GameState.buttonsCreated) {
				int sx = GameState.sprites[47].frameOffsetX(44);
				int sy = GameState.sprites[47].frameOffsetY(44);
				int w = GameState.sprites[47].frameWidth(44);
				int h = GameState.sprites[47].frameHeight(44);
				for (int j = 0; j < GameState.startNodes.length; j++) {
					int xx = sx + GameState.nodes[GameState.startNodes[j]][2] + sx / 2;
					int yy = sy + GameState.nodes[GameState.startNodes[j]][3];
					GameState.addButton(xx, yy, w * 3, h, j);
				}
				GameState.buttonsCreated = true;
			}
			// A release on a start button does what confirm does and also removes the buttons and
			// sets the softkeys; returning skips the rest of this frame.
			if (GameState.touchedArea != null && GameState.touchedArea.index < 201 && GameState.pointerUp) {
				GameState.selectedStart = GameState.touchedArea.index;
				GameState.animFrame = 0L;
				GameState.phase = 1;
				GameState.nodes[GameState.startNodes[GameState.touchedArea.index]][8] = 1;
				GameState.touchedArea = null;
				GameState.clearButtons();
				GameState.setSoftkeys(25, -1);
				return;
			}
			break;
		// Column 8 of a node is its activation state: 0 idle, then 1 to 4, rising by one per
		// frame. A node that reaches 3 activates the nodes whose ids sit in its columns 6 and 7 (0
		// means no link), and every change zeroes settleCounter.
		case 1:
			// settleCounter restarts at 1 after being zeroed and grows by one per quiet frame;
			// after the last change it reaches 5 on the fourth quiet frame, which ends the round.
			if (GameState.settleCounter == 0)
				GameState.settleCounter = 1;
			for (int j = 0; j < GameState.nodes.length; j++) {
				if (GameState.nodes[j][8] > 0 && GameState.nodes[j][8] < 4) {
					GameState.nodes[j][8]++;
					GameState.settleCounter = 0;
				}
				// The test follows the increment, so a node moves from 2 to 3 and spawns its
				// children in the same frame; on the next frame it moves to 4, so each node spawns
				// only once.
				if (GameState.nodes[j][8] == 3) {
					if (GameState.nodes[j][6] > 0) {
						// findIndex maps a link id to a row of nodes through column 9 and gives 0
						// when no row has that id.
						int index = findIndex(GameState.nodes[j][6]);
						if (GameState.nodes[index][8] == 0) {
							GameState.nodes[index][8] = 1;
							// litCount counts activated target nodes (type 1 in column 5);
							// generateLevel starts it at 0.
							if (GameState.nodes[index][5] == 1)
								GameState.litCount++;
							GameState.settleCounter = 0;
						}
					}
					if (GameState.nodes[j][7] > 0) {
						int index = findIndex(GameState.nodes[j][7]);
						if (GameState.nodes[index][8] == 0) {
							GameState.nodes[index][8] = 1;
							if (GameState.nodes[index][5] == 1)
								GameState.litCount++;
							GameState.settleCounter = 0;
						}
					}
				}
			}

			if (GameState.settleCounter > 0)
				GameState.settleCounter++;

			// The round is won only when every target counted by generateLevel has been reached;
			// any shortfall is a loss.
			if (GameState.settleCounter == 5) {
				if (GameState.litCount == GameState.targetCount)
					GameState.gameResult = 1;
				else
					GameState.gameResult = -1;
			}
			break;
		}
	}

	/**
	 * Draws the snake round: labels, the question text and pooled objects, then the snake heads
	 * clipped to the play field, then the selected snake's label again on top.
	 */
	public static void renderScene() {
		GameState.drawBackground();
		GameFlow.releaseScreenResourcesHelper();
		if (GameState.contentVisible) {
			// Each snake's label is drawn with palette 0 and its marker over it with the snake's
			// own palette j; labelX and labelSpacing come from loadLevel, so with 3 snakes labels
			// sit at x 50, 110 and 170.
			for (int j = 0; j < GameState.snakeCount; j++) {
				GameState.sprites[58].setPalette(0);
				GameState.drawSprite(58, 52, GameState.labelX + GameState.labelSpacing * j, GameState.labelY);
				GameState.sprites[58].setPalette(j);
				GameState.drawSprite(58, 53, GameState.labelX + GameState.labelSpacing * j + 7, GameState.labelY + 15);
			}
		}
		GameFlow.drawTimeWarning(-1);
		if (GameState.contentVisible) {
			GameState.sprites[9].setPalette(0);
			GameState.sprites[9].drawFrame(GameState.graphics, 20, 120, 240, 0, 0, 0);
			// The question text is chosen by questionType, which loadLevel sets.
			GameFlow.replaceText(GameState.getText(505 + GameState.questionType), "", 240, -1, 0, 0, 0, 0, false);
			GameState.drawTitle(GameState.getText(461), 26, false);

			// An exception from refreshing the pool is printed and swallowed, so the rest of the
			// scene is still drawn.
			try {
				GameState.ballPool.refreshAll();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			GameState.restoreClip();

			// Heads are clipped to the strip from y 50 to 260 so a head outside the field does not
			// cover the labels below.
			GameState.graphics.setClip(0, 50, 240, 210);
			for (int j = 0; j < GameState.snakeCount; j++) {
				GameState.sprites[58].setPalette(j);
				GameState.drawAnimFrame(58, 0 + GameState.snakeHeads[j].direction, GameState.elapsedFrames(),
						GameState.snakeHeads[j].x + GameState.headOffsetX[GameState.snakeHeads[j].direction],
						GameState.snakeHeads[j].y + GameState.headOffsetY[GameState.snakeHeads[j].direction]);
				// Three frames per direction cycle with snakeTick: direction 2 at tick 7 draws
				// frame 31 + 6 + 1 = 38.
				GameState.drawSprite(58, 31 + GameState.snakeHeads[j].direction * 3 + GameState.snakeTick % 3, GameState.snakeHeads[j].x
						+ GameState.headOffsetX[GameState.snakeHeads[j].direction], GameState.snakeHeads[j].y + GameState.headOffsetY[GameState.snakeHeads[j].direction]);
			}
			// Restores the full 240 by 400 clip before the labels are redrawn.
			GameState.graphics.setClip(0, 0, 240, 400);
			// The selected snake's label is drawn again with palette 1 over the normal one;
			// selectedSnake is -1 when no snake is touched, so nothing is redrawn then.
			for (int j = 0; j < GameState.snakeCount; j++)
				if (GameState.selectedSnake == j && GameState.selectedSnake != -1) {
					GameState.sprites[58].setPalette(1);
					GameState.drawSprite(58, 52, GameState.labelX + GameState.labelSpacing * j, GameState.labelY);
					GameState.sprites[58].setPalette(j);
					GameState.drawSprite(58, 53, GameState.labelX + GameState.labelSpacing * j + 7, GameState.labelY + 15);
				}
		}
		if (GameState.contentVisible && GameState.playMode == 2) {
			GameState.drawDemo();
		}
	}

	/**
	 * Builds one board for the tile game: copies a layout from levelData into boardTiles, changes
	 * some cells according to screenSpeed, then resets the answer fields and the round timer.
	 */
	public static void setupBoard() {
		// One random value serves as both board number and layout row; answerLength below is the
		// digit count of this number.
		GameState.boardNumber = GameState.boardIndex = GameState.random(0, 10);
		// The 5 by 3 array is reused across rounds; only the first call allocates it.
		if (GameState.boardTiles == null)
			GameState.boardTiles = new int[5][3];
		for (int row = 0; row < 5; row++)
			for (int col = 0; col < 3; col++)
				GameState.boardTiles[row][col] = GameState.levelData[GameState.boardIndex][row * 3 + col];

		// Fifteen rows is one per cell, enough for every cell of value 2 or 3.
		int cells[][] = new int[15][2];
		int cellCount = 0;
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 3; col++) {
				if (GameState.boardTiles[row][col] == 2 || GameState.boardTiles[row][col] == 3) {
					cells[cellCount][0] = row;
					cells[cellCount][1] = col;
					cellCount++;
				}
			}
		}
		// At speed 0, or in the tutorial with playMode 1, the list is rebuilt from cells of value
		// 1 or 2, one of them is kept at random and every other is turned to 4.
		if (GameState.screenSpeed == 0 || (GameState.isTutorial() && GameState.playMode == 1)) {
			int candidateCount = 0;
			for (int i = 0; i < 5; i++)
				for (int j = 0; j < 3; j++)
					if (GameState.boardTiles[i][j] == 2 || GameState.boardTiles[i][j] == 1) {
						cells[candidateCount][0] = i;
						cells[candidateCount][1] = j;
						candidateCount++;
					}
			int index = GameState.random(0, candidateCount);
			for (int i = 0; i < candidateCount; i++) {
				if (i != index)
					GameState.boardTiles[cells[i][0]][cells[i][1]] = 4;
			}
		} else if (GameState.screenSpeed < 33) {
			// Below speed 33, cnt cells of value 2 become 4. A draw that lands on a cell not
			// holding 2, including one already changed, is undone with i--, so cnt distinct cells
			// change.
			int cnt = GameState.random(3, 5);
			for (int i = 0; i < cnt; i++) {
				int index = GameState.random(0, cellCount);
				if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 2)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 4;
				else
					i--;
			}
		} else if (GameState.screenSpeed < 66) {
			// From 33 to 65, cnt cells change, 2 to 6 and 3 to 7, redrawing on a cell already
			// changed so each success hits a fresh cell.
			int cnt = GameState.random(1, 3);
			for (int i = 0; i < cnt; i++) {
				int index = GameState.random(0, cellCount);
				if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 2)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 6;
				else if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 3)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 7;
				else
					i--;
			}
		} else {
			// At 66 and above the 6 and 7 changes come first, then a second pass turns further
			// cells to 8.
			int cnt = GameState.random(3, 5);
			for (int i = 0; i < cnt; i++) {
				int index = GameState.random(0, cellCount);
				if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 2)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 6;
				else if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 3)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 7;
				else
					i--;
			}
			// This pass has no redraw: a draw that lands on a cell holding neither 2 nor 1 changes
			// nothing and still uses up one of the cnt tries.
			cnt = GameState.random(2, 5);
			for (int i = 0; i < cnt; i++) {
				int index = GameState.random(0, cellCount);
				if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 2)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 8;
				else if (GameState.boardTiles[cells[index][0]][cells[index][1]] == 1)
					GameState.boardTiles[cells[index][0]][cells[index][1]] = 8;
			}
		}
		GameState.enteredValue = 0;
		GameState.enteredCount = 0;
		// Number of decimal digits of boardNumber, so 7 gives 1.
		GameState.answerLength = ("" + GameState.boardNumber).length();
		// Round time comes from the difficulty table, indexed by the current difficulty.
		GameState.roundTime = GameState.difficultyTimes[GameState.difficulty];
		GameState.elapsedTime = 0L;
		if (GameState.playMode == 2)
			GameState.startDemo();
		// elapsedTime is zeroed again after startDemo returns, so the round timer begins at zero
		// in every mode.
		GameState.elapsedTime = 0L;
	}

	/**
	 * Sets up one snake round from levelData[l]: entry 0 is the snake count and the next entries
	 * are the lengths. It decides the answer, places heads at grid corners, lays each body in a
	 * straight line behind its head, and enters phase 1 at once.
	 */
	public static void loadLevel(int l) {
		int retvals[] = GameState.levelData[l];
		GameState.snakeCount = retvals[0];
		GameState.questionType = GameState.random(1, 1);
		GameState.selectedSnake = -1;
		// A fresh pool for this round; updateSimulation releases the previous one before calling
		// here.
		GameState.ballPool = new GameScreens(21, 4);
		GameState.snakeHeads = new Ball[GameState.snakeCount];
		GameState.snakeBodies = new int[GameState.snakeCount][];
		GameState.snakeLengths = new int[GameState.snakeCount];
		GameState.snakeTick = 0;
		// start indexes startGridX and startGridY, which give the grid cell of snake 0; the other
		// heads are mirrored from it below.
		int start = GameState.random(0, 4);
		for (int i = 0; i < GameState.snakeCount; i++) {
			GameState.snakeLengths[i] = retvals[1 + i];
			// Heads begin at 0,0 with direction 0 and are moved once the answer is known.
			Ball head = GameState.ballPool.acquire(21, 0, 0, 0);
			head.direction = 0;
			head.x = 0;
			head.y = 0;
			GameState.snakeHeads[i] = head;
		}
		// correctAnswer is the index of the strictly longest snake for question 0 and of the
		// strictly shortest for question 1; a tie for that place leaves -1. Lengths 3, 5, 5 give
		// -1 for question 0 and 0 for question 1.
		int max = -1;
		switch (GameState.questionType) {
		case 0:
			if (GameState.snakeCount == 2) {
				if (GameState.snakeLengths[0] > GameState.snakeLengths[1])
					max = 0;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[1])
					max = 1;
			} else if (GameState.snakeCount == 3) {
				if (GameState.snakeLengths[0] > GameState.snakeLengths[1] && GameState.snakeLengths[0] > GameState.snakeLengths[2])
					max = 0;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[1] && GameState.snakeLengths[2] < GameState.snakeLengths[1])
					max = 1;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[2] && GameState.snakeLengths[1] < GameState.snakeLengths[2])
					max = 2;
			} else if (GameState.snakeCount == 4) {
				if (GameState.snakeLengths[0] > GameState.snakeLengths[1] && GameState.snakeLengths[0] > GameState.snakeLengths[2]
						&& GameState.snakeLengths[0] > GameState.snakeLengths[3])
					max = 0;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[1] && GameState.snakeLengths[2] < GameState.snakeLengths[1]
						&& GameState.snakeLengths[3] < GameState.snakeLengths[1])
					max = 1;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[2] && GameState.snakeLengths[1] < GameState.snakeLengths[2]
						&& GameState.snakeLengths[3] < GameState.snakeLengths[2])
					max = 2;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[3] && GameState.snakeLengths[1] < GameState.snakeLengths[3]
						&& GameState.snakeLengths[2] < GameState.snakeLengths[3])
					max = 3;
			}
			break;
		case 1:
			if (GameState.snakeCount == 2) {
				if (GameState.snakeLengths[0] > GameState.snakeLengths[1])
					max = 1;
				else if (GameState.snakeLengths[0] < GameState.snakeLengths[1])
					max = 0;
			} else if (GameState.snakeCount == 3) {
				if (GameState.snakeLengths[0] < GameState.snakeLengths[1] && GameState.snakeLengths[0] < GameState.snakeLengths[2])
					max = 0;
				else if (GameState.snakeLengths[0] > GameState.snakeLengths[1] && GameState.snakeLengths[2] > GameState.snakeLengths[1])
					max = 1;
				else if (GameState.snakeLengths[0] > GameState.snakeLengths[2] && GameState.snakeLengths[1] > GameState.snakeLengths[2])
					max = 2;
			} else if (GameState.snakeCount == 4) {
				if (GameState.snakeLengths[0] < GameState.snakeLengths[1] && GameState.snakeLengths[0] < GameState.snakeLengths[2]
						&& GameState.snakeLengths[0] < GameState.snakeLengths[3])
					max = 0;
				else if (GameState.snakeLengths[0] > GameState.snakeLengths[1] && GameState.snakeLengths[2] > GameState.snakeLengths[1]
						&& GameState.snakeLengths[3] > GameState.snakeLengths[1])
					max = 1;
				else if (GameState.snakeLengths[0] > GameState.snakeLengths[2] && GameState.snakeLengths[1] > GameState.snakeLengths[2]
						&& GameState.snakeLengths[3] > GameState.snakeLengths[2])
					max = 2;
				else if (GameState.snakeLengths[0] > GameState.snakeLengths[3] && GameState.snakeLengths[1] > GameState.snakeLengths[3]
						&& GameState.snakeLengths[2] > GameState.snakeLengths[3])
					max = 3;
			}
			break;
		}
		GameState.correctAnswer = max;
		// The grid uses 15-pixel cells starting at 15,65, and heads take mirrored cells: snake 1
		// at (6 - gx, 6 - gy), snake 2 at (6 - gx, gy), snake 3 at (gx, 6 - gy); pickTile turns
		// each cell back into a direction.
		GameState.snakeHeads[0].x = 15 + GameState.startGridX[start] * 15;
		GameState.snakeHeads[0].y = 65 + GameState.startGridY[start] * 15;
		GameState.snakeHeads[0].direction = pickTile((GameState.snakeHeads[0].x - 15) / 15, (GameState.snakeHeads[0].y - 65) / 15);
		GameState.snakeHeads[1].x = 15 + (6 - GameState.startGridX[start]) * 15;
		GameState.snakeHeads[1].y = 65 + (6 - GameState.startGridY[start]) * 15;
		GameState.snakeHeads[1].direction = pickTile((GameState.snakeHeads[1].x - 15) / 15, (GameState.snakeHeads[1].y - 65) / 15);
		// Label layout depends on the count: 3 snakes give x 50, 110, 170, 4 give 30, 80, 130,
		// 180, and 2 give 75 and 165.
		if (GameState.snakeCount == 3) {
			GameState.snakeHeads[2].x = 15 + (6 - GameState.startGridX[start]) * 15;
			GameState.snakeHeads[2].y = 65 + GameState.startGridY[start] * 15;
			GameState.snakeHeads[2].direction = pickTile((GameState.snakeHeads[2].x - 15) / 15, (GameState.snakeHeads[2].y - 65) / 15);
			GameState.labelOffset = 15;
			GameState.labelX = 50;
			GameState.labelSpacing = 60;
		} else if (GameState.snakeCount == 4) {
			GameState.snakeHeads[2].x = 15 + (6 - GameState.startGridX[start]) * 15;
			GameState.snakeHeads[2].y = 65 + GameState.startGridY[start] * 15;
			GameState.snakeHeads[2].direction = pickTile((GameState.snakeHeads[2].x - 15) / 15, (GameState.snakeHeads[2].y - 65) / 15);
			GameState.snakeHeads[3].x = 15 + GameState.startGridX[start] * 15;
			GameState.snakeHeads[3].y = 65 + (6 - GameState.startGridY[start]) * 15;
			GameState.snakeHeads[3].direction = pickTile((GameState.snakeHeads[3].x - 15) / 15, (GameState.snakeHeads[3].y - 65) / 15);
			GameState.labelOffset = 15;
			GameState.labelX = 30;
			GameState.labelSpacing = 50;
		} else {
			GameState.labelOffset = 50;
			GameState.labelX = 75;
			GameState.labelSpacing = 90;
		}
		// startX and startY keep each head's spawn point.
		for (int i = 0; i < GameState.snakeCount; i++) {
			GameState.snakeHeads[i].startX = GameState.snakeHeads[i].x;
			GameState.snakeHeads[i].startY = GameState.snakeHeads[i].y;
			int headX = GameState.snakeHeads[i].x;
			int headY = GameState.snakeHeads[i].y;
			// each body segment holds x, y, direction and a corner frame
			GameState.snakeBodies[i] = new int[GameState.snakeLengths[i] << 2];
			// Segments sit 15 pixels apart on one side of the head and share its direction, so
			// direction 2 with head x 105 gives segments at x 105, 120 and 135. A direction
			// outside 0 to 3, as pickTile returns for a non-corner cell, matches no case and
			// leaves the body array at zeros.
			switch (GameState.snakeHeads[i].direction) {
			case 0:
				for (int k = 0; k < GameState.snakeLengths[i]; k++) {
					GameState.snakeBodies[i][k << 2] = headX;
					GameState.snakeBodies[i][(k << 2) + 1] = headY + k * 15;
					GameState.snakeBodies[i][(k << 2) + 2] = 0;
				}
				break;
			case 1:
				for (int k = 0; k < GameState.snakeLengths[i]; k++) {
					GameState.snakeBodies[i][k << 2] = headX;
					GameState.snakeBodies[i][(k << 2) + 1] = headY - k * 15;
					GameState.snakeBodies[i][(k << 2) + 2] = 1;
				}
				break;
			case 2:
				for (int k = 0; k < GameState.snakeLengths[i]; k++) {
					GameState.snakeBodies[i][k << 2] = headX + k * 15;
					GameState.snakeBodies[i][(k << 2) + 1] = headY;
					GameState.snakeBodies[i][(k << 2) + 2] = 2;
				}
				break;
			case 3:
				for (int k = 0; k < GameState.snakeLengths[i]; k++) {
					GameState.snakeBodies[i][k << 2] = headX - k * 15;
					GameState.snakeBodies[i][(k << 2) + 1] = headY;
					GameState.snakeBodies[i][(k << 2) + 2] = 3;
				}
				break;
			}
		}
		// Phase 1 is entered at once, so the snakes start moving on the next update.
		GameState.phase = 1;
		GameState.elapsedTime = 0L;
		GameState.layoutSnakeButtons();
		if (GameState.playMode == 2)
			GameState.startDemo();
	}

	/**
	 * Draws and advances the result screens. Phase 0 grows a bar chart of six category scores one
	 * bar at a time; any other phase counts the score up past its target and back down. When
	 * resultStep reaches 3 the screen calls advance.
	 */
	public static void finishRound() {
		if (GameState.phase == 0) {
			GameFlow.drawBackground(GameState.selectedWorld);
			GameFlow.drawWarning(663);
			GameState.sprites[11].drawFrame(GameState.graphics, 0, 120, 260, 0, 0, 0);
			// resultStep is 1 whenever no bar is growing; the growing bar sets it back to 0 below.
			if (GameState.resultStep == 0)
				GameState.resultStep = 1;
			// While bars remain, the header animation for the current bar slides in with
			// slideOffset; after the sixth it shows a still frame.
			if (GameState.barIndex < 6)
				GameState.drawAnimFrame(14, 8 + GameState.barIndex, GameState.elapsedFrames(), 120 - GameState.slideOffset, 70);
			else
				GameState.sprites[14].drawFrame(GameState.graphics, 7, 120, 70, 0, 0, 0);
			if (GameState.slideOffset >= 0) {
				GameState.graphics.setClip(0, 0, 240, 267);
				for (int i = 0; i < 6; i++) {
					// Bar heights are compressed: score / 10 is kept up to 100, grows at one third
					// from 100 to 400 and at one tenth above 400, so a score of 2500 gives 150 and
					// 6000 gives 220.
					int height = GameState.categoryScore(i) / 10;
					if (height > 400)
						height = 100 + (height - 400) / 10 + 100;
					else if (height > 100)
						height = 100 + (height - 100) / 3;

					int shownHeight;
					int shownScore;
					// Bars after barIndex are empty; the current one grows in proportion over
					// barTimer 0 to 18, holds until barTimer 29, then hands over to the next bar
					// with a sound. At barTimer 9 a bar 150 high shows 150 * 9 / 19 = 71.
					if (i > GameState.barIndex) {
						shownHeight = 0;
						shownScore = 0;
					} else {
						shownHeight = height;
						shownScore = GameState.categoryScore(i);
						if (i == GameState.barIndex) {
							if (GameState.barTimer < 19) {
								shownHeight = height * GameState.barTimer / 19;
								shownScore = GameState.categoryScore(i) * GameState.barTimer / 19;
								GameState.resultStep = 0;
							} else if (GameState.barTimer >= 29) {
								GameState.barIndex++;
								GameState.barTimer = 0;
								if (GameState.barIndex < 6)
									GameState.playSound(11);
							}
						}
					}
					// Bars are anchored at y 410; barY uses the animated height and fullY the
					// final height, where outline frames 42 and 43 go on bars not yet finished.
					int barY = 410 - shownHeight / 2 - 4;
					int fullY = 410 - height / 2 - 4;
					GameState.sprites[11].setPalette(i);
					if (i >= GameState.barIndex)
						GameState.sprites[11].drawFrame(GameState.graphics, 42, 32 + i * 37, fullY, 0, 0, 0);
					GameState.sprites[11].drawFrame(GameState.graphics, 1, 32 + i * 37, barY, 0, 0, 0);
					if (i >= GameState.barIndex)
						GameState.sprites[11].drawFrame(GameState.graphics, 43, 32 + i * 37, fullY, 0, 0, 0);
					GameState.sprites[11].drawFrame(GameState.graphics, 2, 32 + i * 37, 260, 0, 0, 0);
					// The score label stays at the final height even while its number counts up.
					GameState.drawText(GameState.formatScore(shownScore, GameState.digitFormat), 32 + i * 37, 260 - height / 2 - 4 - 20, 17);
				}
			}
			// All six bars shown: resultStep 3 makes the screen advance at the end of this call.
			if (GameState.barIndex >= 6)
				GameState.resultStep = 3;
			// Category icons and the caption of the current bar are drawn in the strip below y
			// 267.
			GameState.graphics.setClip(0, 267, 240, 133);
			for (int i = 0; i < GameState.categoryIcons.length; i++)
				GameState.sprites[37].drawFrame(GameState.graphics, i, 32 + i * 37 - 15, 272, 0, 0, 0);
			if (GameState.barIndex >= 0 && GameState.barIndex < 6)
				GameState.drawText(GameState.getText(60 + GameState.barIndex), 120, 380, 4113);
			GameState.graphics.setClip(0, 0, 240, 400);
			// animFrame starts counting one second after startTime and stops at 250.
			if (GameState.animFrame < 250L && System.currentTimeMillis() - GameState.startTime > 1000L)
				GameState.animFrame += 1L;
			// slideOffset slides the header in 20 pixels per frame; reaching 0 starts the first
			// bar's timer, so -100 takes five frames.
			if (GameState.slideOffset < 0) {
				GameState.slideOffset += 20;
				if (GameState.slideOffset >= 0) {
					GameState.slideOffset = 0;
					GameState.barTimer = 0;
					GameState.playSound(11);
				}
			}
		} else {
			GameFlow.drawBackground(0);
			GameScreens.drawBandAt(15, 30);
			GameState.drawSprite(9, 36, 120, 258);
			// For animFrame 0 to 16 the prompt blinks, shown while animFrame % 20 is under 10, and
			// scoreRising is armed; at 16 the count begins.
			if (GameState.animFrame <= 16L) {
				GameState.drawAnimFrame(14, 1, GameState.elapsedFrames(), 120, 150);
				GameState.drawScore(GameState.displayedScore / 10, 250);
				if (GameState.animFrame % 20L < 10L)
					GameState.drawText(GameState.getText(613), 120, 22, 4112);
				GameState.scoreRising = true;
				GameState.scoreFalling = false;
				if (GameState.animFrame >= 16L)
					GameState.resultStep = 1;
			} else if (GameState.resultStep == 1) {
				GameState.drawText(GameState.getText(987), 120, 22, 4112);
				// oS is the target, averageTime * 10 capped at 1000, and mS overshoots it by 100
				// under the same cap. displayedScore climbs by 7 up to oS, by 4 up to mS, then
				// falls by 9 until at or below oS and snaps to it. With oS 500 and a start of 0 it
				// reaches 504, then 600, then drops to 492 and snaps to 500.
				int oS = GameScreens.averageTime() * 10;
				int mS = oS + 100;
				if (oS > 1000)
					oS = 1000;
				if (mS > 1000)
					mS = 1000;
				if (GameState.scoreRising) {
					if (oS > GameState.displayedScore) {
						GameState.displayedScore += 7;
						if (!GameState.isSoundPlaying(11))
							GameState.playSound(11);
					} else if (mS > GameState.displayedScore) {
						GameState.displayedScore += 4;
						if (!GameState.isSoundPlaying(11))
							GameState.playSound(11);
					} else {
						GameState.scoreRising = false;
						GameState.scoreFalling = true;
						GameState.stopSound(11);
						GameState.playSound(27);
					}
				} else if (GameState.scoreFalling) {
					if (oS < GameState.displayedScore)
						GameState.displayedScore -= 9;
					else {
						GameState.displayedScore = oS;
						// Setting animFrame to 200 lets resultStep 2 pass straight to 3 on the
						// first frame that checks it.
						GameState.animFrame = 200L;
						GameState.stopSound(27);
						GameState.scoreFalling = false;
					}
				} else
					GameState.resultStep = 2;
				GameState.drawAnimFrame(14, 1, GameState.elapsedFrames(), 120, 150);
				GameState.drawScore(GameState.displayedScore / 10, 250);
			} else if (GameState.resultStep >= 2) {
				GameState.drawText(GameState.getText(987), 120, 22, 4112);
				GameState.sprites[14].drawFrame(GameState.graphics, 7, 120, 150, 0, 0, 0);
				GameState.drawScore(GameState.displayedScore / 10, 250);
				if (GameState.animFrame >= 200L)
					GameState.resultStep = 3;
			}
			GameState.animFrame += 1L;
		}
		// advance runs on the same frame resultStep reaches 3, on either display.
		if (GameState.resultStep >= 3)
			GameState.advance();
	}

	/**
	 * Per-frame update of the snake round: moves every body one segment along its head's path,
	 * rebuilds corner pieces, and turns a released touch on a snake's button into the answer.
	 */
	public static void updateSimulation() {
		if (GameState.layoutDirty)
			GameState.layoutSnakeButtons();
		// ballPool must already exist here, since it is released before loadLevel builds the
		// next one.
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			GameState.ballPool.releaseAll();
			GameState.ballPool = null;
			loadLevel(GameState.screenSpeed);
			GameState.needsInit = false;
		}
		GameState.updateTimer();

		// Read before the demo update; any value other than -1 counts as input in the answer test
		// below.
		int i_5 = GameState.readSelectKey();
		if (GameState.playMode == 2)
			GameState.updateDemo();
		if (GameState.phase == 1) {
			// snakeTick drives the three-frame cycles in renderScene and cardSuit.
			GameState.snakeTick++;
			GameState.ballPool.updateAll();
			// Bodies shift from the tail forward: each segment takes the position and direction of
			// the one ahead, and segment 0 takes the head's.
			for (int i = 0; i < GameState.snakeCount; i++)
				for (int j = GameState.snakeLengths[i] - 1; j >= 0; j--) {
					if (j > 0) {
						GameState.snakeBodies[i][j << 2] = GameState.snakeBodies[i][j - 1 << 2];
						GameState.snakeBodies[i][(j << 2) + 1] = GameState.snakeBodies[i][(j - 1 << 2) + 1];
						// When the segment ahead of the tail is a corner (direction 4 or more) the
						// tail copies the direction two ahead instead, so the tail is never drawn
						// as a corner.
						if (j == GameState.snakeLengths[i] - 1 && GameState.snakeBodies[i][(j - 1 << 2) + 2] >= 4)
							GameState.snakeBodies[i][(j << 2) + 2] = GameState.snakeBodies[i][(j - 2 << 2) + 2];
						else
							GameState.snakeBodies[i][(j << 2) + 2] = GameState.snakeBodies[i][(j - 1 << 2) + 2];
					} else if (j == 0) {
						GameState.snakeBodies[i][j << 2] = GameState.snakeHeads[i].x;
						GameState.snakeBodies[i][(j << 2) + 1] = GameState.snakeHeads[i].y;
						GameState.snakeBodies[i][(j << 2) + 2] = GameState.snakeHeads[i].direction;
					}
				}

			// Corner pass over pairs j and j-1. A pair is handled when segment j-1 is already a
			// corner, or when both are straight with different directions; segment j-1 then
			// becomes corner type 4 to 7 by the pair of directions, and its column 3 gets a frame
			// picked from the cardSuit values of neighbours j and j-2.
			for (int i = 0; i < GameState.snakeCount; i++)
				for (int j = GameState.snakeLengths[i] - 1; j >= 0; j--) {
					if (j <= 0 || j >= GameState.snakeLengths[i])
						continue;
					int[] body = GameState.snakeBodies[i];
					if ((body[(j << 2) + 2] == body[(j - 1 << 2) + 2] || body[(j << 2) + 2] >= 4 || body[(j - 1 << 2) + 2] >= 4)
							&& body[(j - 1 << 2) + 2] < 4)
						continue;
					// Type 4 covers segment j heading 0 after 2, or 3 after 1; matching 4 as well
					// lets a segment already marked 4 have its frame recomputed as the cycle
					// moves.
					if (body[(j << 2) + 2] == 0 && (body[(j - 1 << 2) + 2] == 2 || body[(j - 1 << 2) + 2] == 4) || body[(j << 2) + 2] == 3
							&& (body[(j - 1 << 2) + 2] == 1 || body[(j - 1 << 2) + 2] == 4)) {
						// With a segment two ahead, the two neighbours' values pick the frame in
						// either order: a horizontal value 9, 10 or 11 paired with 12 gives 18, 18
						// or 17, and paired with 13 or 14 gives 16, 16 or 15. Pairs matching no
						// branch leave type and frame unchanged.
						if (j > 1) {
							int ls = cardSuit(i, j);
							int lrs = cardSuit(i, j - 2);
							if (ls == 9 && lrs == 12 || lrs == 9 && ls == 12) {
								body[(j - 1 << 2) + 2] = 4;
								body[(j - 1 << 2) + 3] = 18;
							} else if (ls == 9 && (lrs == 13 || lrs == 14) || lrs == 9 && (ls == 13 || ls == 14)) {
								body[(j - 1 << 2) + 2] = 4;
								body[(j - 1 << 2) + 3] = 16;
							} else if (ls == 10 && lrs == 12 || lrs == 10 && ls == 12) {
								body[(j - 1 << 2) + 2] = 4;
								body[(j - 1 << 2) + 3] = 18;
							} else if (ls == 10 && (lrs == 13 || lrs == 14) || lrs == 10 && (ls == 13 || ls == 14)) {
								body[(j - 1 << 2) + 2] = 4;
								body[(j - 1 << 2) + 3] = 16;
							} else if (ls == 11 && lrs == 12 || lrs == 11 && ls == 12) {
								body[(j - 1 << 2) + 2] = 4;
								body[(j - 1 << 2) + 3] = 17;
							} else if (ls == 11 && (lrs == 13 || lrs == 14) || lrs == 11 && (ls == 13 || ls == 14)) {
								body[(j - 1 << 2) + 2] = 4;
								body[(j - 1 << 2) + 3] = 15;
							}
						} else {
							// At the front (j = 1) only segment j's value decides: 11 gives 15, 10
							// or 12 give 18, anything else 16.
							int ls = cardSuit(i, j);
							body[(j - 1 << 2) + 2] = 4;
							if (ls == 11)
								body[(j - 1 << 2) + 3] = 15;
							else if (ls == 10 || ls == 12)
								body[(j - 1 << 2) + 3] = 18;
							else
								body[(j - 1 << 2) + 3] = 16;
						}
					} else if (body[(j << 2) + 2] == 0 && (body[(j - 1 << 2) + 2] == 3 || body[(j - 1 << 2) + 2] == 5) || body[(j << 2) + 2] == 2
							&& (body[(j - 1 << 2) + 2] == 1 || body[(j - 1 << 2) + 2] == 5)) {
						if (j > 1) {
							int ls = cardSuit(i, j);
							int lrs = cardSuit(i, j - 2);
							if (ls == 9 && lrs == 12 || lrs == 9 && ls == 12) {
								body[(j - 1 << 2) + 2] = 5;
								body[(j - 1 << 2) + 3] = 19;
							} else if (ls == 9 && (lrs == 13 || lrs == 14) || lrs == 9 && (ls == 13 || ls == 14)) {
								body[(j - 1 << 2) + 2] = 5;
								body[(j - 1 << 2) + 3] = 21;
							} else if (ls == 10 && lrs == 12 || lrs == 10 && ls == 12) {
								body[(j - 1 << 2) + 2] = 5;
								body[(j - 1 << 2) + 3] = 20;
							} else if (ls == 10 && (lrs == 13 || lrs == 14) || lrs == 10 && (ls == 13 || ls == 14)) {
								body[(j - 1 << 2) + 2] = 5;
								body[(j - 1 << 2) + 3] = 22;
							} else if (ls == 11 && lrs == 12 || lrs == 11 && ls == 12) {
								body[(j - 1 << 2) + 2] = 5;
								body[(j - 1 << 2) + 3] = 20;
							} else if (ls == 11 && (lrs == 13 || lrs == 14) || lrs == 11 && (ls == 13 || ls == 14)) {
								body[(j - 1 << 2) + 2] = 5;
								body[(j - 1 << 2) + 3] = 22;
							}
						} else {
							// Front case for type 5: 10 or 12 give 20, 11 or 14 give 22, anything
							// else 21.
							int ls = cardSuit(i, j);
							body[(j - 1 << 2) + 2] = 5;
							if (ls == 10 || ls == 12)
								body[(j - 1 << 2) + 3] = 20;
							else if (ls == 11 || ls == 14)
								body[(j - 1 << 2) + 3] = 22;
							else
								body[(j - 1 << 2) + 3] = 21;
						}
					} else if (body[(j << 2) + 2] == 1 && (body[(j - 1 << 2) + 2] == 2 || body[(j - 1 << 2) + 2] == 6) || body[(j << 2) + 2] == 3
							&& (body[(j - 1 << 2) + 2] == 0 || body[(j - 1 << 2) + 2] == 6)) {
						if (j > 1) {
							int ls = cardSuit(i, j);
							int lrs = cardSuit(i, j - 2);
							if (ls == 9 && lrs == 12 || lrs == 9 && ls == 12) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 27;
							} else if (ls == 9 && lrs == 13 || lrs == 9 && ls == 13) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 27;
							} else if (ls == 9 && lrs == 14 || lrs == 9 && ls == 14) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 29;
							} else if (ls == 10 && lrs == 12 || lrs == 10 && ls == 12) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 27;
							} else if (ls == 10 && lrs == 13 || lrs == 10 && ls == 13) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 27;
							} else if (ls == 10 && lrs == 14 || lrs == 10 && ls == 14) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 29;
							} else if (ls == 11 && lrs == 12 || lrs == 11 && ls == 12) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 28;
							} else if (ls == 11 && lrs == 13 || lrs == 11 && ls == 13) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 28;
							} else if (ls == 11 && lrs == 14 || lrs == 11 && ls == 14) {
								body[(j - 1 << 2) + 2] = 6;
								body[(j - 1 << 2) + 3] = 30;
							}
						} else {
							// Front case for type 6: 11 or 13 give 28, 10 or 14 give 29, anything
							// else 27.
							int ls = cardSuit(i, j);
							body[(j - 1 << 2) + 2] = 6;
							if (ls == 11 || ls == 13)
								body[(j - 1 << 2) + 3] = 28;
							else if (ls == 10 || ls == 14)
								body[(j - 1 << 2) + 3] = 29;
							else
								body[(j - 1 << 2) + 3] = 27;
						}
					} else if (body[(j << 2) + 2] == 1 && (body[(j - 1 << 2) + 2] == 3 || body[(j - 1 << 2) + 2] == 7) || body[(j << 2) + 2] == 2
							&& (body[(j - 1 << 2) + 2] == 0 || body[(j - 1 << 2) + 2] == 7)) {
						if (j > 1) {
							int ls = cardSuit(i, j);
							int lrs = cardSuit(i, j - 2);
							if (ls == 9 && (lrs == 12 || lrs == 13) || lrs == 9 && (ls == 12 || ls == 13)) {
								body[(j - 1 << 2) + 2] = 7;
								body[(j - 1 << 2) + 3] = 26;
							} else if (ls == 9 && lrs == 14 || lrs == 9 && ls == 14) {
								body[(j - 1 << 2) + 2] = 7;
								body[(j - 1 << 2) + 3] = 24;
							} else if (ls == 10 && (lrs == 13 || lrs == 12) || lrs == 10 && (ls == 13 || ls == 12)) {
								body[(j - 1 << 2) + 2] = 7;
								body[(j - 1 << 2) + 3] = 25;
							} else if (ls == 10 && lrs == 14 || lrs == 10 && ls == 14) {
								body[(j - 1 << 2) + 2] = 7;
								body[(j - 1 << 2) + 3] = 23;
							} else if (ls == 11 && (lrs == 13 || lrs == 12) || lrs == 11 && (ls == 13 || ls == 12)) {
								body[(j - 1 << 2) + 2] = 7;
								body[(j - 1 << 2) + 3] = 25;
							} else if (ls == 11 && lrs == 14 || lrs == 11 && ls == 14) {
								body[(j - 1 << 2) + 2] = 7;
								body[(j - 1 << 2) + 3] = 23;
							}
						} else {
							// Front case for type 7: 10 or 14 give 23, 9 or 13 give 26, anything
							// else 25.
							int ls = cardSuit(i, j);
							body[(j - 1 << 2) + 2] = 7;
							if (ls == 10 || ls == 14)
								body[(j - 1 << 2) + 3] = 23;
							else if (ls == 9 || ls == 13)
								body[(j - 1 << 2) + 3] = 26;
							else
								body[(j - 1 << 2) + 3] = 25;
						}
					}
				}
			GameFlow.updateElapsed();
			// A result from the previous frame moves to state 9 before new input is read.
			if (GameState.gameResult != 0)
				GameState.changeState(9);
			else if (i_5 != -1 || GameState.touchedArea != null && GameState.touchedArea.index < 201 && (GameState.pointerUp || GameState.touchHeld)) {
				int index = -1;
				if (GameState.touchedArea != null) {
					if (GameState.touchHeld)
						GameState.selectedSnake = GameState.touchedArea.index;
					else if (GameState.pointerUp) {
						GameState.selectedSnake = index = GameState.touchedArea.index;
						GameState.touchedArea = null;
					}
				}
				if (GameState.pointerUp)
					if (index == GameState.correctAnswer)
						GameState.gameResult = 1;
					else
						GameState.gameResult = -1;
			} else
				GameState.selectedSnake = -1;
		}
		// The timeout check runs after the phase logic, so a result decided this frame is already
		// set when state 10 is requested.
		if (GameFlow.isTimeUp())
			GameState.changeState(10);
	}

	/**
	 * Stores the menu id and item text ids for handleMenu and updateSelection, then switches to
	 * state 68.
	 */
	public static void startMenu(int state, int[] menu) {
		GameState.menuId = state;
		GameState.menuItems = menu;
		GameState.changeState(68);
	}

	/**
	 * Prepares the colouring game's input: one button with index 1 covering the area from y 75
	 * down, which updateDrag checks for.
	 */
	public static void showIntro() {
		GameState.layoutDirty = false;
		if (GameState.contentVisible)
			GameState.freeResource(0, 45);
		GameState.addButton(0, 75, 240, 325, 1);
		GameState.setSoftkeys(25, -1);
	}

	/**
	 * Per-frame update of the colouring game: a release on the palette picks a colour, a release
	 * inside a region paints it, and once every region has a colour the game is won unless two
	 * regions of the same colour share an edge.
	 */
	public static void updateDrag() {
		if (GameFlow.isTimeUp()) {
			GameState.changeState(10);
			// The map's targets would be laid out again over the result's.
			return;
		}
		GameFlow.updateElapsed();
		// Rebuilds the input button after a layout change.
		if (GameState.layoutDirty)
			showIntro();
		// First frame of a round: chooseGoal builds the regions and palette, then the input button
		// is laid out.
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			GameState.needsInit = false;
			chooseGoal();
			showIntro();
		}
		// The label lets the checks leave with break checkDone and still reach the result handling
		// after the block.
		checkDone: if (GameState.readSelectKey() != -1 || GameState.readConfirmKey() != -1
				|| GameState.touchedArea != null && GameState.touchedArea.index == 1 && GameState.pointerUp) {
			// releaseX and releaseY are used even when the trigger was a key.
			int x = GameState.releaseX;
			int y = GameState.releaseY;
			// A release in the palette row picks the swatch under it: with paletteX 50 and
			// swatches 30 wide, x 115 gives offset 65, 65 % 50 = 15 lies inside a swatch and 65 /
			// 50 selects colour 1, while x 95 falls in the 20-pixel gap and changes nothing.
			if (contains(x, y, GameState.paletteX, 260, GameState.paletteX + 40 + GameState.paletteItemWidth * 3, GameState.paletteItemHeight)) {
				if ((x - GameState.paletteX) % (20 + GameState.paletteItemWidth) < GameState.paletteItemWidth) {
					GameState.selectedColor = (x - GameState.paletteX) / (20 + GameState.paletteItemWidth);
					GameState.lastTouchX = x;
					GameState.lastTouchY = y;
					// A swatch position at or beyond colorCount clears the choice and leaves
					// early, skipping the completion checks.
					if (GameState.selectedColor >= GameState.colorCount) {
						GameState.selectedColor = -1;
						return;
					}
				}
			} else if (GameState.selectedColor >= 0 && GameState.selectedColor < GameState.colorCount && contains(x, y, 15, 75, 210, 170)) {
				// A release inside the map area, with a colour chosen, paints the first region
				// containing the point; for each edge the sign of (x1 - x)(y2 - y) - (x2 - x)(y1 -
				// y) tells which side of the edge the point lies on.
				int mLineIndex = -1;
				// eval_m has room for six edges, so regions have at most six corners; only the
				// entries for this region's edges are read.
				int eval_m[] = new int[6];
				for (int i = 0; i < GameState.regions.length; i++) {
					for (int j = 0; j < 4; j++)
						eval_m[j] = 0;
					for (int j = 0; j < GameState.regions[i].length >> 1; j++) {
						int next = (j + 1) % (GameState.regions[i].length >> 1);
						int x1 = GameState.regions[i][j << 1];
						int y1 = GameState.regions[i][(j << 1) + 1];
						int x2 = GameState.regions[i][next << 1];
						int y2 = GameState.regions[i][(next << 1) + 1];
						eval_m[j] = (x1 - x) * (y2 - y) - (x2 - x) * (y1 - y);
						if (eval_m[j] > 0)
							eval_m[j] = 1;
						else if (eval_m[j] < 0)
							eval_m[j] = -1;
					}

					// the point is inside when every edge turns the same way
					boolean inside = (GameState.regions[i].length >> 1) > 1;
					for (int k = 0; k < (GameState.regions[i].length >> 1) - 1; k++) {
						if (eval_m[k] * eval_m[k + 1] > 0)
							continue;
						inside = false;
						break;
					}

					if (inside) {
						mLineIndex = i;
						break;
					}
				}

				// lastTouchX and lastTouchY record where the last colour pick or paint happened.
				if (mLineIndex != -1) {
					GameState.regionColors[mLineIndex] = GameState.selectedColor;
					GameState.lastTouchX = x;
					GameState.lastTouchY = y;
				}
			}
			// The touch is consumed whatever it hit.
			GameState.touchedArea = null;

			// While any region is still uncoloured (-1) there is no result yet.
			for (int i = 0; i < GameState.regions.length; i++)
				if (GameState.regionColors[i] == -1)
					break checkDone;

			// With all regions coloured, every ordered pair of distinct same-coloured regions is
			// tested for a shared stretch of border; the first one found is a loss.
			for (int i = 0; i < GameState.regions.length; i++)
				for (int j = 0; j < GameState.regions.length; j++) {
					if (i == j || GameState.regionColors[i] != GameState.regionColors[j])
						continue;
					int ls1[] = GameState.regions[i];
					int ls2[] = GameState.regions[j];
					// neighbouring regions share an edge segment
					boolean touching = false;
					for (int k = 0; ls1 != null && ls2 != null && k < ls1.length >> 1; k++) {
						int x1 = ls1[k << 1];
						int y1 = ls1[(k << 1) + 1];
						int next = (k + 1) % (ls1.length >> 1);
						int x2 = ls1[next << 1];
						int y2 = ls1[(next << 1) + 1];
						for (int l = 0; l < ls2.length >> 1; l++) {
							int nextx1 = ls2[l << 1];
							int nexty1 = ls2[(l << 1) + 1];
							int nextx2 = ls2[((l + 1) % (ls2.length >> 1)) << 1];
							int nexty2 = ls2[(((l + 1) % (ls2.length >> 1)) << 1) + 1];
							// Two edges count as shared when both ends of one lie on the other
							// edge, tested both ways; edges that only meet at one point, or
							// overlap with neither inside the other, do not count.
							if (collinear(x1, y1, nextx1, nexty1, nextx2, nexty2) && collinear(x2, y2, nextx1, nexty1, nextx2, nexty2)
									&& (overlapsRect(x1, y1, nextx1, nexty1, nextx2, nexty2) && overlapsRect(x2, y2, nextx1, nexty1, nextx2, nexty2)
											|| overlapsRect(nextx1, nexty1, x1, y1, x2, y2) && overlapsRect(nextx2, nexty2, x1, y1, x2, y2))) {
								touching = true;
								break;
							}
						}

						if (touching)
							break;
					}
					if (touching) {
						GameState.gameResult = -1;
						break checkDone;
					}
				}

			// No same-coloured neighbours: win.
			GameState.gameResult = 1;
		}

		// Only a final result leaves the screen; outcomeType is 2 for a win and 3 for a loss.
		if (GameState.gameResult != 1 && GameState.gameResult != -1)
			return;
		GameState.changeState(9);
		GameState.outcomeType = GameState.gameResult != 1 ? 3 : 2;
		GameState.outcomeTimer = 0;
	}

	/**
	 * Draws a plus shape of drawSegment calls centred on x, y: the centre and its four neighbours
	 * one step away, and with highlight four more two steps away. Vertical steps change col
	 * together with y; horizontal steps change xOffset together with x.
	 */
	public static void drawCross(int col, int x, int y, int xOffset, boolean highlight) {
		GameState.drawSegment(GameState.graphics, col, x, y, xOffset);
		GameState.drawSegment(GameState.graphics, col - 1, x, y - 1, xOffset);
		GameState.drawSegment(GameState.graphics, col + 1, x, y + 1, xOffset);
		GameState.drawSegment(GameState.graphics, col, x - 1, y, xOffset - 1);
		GameState.drawSegment(GameState.graphics, col, x + 1, y, xOffset + 1);
		if (highlight) {
			GameState.drawSegment(GameState.graphics, col - 2, x, y - 2, xOffset);
			GameState.drawSegment(GameState.graphics, col + 2, x, y + 2, xOffset);
			GameState.drawSegment(GameState.graphics, col, x - 2, y, xOffset - 2);
			GameState.drawSegment(GameState.graphics, col, x + 2, y, xOffset + 2);
		}
	}

	/**
	 * Draws the memory grid: the board, then plain cells, then the title, then blinking cells on
	 * top. In phase 0 the blinking cells are the targets; in phase 1 they are the cells already
	 * chosen.
	 */
	public static void drawLabels() {
		// l is the grid width: 3 for speed 0 to 32 and 4 for 33 to 65, matching the 9 and 16 cells
		// setupScreen makes; cell j sits at column j % l and row j / l, so cell 7 of a 3-wide grid
		// is column 1, row 2.
		int l = 3 + GameState.screenSpeed / 33;
		GameState.drawBackground();
		GameFlow.releaseScreenResourcesHelper();
		if (GameState.contentVisible) {
			// Each difficulty band uses its own block of 11 frames in sprite 60, chosen by
			// screenSpeed / 33 * 11; frame 3 of a block is the plain cell.
			GameState.drawSprite(60, 0 + GameState.screenSpeed / 33, GameState.boardX, GameState.boardY);
			if (GameState.phase == 0) {
				for (int j = 0; j < GameState.cellCount; j++)
					if (GameState.targetCells[j] != 1)
						GameState.drawSprite(60, 3 + GameState.screenSpeed / 33 * 11, GameState.gridX + GameState.cellSpacingX * (j % l), GameState.gridY + GameState.cellSpacingY * (j / l));
			} else if (GameState.phase == 1) {
				for (int j = 0; j < GameState.cellCount; j++)
					if (GameState.chosenCells[j] != 1)
						GameState.drawSprite(60, 3 + GameState.screenSpeed / 33 * 11, GameState.gridX + GameState.cellSpacingX * (j % l), GameState.gridY + GameState.cellSpacingY * (j / l));
			}
		}
		GameFlow.drawTimeWarning(-1);
		if (GameState.contentVisible) {
			if (GameState.phase == 0)
				GameState.drawTitle(GameState.getText(507), 26, false);
			else if (GameState.phase == 1)
				GameState.drawTitle(GameState.getText(508), 26, false);
			if (GameState.phase == 0) {
				// Targets blink out of step: the frame is 4 + |blinkCounter - j| % 10 within the
				// block, so neighbouring cells are one frame apart.
				for (int j = 0; j < GameState.cellCount; j++)
					if (GameState.targetCells[j] == 1)
						GameState.drawSprite(60, 4 + Math.abs(GameState.blinkCounter - j) % 10 + GameState.screenSpeed / 33 * 11, GameState.gridX + GameState.cellSpacingX
								* (j % l), GameState.gridY + GameState.cellSpacingY * (j / l));
			} else if (GameState.phase == 1)
				for (int j = 0; j < GameState.cellCount; j++)
					if (GameState.chosenCells[j] == 1)
						GameState.drawSprite(60, 4 + Math.abs(GameState.blinkCounter - GameState.pickedCount) % 10 + GameState.screenSpeed / 33 * 11,
								GameState.gridX + GameState.cellSpacingX * (j % l), GameState.gridY + GameState.cellSpacingY * (j / l));
		}
	}

	/**
	 * Handles confirm input on the result screens that finishRound draws, and counts barTimer,
	 * which finishRound uses to grow the bars.
	 */
	public static void updateResults() {
		GameState.barTimer++;
		// Confirm keys, or a pending tap on button 207, drive the steps below.
		if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || GameState.pointerActionPending && GameState.touchedArea != null && GameState.touchedArea.index == 207) {
			GameState.pointerActionPending = false;
			GameState.touchedArea = null;
			// On the score count: a press before the count starts skips to the final score, a
			// press during the count is ignored, a press on the settled score (step 2) finishes
			// it, and a press at step 3 switches to the bar chart with its counters reset.
			if (GameState.phase == 1) {
				if (GameState.animFrame < 16L) {
					GameState.animFrame = 16L;
					GameState.resultStep = 1;
					GameState.displayedScore = GameScreens.averageTime() * 10;
					GameState.stopSound(11);
					return;
				} else if (GameState.resultStep == 2) {
					GameState.resultStep = 3;
					return;
				} else if (GameState.resultStep < 3)
					return;
				GameState.phase = 0;
				GameState.barIndex = 0;
				GameState.barTimer = 0;
				GameState.resultStep = 0;
				GameState.animFrame = 0L;
				GameState.startTime = System.currentTimeMillis();
				GameState.resetScoreBar();
				GameState.playSound(26);
			} else if (GameState.resultStep >= 3)
				if (!GameState.isBusy() && System.currentTimeMillis() - GameState.startTime > 1000L) {
					GameState.playSound(26);
					GameState.mode = 2;
					GameState.openScreen(0);
					GameState.menuReturn = 1;
					GameState.challengeFlag = false;
					if (GameState.isTutorial())
						GameState.trialFlag = true;
					if (GameState.playMode == 1 && !GameState.isTutorial())
						GameState.challengeFlag = true;
					// A perfect average (100, or forced by forceFullScore) that has not been
					// claimed yet is recorded and saved, and the game exits.
					int score = GameScreens.averageTime();
					if (GameState.forceFullScore)
						score = 100;
					if (score >= 100 && !GameState.isPerfectClaimed()) {
						GameState.newRecord = true;
						GameState.savePerfect();
						GameState.exitGame(true);
					}
				} else
					GameState.startTime = System.currentTimeMillis();
		}
	}

	/**
	 * Per-frame update of the running game: the player steers between two runners, a pattern that
	 * changes over time decides how a collision ends, and surviving a speed-dependent time wins.
	 */
	public static void updateRace() {
		GameState.leftPressed = false;
		GameState.rightPressed = false;
		// Touch presses come from the pointer position over the two buttons at 30,268 and 130,268,
		// which drawButtons shows.
		GameState.leftPressed = GameState.isPointerOver(GameState.pointerX, GameState.pointerY, 30, 268);
		GameState.rightPressed = GameState.isPointerOver(GameState.pointerX, GameState.pointerY, 130, 268);
		// Pattern changes: locked to 2 after a crash, redrawn every 10 frames while Ball.isFrozen,
		// otherwise every switchInterval frames unless a change is still flashing.
		if (GameState.crashed)
			Ball.setPattern(2);
		else if (Ball.isFrozen() && GameState.frameCounter % 10L == 0L)
			Ball.setPattern(GameState.random(0, 2));
		else if (GameState.frameCounter % GameState.switchInterval == 0L && !Ball.patternChanged)
			Ball.setPattern(GameState.random(0, 3));
		if (GameFlow.isTimeUp())
			GameState.changeState(10);
		GameFlow.updateElapsed();
		if (GameState.layoutDirty)
			resetTimer();
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			GameState.needsInit = false;
			setupRace();
			resetTimer();
		}
		// Right and left inputs are tested separately, so holding both calls moveRight and then
		// moveLeft in the same frame.
		if (!GameState.crashed && (GameState.keyHeld(12) || GameState.keyHeld(4) || GameState.keyHeld(10) || GameState.keyHeld(3) || GameState.leftPressed || GameState.rightPressed)) {
			if (GameState.keyHeld(12) || GameState.keyHeld(4) || GameState.rightPressed)
				GameState.player.moveRight();
			if (GameState.keyHeld(10) || GameState.keyHeld(3) || GameState.leftPressed)
				GameState.player.moveLeft();
		}
		// touchHeld follows the keys, and is only cleared when no key is held and no button is
		// touched.
		if (GameState.keyHeld(12) || GameState.keyHeld(4) || GameState.keyHeld(10) || GameState.keyHeld(3))
			GameState.touchHeld = true;
		else if (GameState.touchedArea == null)
			GameState.touchHeld = false;

		int distance = 0;
		// patternChanged is cleared once flashCounter passes 20, on the 21st frame.
		if (Ball.patternChanged)
			if (++GameState.flashCounter > 20) {
				Ball.patternChanged = false;
				GameState.flashCounter = 0;
			}
		GameState.player.update();
		GameState.leftRunner.update();
		GameState.rightRunner.update();
		// The road scrolls opposite to the player's speed.
		GameState.roadScroll = -GameState.player.speed;
		if (!GameState.crashed) {
			// When the runners come closer than twice runnerGap minus 15, the right runner takes
			// the left runner's velocity.
			if (GameState.rightRunner.x - GameState.leftRunner.x < (GameState.runnerGap << 1) - 15)
				GameState.rightRunner.velocity = GameState.leftRunner.velocity;
			// Frame rectangles of sprite 54, as {x, y, width, height} offsets, are moved to each
			// runner's position before the overlap tests.
			int myRect[] = new int[4];
			int eRect[] = new int[4];
			int aRect[] = new int[4];
			GameState.sprites[54].getFrameRect(GameState.player.animId, GameState.player.frameId, 0, myRect, 0, true);
			GameState.sprites[54].getFrameRect(GameState.leftRunner.animId, GameState.leftRunner.frameId, 0, eRect, 0, true);
			GameState.sprites[54].getFrameRect(GameState.rightRunner.animId, GameState.rightRunner.frameId, 0, aRect, 0, true);
			myRect[0] += GameState.player.x;
			myRect[1] += GameState.player.y;
			eRect[0] += GameState.leftRunner.x;
			eRect[1] += GameState.leftRunner.y;
			aRect[0] += GameState.rightRunner.x;
			aRect[1] += GameState.rightRunner.y;

			// player against the left runner
			if (overlaps(myRect, eRect)) {
				GameState.crashed = true;
				if (myRect[0] > eRect[0]) {
					if (Ball.currentPattern() == 0) {
						GameState.crashedRunner = GameState.player;
						GameState.crashedRunner.setAnimation(8);
						GameState.crashedRunner.fall();
					} else if (Ball.currentPattern() == 1) {
						GameState.crashedRunner = GameState.player;
						GameState.crashedRunner.setAnimation(9);
						GameState.crashedRunner.fall();
					}
				}
			}

			// player against the right runner
			if (overlaps(myRect, aRect)) {
				GameState.crashed = true;
				if (aRect[0] > myRect[0]) {
					if (Ball.currentPattern() == 1) {
						GameState.crashedRunner = GameState.player;
						GameState.crashedRunner.setAnimation(9);
						GameState.crashedRunner.fall();
					} else if (Ball.currentPattern() == 0) {
						GameState.crashedRunner = GameState.player;
						GameState.crashedRunner.setAnimation(8);
						GameState.crashedRunner.fall();
					}
				}
			}
		} else if (GameState.crashedRunner != null && GameState.crashedRunner.isAnimationDone())
			GameState.gameResult = -1;
		// Surviving 4000 - speed / 33 * 500 milliseconds wins, so speed 50 needs 3500. sliderValue
		// is the player's place between the runners in percent: runners at 70 and 170 with the
		// player at 120 give 50. After a crash the loss is set instead once crashedRunner's
		// animation is done.
		if (!GameState.crashed && GameState.elapsedTime >= 4000L - GameState.screenSpeed / 33 * 500) {
			GameState.gameResult = 1;
			distance = GameState.rightRunner.x - GameState.leftRunner.x;
			GameState.sliderValue = (GameState.player.x - GameState.leftRunner.x) * 100 / distance;
		}
		// Either result fixes the pattern at 2 and moves to state 9; outcomeType is 2 for a win
		// and 3 for a loss.
		if (GameState.gameResult == 1 || GameState.gameResult == -1) {
			Ball.setPattern(2);
			GameState.changeState(9);
			GameState.outcomeType = GameState.gameResult != 1 ? 3 : 2;
		}
	}

	/**
	 * Moves the menu selection: up and down keys wrap through menuItems and are ignored while
	 * menuJustOpened is set; a touch on an item below 201 selects and highlights it and clears
	 * menuJustOpened.
	 */
	public static void updateSelection() {
		int selMax = GameState.menuItems.length;
		if ((GameState.isKeyPressed(8) || GameState.isKeyPressed(1)) && !GameState.menuJustOpened) {
			// Adding selMax keeps the value non-negative, so from item 0 of 4 the selection wraps
			// to 3.
			GameState.selectedItem = (GameState.selectedItem - 1 + selMax) % selMax;
			GameState.playMoveSound();
		}
		if ((GameState.isKeyPressed(14) || GameState.isKeyPressed(2)) && !GameState.menuJustOpened) {
			GameState.selectedItem = (GameState.selectedItem + 1) % selMax;
			GameState.playMoveSound();
		}
		if (GameState.touchedArea != null && GameState.touchedArea.index < 201) {
			if (GameState.selectedItem != GameState.touchedArea.index || GameState.menuJustOpened)
				GameState.menuJustOpened = false;
			GameState.highlightedItem = GameState.selectedItem = GameState.touchedArea.index;
		} else
			GameState.highlightedItem = -1;
	}

	/**
	 * Rates hit quality in 8-bit fixed point: perfect hits are worth 2, good hits 1, and the
	 * average per hit is scaled by 256. Under 128 (an average below 0.5) gives 0, 384 to 639 gives
	 * 2, anything else 1, and no hits gives -1. Ten hits with 8 perfect and 2 good give (16 + 2) *
	 * 256 / 10 = 460, rank 2.
	 */
	public static void computeRatio() {
		GameState.comboResult = GameState.maxCombo;
		if (GameState.hitCount == 0) {
			GameState.accuracyRank = -1;
			return;
		}
		// Addition binds tighter than the shift, so the whole weighted sum is shifted by 8 before
		// the division.
		GameState.accuracyRank = (GameState.perfectCount << 1) + GameState.goodCount << 8;
		GameState.accuracyRank /= GameState.hitCount;
		if (GameState.accuracyRank < 128)
			GameState.accuracyRank = 0;
		else if (GameState.accuracyRank - 256 >= 128 && GameState.accuracyRank - 512 < 128)
			GameState.accuracyRank = 2;
		else
			GameState.accuracyRank = 1;
	}

	/**
	 * Picks how many cells are targets and spreads them: the grid is cut into count equal spans
	 * and one cell is marked in each, so targets never repeat. With 9 cells and 3 targets one
	 * lands in each of 0-2, 3-5 and 6-8; cells past count * span, such as 12 to 15 of 16 cells
	 * with 6 targets, are never used.
	 */
	private static void layoutSlots() {
		if (GameState.screenSpeed >= 66) {
			// Target bounds grow with speed: below 33 the minimum is 2 + speed / 12 and the
			// maximum one more, from 33 to 65 both are 6 + (speed - 33) / 15, and from 66 the
			// minimum is 8 + (speed - 66) / 6 and the maximum one more.
			GameState.minTargets = 8 + (GameState.screenSpeed - 66) / 6;
			GameState.maxTargets = 8 + (GameState.screenSpeed - 66) / 6 + 1;
		} else if (GameState.screenSpeed < 33) {
			GameState.minTargets = 2 + GameState.screenSpeed / 12;
			GameState.maxTargets = 2 + GameState.screenSpeed / 12 + 1;
		} else {
			GameState.minTargets = 6 + (GameState.screenSpeed - 33) / 15;
			GameState.maxTargets = 6 + (GameState.screenSpeed - 33) / 15;
		}
		int count;
		GameState.targetCellCount = count = GameState.random(GameState.minTargets, GameState.maxTargets + 1);
		int span = GameState.cellCount / count;
		for (int i = 0; i < count; i++) {
			int cell = GameState.random(span * i, span * i + span);
			GameState.targetCells[cell] = 1;
		}
	}

	/**
	 * Same as showIntro but with the input button from y 50 down and hoverIndex cleared;
	 * placeTargets calls it once the lines are placed.
	 */
	public static void reset() {
		GameState.layoutDirty = false;
		if (GameState.contentVisible)
			GameState.freeResource(0, 45);
		GameState.hoverIndex = -1;
		GameState.addButton(0, 50, 240, 350, 1);
		GameState.setSoftkeys(25, -1);
	}

	/**
	 * Builds the node map for one round from a packed layout: reads node records, centres them
	 * vertically, orders start nodes by x, sets up the demo scan window and preselects a middle
	 * start node.
	 */
	public static void generateLevel() {
		GameState.sourceNode = 0;
		// Layouts come in blocks of 15 per speed decade, so speed 37 draws from the block starting
		// at 45; the loop redraws until the pick differs from the previous layout.
		int l = GameState.screenSpeed / 10 * 15;
		int h;
		for (h = GameState.random(l, l + 14 + 1); h == GameState.lastLayout; h = GameState.random(l, l + 14 + 1))
			;
		GameState.lastLayout = h;
		// Each node record is 14 bytes: seven little-endian shorts read in order as id, x, y,
		// source flag, type, and two link ids.
		byte data[] = GameState.layoutBytes = sliceBytes(GameState.spriteE, GameState.spriteD, h);
		// Node columns: 0 visible, 1 visual variant, 2 x, 3 y, 4 source flag, 5 type (2 start, 1
		// target), 6 and 7 link ids, 8 activation state, 9 id.
		GameState.nodes = new int[data.length / 14][10];

		int nextNode = 0;
		int readIndex = 0;
		Vector levelData = new Vector();
		GameState.targetCount = 0;
		GameState.litCount = 0;
		GameState.selectedStart = 0;
		GameState.settleCounter = 0;
		// mapTop starts at the screen bottom so the first target above it moves it.
		GameState.mapTop = 400;

		// n decides for the whole map whether variants come from the lower or the upper range.
		int n = GameState.random(0, 100);
		for (int i = 0; i < GameState.nodes.length; i++) {
			GameState.nodes[i][9] = readShort(data, readIndex);
			readIndex += 2;
			// x is scaled by 5 / 4 through two integer halvings and shifted left by 27, so 100
			// becomes 98.
			GameState.nodes[i][2] = readShort(data, readIndex) * 5 / 2 / 2 - 27;
			readIndex += 2;
			GameState.nodes[i][3] = readShort(data, readIndex);
			if (i == 0)
				GameState.minNodeY = GameState.maxNodeY = GameState.nodes[i][3];
			if (GameState.minNodeY > GameState.nodes[i][3])
				GameState.minNodeY = GameState.nodes[i][3];
			if (GameState.nodes[i][3] > GameState.maxNodeY)
				GameState.maxNodeY = GameState.nodes[i][3];
			readIndex += 2;
			GameState.nodes[i][4] = readShort(data, readIndex);
			if (GameState.nodes[i][4] == 1)
				GameState.sourceNode = i;
			readIndex += 2;
			GameState.nodes[i][0] = 1;
			GameState.nodes[i][5] = readShort(data, readIndex);
			// Start nodes use variant 4, and mapBottom sits 35 above the last start node read.
			if (GameState.nodes[i][5] == 2) {
				GameState.nodes[i][1] = 4;
				GameState.mapBottom = GameState.nodes[i][3] - 35;
			} else {
				// Variants are drawn with bounds 0 and 4 - speed / 33 when n is under 50, and with
				// speed / 33 and 4 otherwise.
				if (n < 50)
					GameState.nodes[i][1] = GameState.random(0, 4 - GameState.screenSpeed / 33);
				else
					GameState.nodes[i][1] = GameState.random(GameState.screenSpeed / 33, 4);
				// mapTop moves only when a type-1 node lies above its current value, and it then
				// sits 50 pixels above that node. The mapTop -= 50 below lifts it another 50.
				if (GameState.nodes[i][5] == 1 && GameState.nodes[i][3] < GameState.mapTop)
					GameState.mapTop = GameState.nodes[i][3] - 50;
			}
			readIndex += 2;
			if (GameState.nodes[i][5] == 2) {
				// start nodes are kept sorted by x
				int insertIndex;
				// The insert point is the first entry with greater x, so equal x keeps the order
				// nodes were read in.
				for (insertIndex = 0; insertIndex < levelData.size(); insertIndex++) {
					int m_[] = (int[]) levelData.elementAt(insertIndex);
					if (GameState.nodes[i][2] < m_[1])
						break;
				}

				int entry[] = { i, GameState.nodes[i][2] };
				levelData.insertElementAt(entry, insertIndex);
			}
			// targetCount is the number of type-1 nodes that phase 1 of updatePlay must light.
			if (GameState.nodes[i][5] == 1)
				GameState.targetCount++;
			GameState.nodes[i][6] = readShort(data, readIndex);
			readIndex += 2;
			GameState.nodes[i][7] = readShort(data, readIndex);
			readIndex += 2;
			GameState.nodes[i][8] = 0;
		}

		// Vertical centring: the shift is half the difference between the space below maxNodeY
		// down to 380 and the space above minNodeY beyond 124, the subtraction coming before the
		// shift. With minNodeY 150 and maxNodeY 300, (80 - 26) >> 1 moves every node 27 pixels
		// down.
		int sub = 400 - GameState.maxNodeY - 20 - (GameState.minNodeY - 53 - 71) >> 1;
		for (int i = 0; i < GameState.nodes.length; i++) {
			GameState.nodes[i][3] += sub;
		}

		// startNodes holds node rows in left-to-right order, so the left and right keys in
		// updatePlay move across the screen.
		GameState.startNodes = new int[levelData.size()];
		for (int i = 0; i < GameState.startNodes.length; i++)
			GameState.startNodes[i] = ((int[]) levelData.elementAt(i))[0];

		GameState.phase = 0;
		GameState.mapTop -= 50;
		// The demo scan window starts at the map's top-left corner with a random width and half
		// the map's height plus 10.
		GameState.scanWidth = GameState.random(40, 80 + 1);
		GameState.scanHeight = (GameState.mapBottom - GameState.mapTop) / 2 + 10;
		GameState.scanX = 30;
		GameState.scanY = GameState.mapTop;
		GameState.elapsedTime = 0L;
		// Preselects a start node near the middle: 2 nodes pick 0, 3-4 pick 1, 5-6 pick 2, 7-8
		// pick 3, 9-10 pick 4, and any other count 0.
		int len = GameState.startNodes.length;
		if (len == 2)
			nextNode = 0;
		else if (len == 3 || len == 4)
			nextNode = 1;
		else if (len == 5 || len == 6)
			nextNode = 2;
		else if (len == 7 || len == 8)
			nextNode = 3;
		else if (len == 9)
			nextNode = 4;
		else if (len == 10)
			nextNode = 4;
		GameState.selectedStart = nextNode;
	}

	/**
	 * Lays out the memory grid for difficulty value diff: centres board frame diff / 33 of sprite
	 * 60 in the 240-wide area and in 325 pixels below y 35, places the first cell, sizes the grid,
	 * sets the memorise time and marks the targets.
	 */
	public static void setupScreen(int diff) {
		int m_2 = 240 - GameState.sprites[60].frameWidth(0 + diff / 33);
		GameState.boardX = m_2 >> 1;
		m_2 = 325 - GameState.sprites[60].frameHeight(0 + diff / 33);
		GameState.boardY = 35 + (m_2 >> 1);
		// gridX centres a cell frame inside a 37-pixel column; gridY is the board top plus 11
		// (diff 33 to 65) or 14, less the cell height.
		m_2 = 37 - GameState.sprites[60].frameWidth(3 + diff / 33 * 11);
		GameState.gridX = GameState.boardX + (m_2 >> 1);
		if (diff >= 33 && diff < 66)
			GameState.gridY = GameState.boardY + 11 - GameState.sprites[60].frameHeight(3 + diff / 33 * 11);
		else
			GameState.gridY = GameState.boardY + 14 - GameState.sprites[60].frameHeight(3 + diff / 33 * 11);
		GameState.blinkCounter = 0;
		// 9, 16 or 25 cells, for a 3, 4 or 5 wide grid.
		if (diff < 33)
			GameState.cellCount = 9;
		else if (diff < 66)
			GameState.cellCount = 16;
		else
			GameState.cellCount = 25;
		GameState.targetCellCount = 0;
		GameState.targetCells = new int[GameState.cellCount];
		GameState.chosenCells = new int[GameState.cellCount];
		if (diff >= 66) {
			// Memorise time, counted down by frameDelta in updateGuess: 3000 at 66 and up, 1000
			// below 33 and 1500 in between.
			GameState.memorizeTime = 3000;
			for (int i = 0; i < GameState.cellCount; i++) {
				GameState.chosenCells[i] = 0;
				GameState.targetCells[i] = 0;
			}

			layoutSlots();
		} else {
			GameState.memorizeTime = 1000 + 500 * (diff / 33);
			for (int i = 0; i < GameState.cellCount; i++) {
				GameState.chosenCells[i] = 0;
				GameState.targetCells[i] = 0;
			}

			layoutSlots();
		}
		GameState.phase = 0;
		GameState.layoutGuessButtons();
	}

	/**
	 * Rectangles are {x, y, width, height}; left, right and top edges must overlap strictly, but
	 * the bottom of r1 touching the top of r2 counts, so r1 at y 0 with height 10 meets r2 at y
	 * 10.
	 */
	private static boolean overlaps(int r1[], int r2[]) {
		if (r1[0] < r2[0] + r2[2] && r1[0] + r1[2] > r2[0] && r1[1] < r2[1] + r2[3] && r1[1] + r1[3] >= r2[1])
			return true;
		return false;
	}

	/**
	 * Plays one pad: its press animation with its index and its own sound from padSounds.
	 */
	private static void selectTile(int tileIndex) {
		GameState.pads[tileIndex].press(tileIndex);
		GameState.playSound(GameState.padSounds[tileIndex]);
	}

	/**
	 * Seven 67-pixel buttons in rows of three, 75 pixels apart across and 87 down; the seventh (i
	 * = 6) goes to column 2 of the third row. Pointer state and the level choice are reset.
	 */
	public static void layoutZoneButtons() {
		GameState.clearButtons();
		for (int i = 0; i < 7; i++)
			GameState.addButton(12 + 75 * (i <= 5 ? i % 3 : 2 - i % 3), 46 + 87 * (i / 3), 67, 67, i);
		GameState.setSoftkeys(-1, 0);
		GameState.layoutDirty = false;
		GameState.pointerActionPending = false;
		GameState.levelSelected = 0;
	}

	/**
	 * Inclusive bounds: a point on the rectangle's edge counts as inside, unlike
	 * ClickArea.hitTest.
	 */
	private static boolean contains(int x1, int y1, int x2, int y2, int w2, int h2) {
		if (x1 >= x2 && x1 <= x2 + w2 && y1 >= y2 && y1 <= y2 + h2)
			return true;
		return false;
	}

	/**
	 * Animation value of segment pos for corner selection: straight segments cycle through three
	 * values shifted by pos and snakeTick, 12 to 14 for direction 0, 14 down to 12 for 1, 9 to 11
	 * for 2 and 11 down to 9 for 3; corners give -1, which matches no branch in updateSimulation.
	 * Direction 0 at pos 2 and tick 5 gives 12 + 7 % 3 = 13.
	 */
	private static int cardSuit(int index, int pos) {
		switch (GameState.snakeBodies[index][(pos << 2) + 2]) {
		case 0:
			return 12 + (pos + GameState.snakeTick) % 3;
		case 1:
			return 14 - (pos + GameState.snakeTick) % 3;
		case 2:
			return 9 + (pos + GameState.snakeTick) % 3;
		case 3:
			return 11 - (pos + GameState.snakeTick) % 3;
		default:
			return -1;
		}
	}

	/**
	 * Runs the generic menu each frame: info menus 989 and 992 only wait for a release, others
	 * move the selection, draw, start a select animation on a tap, and act on the selected item
	 * once confirmed or once that animation finishes.
	 */
	public static void handleMenu() {
		if (GameState.touchedArea != null) {
			if (GameState.pointerUp) {
				if (GameState.menuId == 989) {
					GameState.playSound(26);
					GameState.openScreen(76);
					return;
				} else if (GameState.menuId == 992) {
					GameState.playSound(26);
					GameState.openScreen(2);
					return;
				}
			}
		}
		// Info menus do nothing else, even without a touch.
		if (GameState.menuId == 989 || GameState.menuId == 992)
			return;
		updateSelection();
		if (!GameState.altMenuLayout) {
			GameState.drawMenu(true, 12);
			GameState.updateMenu(12, GameState.frameDelta);
		} else {
			GameState.drawMenu(true, 13);
			GameState.updateMenu(13, GameState.frameDelta);
		}
		// A tap starts a one-shot animation from sprite 9; the action runs when it finishes.
		if (GameState.touchedArea != null && GameState.touchedArea.index < 201 && GameState.pointerActionPending && GameState.pointerUp && !GameState.itemAnimating) {
			GameState.pointerActionPending = false;
			GameState.itemAnimating = true;
			GameState.selectAnim = new Animation(GameState.sprites[9], 0, 0);
			GameState.selectAnim.setAnimation(7, 1);
			GameState.selectAnim.x = 120;
			GameState.selectAnim.y = 0;
		}
		if (GameState.itemAnimating && GameState.selectAnim != null)
			GameState.selectAnim.update(GameState.frameDelta);
		// Goes on only when a confirm key is pressed outside the just-opened state, or when the
		// select animation has finished.
		if ((GameState.menuJustOpened || !GameState.isKeyPressed(11) && !GameState.isKeyPressed(5))
				&& (!GameState.itemAnimating || GameState.selectAnim == null || !GameState.selectAnim.isFinished()))
			return;
		// Item 0 plays the confirm sound except in menus 49 and 55.
		if (GameState.selectedItem == 0 && GameState.menuId != 49 && GameState.menuId != 55)
			GameState.playSound(26);
		GameState.clearButtons();
		GameState.pointerActionPending = false;
		// Menu 49, item 0: restart the round; the next scene depends on playMode and the unlock
		// flags.
		if (GameState.menuId == 49) {
			if (GameState.selectedItem == 0) {
				GameState.resetRound();
				if (GameState.playMode == 1)
				{
					if(GameState.bonusUnlocked)
						GameState.nextScene = 18;
					else
						GameState.nextScene = 19;
				}
				else if (GameState.playMode == 3)
				{
					if(GameState.challengeUnlocked)
						GameState.nextScene = 16;
					else
						GameState.nextScene = 17;
				}
				else if (GameState.playMode == 0)
					GameState.continueFlag = false;
				GameState.retryFlag = false;
				GameState.mode = 2;
				GameState.startGame(0);
			}
			if (GameState.selectedItem == 1)
				GameState.closeMenu();
		} else if (GameState.menuId == 52) {
			// Menu 52 turns sound and music on together (item 0) or off together (item 1); any
			// item then opens screen 0 and applies the settings.
			if (GameState.selectedItem == 0) {
				GameState.soundEnabled = true;
				GameState.musicEnabled = true;
			}
			if (GameState.selectedItem == 1) {
				GameState.soundEnabled = false;
				GameState.musicEnabled = false;
			}
			GameState.mode = 6;
			GameState.openScreen(0);
			GameState.applySettings();
		} else if (GameState.menuId == 55) {
			// Menu 55, item 0: start the chosen level, or game 69 in playMode 3, with the loading
			// flags set, calling playMusic(-1) when sound is on and music off.
			if (GameState.selectedItem == 0) {
				if (GameState.playMode == 3)
					GameState.startGame(69);
				else
					GameState.startGame(GameState.levelScreens[GameState.levelSelected]);
				GameState.replayFlag = true;
				GameState.loadStage = 2;
				GameState.prepareLoad();
				GameState.loadingFlag = true;
				GameState.layoutDirty = true;
				if (GameState.soundEnabled && !GameState.musicEnabled)
					GameState.playMusic(-1);
			}
			if (GameState.selectedItem == 1) {
				GameState.closeMenu();
				GameState.replayFlag = false;
			}
		} else if (GameState.menuId == 51) {
			// Menu 51, item 0: retry, copying currentProgress into savedProgress.
			if (GameState.selectedItem == 0) {
				GameState.retryFlag = true;
				GameState.savedProgress = GameState.currentProgress;
				if (GameState.playMode == 0)
					GameState.continueFlag = false;
				GameState.mode = 2;
				GameState.startGame(0);
			}
			if (GameState.selectedItem == 1)
				GameState.closeMenu();
		} else if (GameState.menuId == 50) {
			// Menu 50, item 0: leave the game.
			if (GameState.selectedItem == 0) {
				GameState.inGame = false;
				GameState.exitGame(true);
				GameState.selectedOption = -1;
			}
			if (GameState.selectedItem == 1)
				GameState.closeMenu();
		} else if (GameState.menuId == 56) {
			// Menus 56 and 415: item 0 shows text 994 or goes to state 60; any other item closes
			// the menu.
			if (GameState.selectedItem == 0)
				GameScreens.showText(994, false);
			else
				GameState.closeMenu();
		} else if (GameState.menuId == 415) {
			if (GameState.selectedItem == 0)
				GameState.changeState(60);
			else
				GameState.closeMenu();
		}
		// Cleared so the next tap can start a new select animation.
		GameState.itemAnimating = false;
		GameState.selectAnim = null;
	}

	/**
	 * Sets up the line game from phaseTable, whose rows hold {lowest speed, line count, line
	 * types} in ascending order; row i applies from its speed up to row i + 1's, so the last row
	 * only bounds the one before. With no matching row the previous counts stay.
	 */
	public static void initPhase() {
		int cnt = GameState.phaseTable.length - 1;
		for (int i = 0; i < cnt; i++)
			if (GameState.screenSpeed >= GameState.phaseTable[i][0] && GameState.screenSpeed < GameState.phaseTable[i + 1][0]) {
				GameState.lineCount = GameState.phaseTable[i][1];
				GameState.lineTypes = GameState.phaseTable[i][2];
				break;
			}

		GameState.lines = null;
		GameState.lines = new int[GameState.lineCount][5];
		for (int i = 0; i < GameState.lineCount; i++) {
			for (int j = 0; j < 5; j++)
				GameState.lines[i][j] = 0;
		}

		// Frame data of sprite 48 frames 0 to 7, one per line shape; placeTargets reads entries 8
		// to 11 of each as the line's two endpoints.
		GameState.lineShapes = new int[8][];
		for (int i = 0; i <= 7; i++)
			GameState.lineShapes[i] = GameState.sprites[48].getFrameData(i, null, 0, -1);
		GameState.linesDone = false;
		GameState.elapsedTime = 0L;
	}

	/**
	 * Direction for a head starting at grid cell (index1, index2); only the four corners of the 7
	 * by 7 grid give one: top-left 1 or 3, top-right from random(1, 3), bottom-left 0 or 3,
	 * bottom-right 0 or 2. Any other cell gives -1.
	 */
	private static int pickTile(int index1, int index2) {
		if (index2 == 0) {
			if (index1 == 0) {
				if (GameState.random(0, 2) == 0)
					return 1;
				return 3;
			}
			if (index1 == 6)
				return GameState.random(1, 3);
		} else if (index2 == 6) {
			if (index1 == 0) {
				if (GameState.random(0, 2) == 0)
					return 0;
				return 3;
			}
			if (index1 == 6) {
				if (GameState.random(0, 2) == 0)
					return 0;
				return 2;
			}
		}
		return -1;
	}

	/**
	 * Cuts one block from a packed array whose data begins after 2 + 2 * retvals.length bytes;
	 * retvals holds cumulative end offsets. With retvals {28, 56}, block 0 is 28 bytes from offset
	 * 6 and block 1 is 28 bytes from offset 34.
	 */
	public static byte[] sliceBytes(int retvals[], byte superBytes[], int index) {
		int ptSize = 2 + (retvals.length << 1);
		int sliceSize = retvals[index];
		if (index > 0) {
			ptSize = 2 + (retvals.length << 1) + retvals[index - 1];
			sliceSize = retvals[index] - retvals[index - 1];
		}
		byte[] rtn = new byte[sliceSize];
		System.arraycopy(superBytes, ptSize, rtn, 0, sliceSize);
		return rtn;
	}

	/**
	 * Sets up the pad-memory round from levelData[l]: {play interval, minimum length, maximum
	 * length}. Pads show their idle frames, a sequence of pad numbers 0 to 5 is drawn with no pad
	 * twice in a row, and phase 2 waits on timer 1 (600) before playback.
	 */
	public static void loadPuzzle(int l) {
		int retvals[] = GameState.levelData[l];
		GameState.playInterval = retvals[0];
		GameState.minSequence = retvals[1];
		GameState.maxSequence = retvals[2];
		for (int i = 0; i < 6; i++)
			GameState.pads[i].showFrame(46, 13 + i);
		GameState.sequence = new int[GameState.random(GameState.minSequence, GameState.maxSequence + 1)];
		GameState.sequencePos = 0;
		for (int i = 0; i < GameState.sequence.length; i++) {
			GameState.sequence[i] = GameState.random(0, 100) % 6;
			while (i >= 1 && GameState.sequence[i] == GameState.sequence[i - 1])
				GameState.sequence[i] = GameState.random(0, 100) % 6;
		}
		GameState.phase = 2;
		GameState.resetTimers();
		GameState.setTimer(0, GameState.playInterval);
		GameState.setTimer(1, 600);
		GameState.layoutPads();
	}

	/**
	 * Picks the result line: 394 when the average is unchanged, 395 + c / 50 when it rose, 397 + c
	 * / 33 when it fell; the tutorial uses 396 in place of 395. Stat and tip lines follow their
	 * indexes.
	 */
	public static void chooseResultText() {
		int c = GameState.random(0, 100);
		if (GameState.previousAverage == GameScreens.averageTime())
			GameState.resultTextId = 394;
		else if (GameState.previousAverage < GameScreens.averageTime())
			GameState.resultTextId = 395 + c / 50;
		else
			GameState.resultTextId = 397 + c / 33;
		if (GameState.isTutorial() && GameState.resultTextId == 395)
			GameState.resultTextId = 396;
		GameState.statTextId = 400 + GameState.statIndex;
		GameState.tipTextId = 406 + GameState.resultTipIndex;
	}

	/**
	 * Like showIntro without a button: the running game reads its touch controls from the pointer
	 * position instead.
	 */
	public static void resetTimer() {
		GameState.layoutDirty = false;
		if (GameState.contentVisible)
			GameState.freeResource(0, 45);
		GameState.setSoftkeys(25, -1);
	}

	/**
	 * Timed result reveal measured from startTime: the stats table at once, the grade at 2800 ms,
	 * medals at 3200 ms in playModes 0 and 2, the rank animation from 3800 ms, and advance at 4200
	 * ms.
	 */
	public static void drawIntro() {
		boolean signal = false;
		GameState.drawBackground();
		drawStats(false, 0);
		if (System.currentTimeMillis() - GameState.startTime >= 3200L && (GameState.playMode == 0 || GameState.playMode == 2)) {
			int cw = GameState.sprites[23].frameWidth(0);
			cw <<= 1;
			// mI selects the medal row: 36 + gameSlot in playMode 2, otherwise an entry of
			// entryTable.
			int mI = GameState.playMode != 2 ? GameState.entryTable[GameState.selectedWorld][(GameState.gameSlot << 1) + 1] : 36 + GameState.gameSlot;
			// The medal for the current difficulty is left out while medalEarned is set, since
			// worldMarker draws it animated instead.
			for (int i = 0; i < 3; i++)
				if (i != GameState.difficulty || !GameState.medalEarned)
					GameState.drawSprite(23, GameState.medals[mI][i] == 0 ? 0 : 1, 82 + cw * i, 142);

			if (GameState.medalEarned && GameState.worldMarker != null && !GameState.worldMarker.isFinished())
				GameState.worldMarker.draw();
		}
		if (System.currentTimeMillis() - GameState.startTime >= 2800L) {
			// signal marks the frame the grade first appears; the sound and the animation restart
			// happen on the following frame.
			if (!GameState.gradeShown) {
				GameState.gradeShown = true;
				signal = true;
			}
			GameState.sprites[40].drawFrame(GameState.graphics,
					GameState.rank, 77, 160, 0, 0, 0);
		}
		int anim = GameState.rankFrame - 1;
		if (System.currentTimeMillis() - GameState.startTime >= 3800L) {
			// The rank animation is clamped to its last frame so it holds there.
			GameState.drawAnimFrame(1, anim, Math.min(GameState.animFrame, GameState.animLength(GameState.sprites[1], GameState.rankFrame) - 1), GameState.rankX, 400);
			GameState.animFrame += 1L;
		} else
			GameState.drawAnimFrame(1, anim, 0L, GameState.rankX, 400);
		if (System.currentTimeMillis() - GameState.startTime >= 4200L) {
			GameScreens.redrawFrame();
			GameState.advance();
		}
		// Rank 0 or 1 plays sound 25; animFrame restarts at 3 for the rank animation.
		if (GameState.gradeShown && !GameState.gradeSoundPlayed) {
			if (!signal) {
				GameState.gradeSoundPlayed = true;
				if(GameState.rank <= 1)
					GameState.playSound(25);
				GameState.animFrame = 3L;
				GameState.skipRequested = true;
			}
		}
	}

	/**
	 * Per-frame update of the card round: each tap on an unused hand card appends its value to
	 * placedValues, and once requiredCount cards are placed checkCards decides the result.
	 */
	public static void updateCards() {
		if (GameState.layoutDirty)
			GameState.layoutCardButtons();
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			startLevel(GameState.screenSpeed);
			GameState.needsInit = false;
		}
		GameState.updateTimer();
		if (GameState.phase == 1) {
			GameFlow.updateElapsed();
			if (GameState.gameResult != 0)
				GameState.changeState(9);
			else {
				int i_5 = GameState.readSelectKey();
				// A card can be used once: handUsed is -1 until it is taken.
				if ((GameState.touchedArea != null && GameState.touchedArea.index < 201
						&& GameState.handUsed[GameState.touchedArea.index] == -1)
						&& (i_5 != -1 || GameState.touchedArea != null && GameState.pointerUp)) {
					int index = GameState.touchedArea.index;
					GameState.placedValues[GameState.placedCount] = GameState.handCards[index];
					GameState.handUsed[index] = 0;
					GameState.placedCount++;
					GameState.touchedArea = null;
				}
				// Checked every frame in phase 1, so the result is set on the frame the last
				// required card goes down.
				if (GameState.placedCount == GameState.requiredCount) {
					if (GameState.checkCards())
						GameState.gameResult = 1;
					else
						GameState.gameResult = -1;
				}
			}
		}
		if (GameFlow.isTimeUp())
			GameState.changeState(10);
	}

	/**
	 * Per-frame update of the memory grid: in phase 0 targets are shown until memorizeTime runs
	 * out, then in phase 1 each released cell is chosen once; a wrong cell loses at once, and
	 * choosing as many cells as there are targets triggers the full check.
	 */
	public static void updateGuess() {
		if (GameState.layoutDirty)
			GameState.layoutGuessButtons();
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			setupScreen(GameState.screenSpeed);
			GameState.needsInit = false;
		}
		GameState.updateTimer();
		GameState.blinkCounter++;
		if (GameState.phase == 0) {
			GameState.memorizeTime -= GameState.frameDelta;
			if (GameState.memorizeTime <= 0) {
				GameState.phase = 1;
				GameState.pickedCount = 0;
				GameState.elapsedTime = 0L;
			}
		}
		if (GameState.phase == 1) {
			GameFlow.updateElapsed();
			if (GameState.gameResult != 0)
				GameState.changeState(9);
			else {
				// Confirm keys alone choose nothing: index stays -1 unless a touch was released on
				// a cell not yet chosen.
				if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || GameState.touchedArea != null && GameState.touchedArea.index < 201) {
					int index = -1;
					if (GameState.touchedArea != null && GameState.pointerUp && GameState.chosenCells[GameState.touchedArea.index] != 1)
						index = GameState.touchedArea.index;
					if (index != -1) {
						GameState.chosenCells[index] = 1;
						GameState.pickedCount++;
						if (GameState.chosenCells[index] != GameState.targetCells[index]) {
							GameState.gameResult = -1;
							GameState.pickedCount = 0;
						}
						GameState.touchedArea = null;
					}
				}
				// With every pick correct so far the full comparison succeeds; pickedCount is
				// zeroed on either outcome.
				if (GameState.pickedCount == GameState.targetCellCount) {
					boolean correct = true;
					for (int j = 0; j < GameState.cellCount; j++)
						if (GameState.chosenCells[j] != GameState.targetCells[j]) {
							correct = false;
							break;
						}

					if (correct) {
						GameState.gameResult = 1;
						GameState.pickedCount = 0;
					} else {
						GameState.gameResult = -1;
						GameState.pickedCount = 0;
					}
				}
			}
		}
		if (GameFlow.isTimeUp())
			GameState.changeState(10);
	}

	/**
	 * Drives the medal award animation and input on the result screen that drawIntro draws.
	 */
	public static void updateShop() {
		// A marker whose sprite image is null is rebuilt at the medal slot for the current
		// difficulty, x 82 + 28 * difficulty.
		if (GameState.worldMarker != null && GameState.worldMarker.sprite.image == null) {
			GameState.worldMarker = new Animation(GameState.sprites[23], 0, 0);
			GameState.worldMarker.setAnimation(0, 1);
			GameState.worldMarker.x = 82 + 28 * GameState.difficulty;
			GameState.worldMarker.y = 142;
		}
		// After 3200 ms the marker animates until finished, then medalEarned and the marker are
		// cleared.
		if (System.currentTimeMillis() - GameState.startTime >= 3200L)
			if (GameState.medalEarned && GameState.worldMarker != null && !GameState.worldMarker.isFinished())
				GameState.worldMarker.update(GameState.frameDelta);
			else if (GameState.medalEarned && GameState.worldMarker != null && GameState.worldMarker.isFinished()) {
				GameState.medalEarned = false;
				GameState.worldMarker = null;
			}
		if (GameState.isKeyPressed(11) || GameState.isKeyPressed(5) || GameState.pointerActionPending && GameState.pointerUp && GameState.touchedArea != null
				&& GameState.touchedArea.index != 299) {
			GameState.pointerActionPending = false;
			// A press during the reveal moves startTime back so 3400 ms count as elapsed, showing
			// the grade and medals at once.
			if (System.currentTimeMillis() - GameState.startTime < 3400L) {
				GameState.skipRequested = true;
				GameState.startTime = System.currentTimeMillis() - 3400L;
				return;
			}
			// With nothing new the screen closes; otherwise a popup text is chosen by unlockId:
			// from 3000, 845 below 3031 and 846 above; from 2000, 658; from 1000, 659; lower ids
			// 654 + eventIndex.
			if (!GameState.hasUnlock() && !GameState.isGameNew(GameState.saveIndexOf(GameState.levelSelected))
					&& !GameState.isZoneNew(GameState.selectedWorld)) {
				GameState.skipRequested = true;
				GameState.closeMenu();
				GameState.playSound(26);
			} else if (GameState.unlockId >= 3000) {
				if (GameState.unlockId - 3000 < 31)
					GameState.showPopup(845, 0, 80, 227, 130, 66, 0, 7);
				else
					GameState.showPopup(846, 0, 80, 227, 130, 66, 0, 7);
			} else if (GameState.unlockId >= 2000)
				GameState.showPopup(658, 0, 80, 227, 130, 66, 0, 7);
			else if (GameState.unlockId >= 1000)
				GameState.showPopup(659, 0, 80, 227, 130, 66, 0, 7);
			else
				GameState.showPopup(654 + GameState.eventIndex, 0, 80, 227, 130, 66, 0, 7);
		}
	}

	/**
	 * Places lines for the line game: random snapped positions, shapes and types, each line after
	 * the first required to cross the previous one at a point inside the screen and away from the
	 * last crossing.
	 */
	public static void placeTargets() {
		if (GameState.lineCount == 0 || GameState.lineTypes == 0)
			return;
		GameState.phase = 1;
		GameState.listSelected = -1;
		for (int i = 0; i < GameState.lineCount; i++) {
			// Positions snap to 5 pixels, from 30 across and 130 down.
			GameState.lines[i][0] = 30 + GameState.random(0, 32) * 5;
			GameState.lines[i][1] = 130 + GameState.random(0, 32) * 5;
			// The first two lines get any shape except 0 and 4; later lines alternate shape 0
			// (even i) and 4 (odd i).
			if (i < 2) {
				GameState.lines[i][2] = GameState.random(0, 8);
				for (; GameState.lines[i][2] == 0 || GameState.lines[i][2] == 4; GameState.lines[i][2] = GameState.random(0, 8))
					;
			} else
				GameState.lines[i][2] = i % 2 != 0 ? 4 : 0;
			// The type must differ from the previous line's.
			GameState.lines[i][3] = GameState.random(0, GameState.lineTypes);
			if (i > 0) {
				for (; GameState.lines[i][3] == GameState.lines[i - 1][3]; GameState.lines[i][3] = GameState.random(0, GameState.lineTypes))
					;
				// retry until this line crosses the previous one inside the screen
				placing: while (true) {
					// Up to 31 tries per pass of the outer loop, each moving line i to a new
					// random position.
					for (int k = 0; k <= 30; k++) {
						int ax = GameState.lines[i][0] + GameState.lineShapes[GameState.lines[i][2]][8];
						int ay = GameState.lines[i][1] + GameState.lineShapes[GameState.lines[i][2]][9];
						int bx = GameState.lines[i][0] + GameState.lineShapes[GameState.lines[i][2]][10];
						int by = GameState.lines[i][1] + GameState.lineShapes[GameState.lines[i][2]][11];
						int cx = GameState.lines[i - 1][0] + GameState.lineShapes[GameState.lines[i - 1][2]][8];
						int cy = GameState.lines[i - 1][1] + GameState.lineShapes[GameState.lines[i - 1][2]][9];
						int dx = GameState.lines[i - 1][0] + GameState.lineShapes[GameState.lines[i - 1][2]][10];
						int dy = GameState.lines[i - 1][1] + GameState.lineShapes[GameState.lines[i - 1][2]][11];
						// Proper crossing test: each line's endpoints must lie strictly on
						// opposite sides of the other line, so lines that only touch or are
						// collinear fail; the product of the two side values is a long.
						if (((long) (ax - cx) * (by - cy) - (ay - cy) * (bx - cx))
								* ((long) (ax - dx) * (by - dy) - (ay - dy) * (bx - dx)) < 0L
								&& ((long) (cx - ax) * (dy - ay) - (cy - ay) * (dx - ax))
										* ((long) (cx - bx) * (dy - by) - (cy - by) * (dx - bx)) < 0L) {
							// The crossing point is solved from both line equations with xx as the
							// shared denominator.
							int xx = (by - ay) * (dx - cx) - (dy - cy) * (bx - ax);
							int sol[] = new int[2];
							sol[0] = ((bx - ax) * (dx - cx) * (cy - ay) + (by - ay) * (dx - cx) * ax
									- (dy - cy) * (bx - ax) * cx) / xx;
							sol[1] = ((by - ay) * (dy - cy) * (cx - ax) + (bx - ax) * (dy - cy) * ay
									- (dx - cx) * (by - ay) * cy) / -xx;
							boolean flag;
							// Accepted only inside x 0 to 240 and y 50 to 370, and more than 50
							// pixels (2500 is 50 squared) from the last accepted crossing.
							if (sol[0] > 0 && sol[0] < 240 && sol[1] > 50 && sol[1] < 370) {
								flag = true;
								GameState.crossPoint = sol;
							} else
								flag = false;
							if (flag && (GameState.lastCrossPoint == null || (GameState.crossPoint[0] - GameState.lastCrossPoint[0]) * (GameState.crossPoint[0] - GameState.lastCrossPoint[0])
									+ (GameState.crossPoint[1] - GameState.lastCrossPoint[1]) * (GameState.crossPoint[1] - GameState.lastCrossPoint[1]) > 2500)) {
								GameState.lastCrossPoint = GameState.crossPoint;
								break placing;
							}
						}
						GameState.lines[i][0] = 30 + GameState.random(0, 32) * 5;
						GameState.lines[i][1] = 130 + GameState.random(0, 32) * 5;
						if (i < 2) {
							GameState.lines[i][2] = GameState.random(0, 8);
							for (; GameState.lines[i][2] == 0 || GameState.lines[i][2] == 4; GameState.lines[i][2] = GameState.random(0, 8))
								;
						} else
							GameState.lines[i][2] = i % 2 != 0 ? 4 : 0;
					}
					// After 31 misses the distance rule is dropped by forgetting the last
					// crossing.
					GameState.lastCrossPoint = null;
				}
			}
		}

		// Lays out the input button, then starts the demo in playMode 2.
		reset();
		if (GameState.playMode == 2)
			GameState.startDemo();
	}

	/**
	 * True when point 1 lies on the segment from point 2 to point 3, ends included: it must lie
	 * between them on both axes and the cross product must be zero. (5, 5) lies on (0, 0)-(10,
	 * 10); (15, 15) fails the range test.
	 */
	private static boolean collinear(int x1, int y1, int x2, int y2, int x3, int y3) {
		if ((x1 - x2) * (x3 - x1) >= 0 && (y1 - y2) * (y3 - y1) >= 0
				&& (x2 - x1) * (y3 - y1) - (x3 - x1) * (y2 - y1) == 0)
			return true;
		return false;
	}

	/**
	 * Draws the two running controls, frames 29 and 31 normally and 30 and 32 while left or right
	 * is held by key or touch.
	 */
	public static void drawButtons() {
		int rBack = 29;
		int rForward = 31;
		if (GameState.keyHeld(12) || GameState.keyHeld(4) || GameState.keyHeld(10) || GameState.keyHeld(3) || GameState.leftPressed || GameState.rightPressed) {
			if (GameState.keyHeld(10) || GameState.keyHeld(3) || GameState.leftPressed) {
				rBack = 30;
			}
			if (GameState.keyHeld(12) || GameState.keyHeld(4) || GameState.rightPressed) {
				rForward = 32;
			}
		}
		GameState.sprites[54].drawFrame(GameState.graphics, rBack, 70, 300, 0, 0, 0);
		GameState.sprites[54].drawFrame(GameState.graphics, rForward, 170, 300, 0, 0, 0);
	}

	/**
	 * Grades four categories from 0 to 3: attempts with accuracy, accuracy alone, longest combo,
	 * and the hit-quality rank from computeRatio; thresholds come from gameThresholds for the
	 * level, scaled by scoreScale.
	 */
	public static void computeScores() {
		GameState.scoreGrades = new int[4];
		int xs = GameState.hitCount + GameState.missCount;
		int mShift = 1;
		// Rows starting with 3 hold three threshold triples by speed band, at offsets 1, 4 and 7;
		// other rows use the triple at 1. Each triple holds low, middle and top in that order.
		if (GameState.gameThresholds[GameState.levelSelected][0] == 3) {
			if (GameState.screenSpeed < 33)
				mShift = 1;
			else if (GameState.screenSpeed >= 33 && GameState.screenSpeed < 66)
				mShift = 4;
			else
				mShift = 7;
		}
		int y_ = GameFlow.scaleRound(GameState.gameThresholds[GameState.levelSelected][mShift + 3 - 1], GameState.scoreScale, 50);
		int z__ = GameFlow.scaleRound(GameState.gameThresholds[GameState.levelSelected][mShift + 2 - 1], GameState.scoreScale, 50);
		int h_ = GameFlow.scaleRound(GameState.gameThresholds[GameState.levelSelected][mShift + 1 - 1], GameState.scoreScale, 50);
		// Attempts are hits plus misses. With top 30, middle 20 and low 10, 25 attempts at 80%
		// accuracy give grade 2.
		if (xs >= y_ && GameState.accuracyPercent >= 90)
			GameState.scoreGrades[0] = 3;
		else if (xs >= z__ && GameState.accuracyPercent >= 75 || xs < y_ && xs >= z__ && GameState.accuracyPercent >= 90)
			GameState.scoreGrades[0] = 2;
		else if (xs >= h_ && GameState.accuracyPercent >= 50 || xs < z__ && xs >= h_ && GameState.accuracyPercent >= 65)
			GameState.scoreGrades[0] = 1;
		else
			GameState.scoreGrades[0] = 0;
		if (GameState.accuracyPercent >= 90)
			GameState.scoreGrades[1] = 3;
		else if (GameState.accuracyPercent >= 75)
			GameState.scoreGrades[1] = 2;
		else if (GameState.accuracyPercent >= 50)
			GameState.scoreGrades[1] = 1;
		else
			GameState.scoreGrades[1] = 0;
		// Below the middle attempt threshold a top accuracy grade is capped at 2; the same cap
		// applies to the rank grade below.
		if (xs < z__ && GameState.scoreGrades[1] == 3)
			GameState.scoreGrades[1] = 2;
		// Combo grade 3 needs a combo of 10, or an unbroken combo over every hit that reaches the
		// top threshold; otherwise 5 and up give 2, 1 or less give 0, and 2 to 4 give 1.
		if ((GameState.comboResult < 10 && (GameState.comboResult != GameState.hitCount || GameState.comboResult < y_))) {
			if (GameState.comboResult >= 5)
				GameState.scoreGrades[2] = 2;
			else if (GameState.comboResult <= 1)
				GameState.scoreGrades[2] = 0;
			else if (GameState.comboResult < 5)
				GameState.scoreGrades[2] = 1;
		} else
			GameState.scoreGrades[2] = 3;
		// Rank 2 gives 3, rank 1 gives 1, and rank 0 or -1 gives 0.
		if (GameState.accuracyRank == 2)
			GameState.scoreGrades[3] = 3;
		else if (GameState.accuracyRank == 1)
			GameState.scoreGrades[3] = 1;
		else if (GameState.accuracyRank <= 0)
			GameState.scoreGrades[3] = 0;
		if (xs < z__ && GameState.scoreGrades[3] == 3)
			GameState.scoreGrades[3] = 2;
	}

	/**
	 * Linear search of node ids in column 9; an unknown id yields row 0.
	 */
	private static int findIndex(int soundIndex) {
		int rtn = 0;
		for (int j = 0; j < GameState.nodes.length; j++)
			if (GameState.nodes[j][9] == soundIndex) {
				rtn = j;
				break;
			}

		return rtn;
	}

	/**
	 * Draws the menuItems texts 40 pixels apart; on screen 63 each item also gets a background
	 * frame, 11 for the touched item while keyNavigation or touchHeld is set, else 10.
	 */
	public static void drawList(int x, int y) {
		int len = GameState.menuItems.length;
		for (int i = 0; i < len; i++) {
			int ty = y + i * 40 - 5;
			if (GameState.screen == 63) {
				// Here y itself advances by i * 40 each item, so the offsets build up: items at y
				// - 25, y + 15 and y + 95 for i = 0, 1 and 2.
				ty = y += i * 40;
				ty -= 25;
				GameState.sprites[9].setPalette(0);
				if (GameState.keyNavigation || GameState.touchHeld)
					if (GameState.touchedArea != null && GameState.touchedArea.index == i) {
						GameState.drawSprite(9, 11, x, ty + 9);
					} else {
						GameState.drawSprite(9, 10, x, ty + 9);
					}
				else
					GameState.drawSprite(9, 10, x, ty + 9);
			}
			GameState.drawText(GameState.getText(GameState.menuItems[i]), x, ty + 2, 4112);
		}

	}

	/**
	 * Little-endian 16-bit read; the high byte keeps its sign, so bytes 0x2C then 0x01 give 300
	 * and a high byte of 0xFF makes the value negative.
	 */
	static int readShort(byte b[], int n) {
		return (b[n + 1] << 8 | b[n] & 255);
	}

	/**
	 * Picks a shape from the band for the current speed (0-9, 10-19 without 17, or 20-29), never
	 * the previous one, copies its regions scaled into the map area, lays out the palette and
	 * clears every region's colour.
	 */
	public static void chooseGoal() {
		int r = -1;
		if (GameState.screenSpeed < 33)
			for (r = GameState.random(0, 10); r == GameState.lastShape; r = GameState.random(0, 10))
				;
		else if (GameState.screenSpeed < 66)
			for (r = GameState.random(0, 10) + 10; r == GameState.lastShape || r == 17; r = GameState.random(0, 10) + 10)
				;
		else
			for (r = GameState.random(0, 10) + 10 + 10; r == GameState.lastShape; r = GameState.random(0, 10) + 10 + 10)
				;
		GameState.lastShape = r;
		GameState.regions = null;
		// The last entry of a shape holds the colour count, so the regions are all entries but the
		// last.
		int cnt = Levels.shapes[GameState.lastShape].length - 1;
		GameState.regions = new int[cnt][];
		for (int i = 0; i < cnt; i++) {
			int len = Levels.shapes[GameState.lastShape][i].length;
			GameState.regions[i] = new int[len];
			for (int j = 0; j < len; j++)
				GameState.regions[i][j] = Levels.shapes[GameState.lastShape][i][j];
			// Region points are scaled into the map as x * 4 / 5 + 24 and y * 2 / 3 + 77, so (100,
			// 90) becomes (104, 137).
			int j = 0;
			for (; j < GameState.regions[i].length; j++) {
				if (j % 2 == 0)
					GameState.regions[i][j] = GameState.regions[i][j] * 4 / 5 + 24;
				else if (j % 2 == 1)
					GameState.regions[i][j] = GameState.regions[i][j] * 2 / 3 + 77;
			}

		}

		GameState.colorCount = Levels.shapes[GameState.lastShape][cnt][0];
		GameState.paletteItemWidth = GameState.sprites[56].frameWidth(4);
		GameState.paletteItemHeight = GameState.sprites[56].frameHeight(4);
		// Centres colorCount swatches with 20-pixel gaps, then shifts the row 12 right: 3 swatches
		// 30 wide start at (240 - 90 - 40) / 2 + 12 = 67.
		GameState.paletteX = (240 - GameState.colorCount * GameState.paletteItemWidth - 20 * (GameState.colorCount - 1) >> 1) + 12;
		GameState.regionColors = null;
		GameState.regionColors = new int[GameState.regions.length];
		for (int i = 0; i < GameState.regionColors.length; i++)
			GameState.regionColors[i] = -1;
		GameState.elapsedTime = 0L;
		GameState.selectedColor = -1;
	}

	/**
	 * Draws the stats table: hits over attempts, accuracy, combo and quality rank (text by
	 * accuracyRank, a dash for -1), each followed by its grade text from scoreGrades; rows appear
	 * 100 ms after startTime.
	 */
	public static void drawStats(boolean pause, int index) {
		GameState.sprites[39].drawFrame(GameState.graphics, 0, 0, 0, 0, 0, 0);
		GameState.sprites[39].drawFrame(GameState.graphics, 1, 0, 0, 0, 0, 0);
		GameState.sprites[39].drawFrame(GameState.graphics, 2, 0, 0, 0, 0, 0);
		GameState.sprites[39].drawFrame(GameState.graphics, 3, 0, 0, 0, 0, 0);
		GameState.drawText(GameState.getText(916), 120, 42, 4113);
		if (System.currentTimeMillis() - GameState.startTime >= 100L) {
			GameState.drawText(GameState.getText(549), 28, 65, 1);
			GameState.drawText((new StringBuffer()).append("").append(GameState.hitCount).append("/").append(GameState.missCount + GameState.hitCount).toString(), 149, 65, 33);
		}
		if (System.currentTimeMillis() - GameState.startTime >= 100L) {
			GameState.drawText(GameState.getText(459), 28, 86, 1);
			GameState.drawText(GameState.replaceText(GameState.getText(625), "[V]", (new StringBuffer()).append("").append(GameState.accuracyPercent).toString()), 149, 86, 33);
		}
		if (System.currentTimeMillis() - GameState.startTime >= 100L) {
			GameState.drawText(GameState.getText(550), 28, 106, 1);
			GameState.drawText((new StringBuffer()).append("").append(GameState.comboResult).toString(), 149, 106, 33);
		}
		if (System.currentTimeMillis() - GameState.startTime >= 100L) {
			GameState.drawText(GameState.getText(551), 28, 126, 1);
			if (GameState.accuracyRank == 2)
				GameState.drawText(GameState.getText(535), 149, 126, 33);
			else if (GameState.accuracyRank == 1)
				GameState.drawText(GameState.getText(47), 149, 126, 33);
			else if (GameState.accuracyRank == 0)
				GameState.drawText(GameState.getText(536), 149, 126, 33);
			else
				GameState.drawText("-", 149, 126, 33);
		}
		if (System.currentTimeMillis() - GameState.startTime >= 100L)
			GameState.drawText(GameState.getText(GameState.gradeTexts[GameState.scoreGrades[0]]), 165, 64, 1);
		if (System.currentTimeMillis() - GameState.startTime >= 100L)
			GameState.drawText(GameState.getText(GameState.gradeTexts[GameState.scoreGrades[1]]), 165, 86, 1);
		if (System.currentTimeMillis() - GameState.startTime >= 100L)
			GameState.drawText(GameState.getText(GameState.gradeTexts[GameState.scoreGrades[2]]), 165, 106, 1);
		if (System.currentTimeMillis() - GameState.startTime >= 100L)
			GameState.drawText(GameState.getText(GameState.gradeTexts[GameState.scoreGrades[3]]), 165, 126, 1);
	}

	/**
	 * Sets up the running game: the gap between runners and the pattern switch interval shrink
	 * with speed, so speed 20 gives gap 55 and interval 28 and speed 50 gives 52 and 19; the three
	 * runners start at y 170 around x 120 with one shared pattern.
	 */
	public static void setupRace() {
		if (GameState.screenSpeed < 33) {
			GameState.runnerGap = 65 - (GameState.screenSpeed >> 1);
			GameState.switchInterval = 30 - GameState.screenSpeed / 10;
		} else if (GameState.screenSpeed < 66) {
			GameState.runnerGap = 60 - (GameState.screenSpeed - 33 >> 1);
			GameState.switchInterval = 20 - (GameState.screenSpeed - 33) / 10;
		} else {
			GameState.runnerGap = 55 - (GameState.screenSpeed - 66 >> 1);
			GameState.switchInterval = 15 - (GameState.screenSpeed - 66) / 10;
		}
		int pattern = GameState.random(0, 2);
		Ball.setPattern(pattern);
		GameState.player = new Ball();
		GameState.player.init(13, 120, 170, pattern, 1);
		GameState.leftRunner = new Ball();
		GameState.leftRunner.init(13, 120 - GameState.runnerGap, 170, pattern, 3);
		GameState.rightRunner = new Ball();
		GameState.rightRunner.init(13, 120 + GameState.runnerGap, 170, pattern, 2);
		GameState.roadScroll = 0;
		GameState.crashed = false;
		GameState.elapsedTime = 0L;
	}

	/**
	 * Draws the node map: nodes with their activation frames and target overlays, the start
	 * choice, and in demo phase 0 only the part inside the scan window plus a copy of the map
	 * below mapBottom inside a drawn frame.
	 */
	public static void drawMap() {
		GameState.drawBackground();
		GameFlow.releaseScreenResourcesHelper();
		if (GameState.contentVisible) {
			GameState.drawTitle(GameState.getText(478), 40, false);
			switch (GameState.phase) {
			case 0:
			case 1:
				if (GameState.playMode == 2 && GameState.phase == 0)
					GameState.graphics.setClip(GameState.scanX, GameState.scanY, GameState.scanWidth, GameState.scanHeight);

				for (int j = 0; j < GameState.nodes.length; j++) {
					if (GameState.nodes[j][0] != 0) {
						if (GameState.nodes[j][5] == 2) {
							// Start nodes use frame 44 plus their activation state; other nodes
							// use 49 + state + variant * 5.
							GameState.drawSprite(
									47,
									GameState.nodes[j][8] + 44,
									GameState.nodes[j][2],
									GameState.nodes[j][3] - 10);
						} else {
							GameState.drawSprite(47, GameState.nodes[j][8]
									+ 49 + GameState.nodes[j][1] * 5, GameState.nodes[j][2], GameState.nodes[j][3] - 10);
						}
						// Targets add an animated overlay: 8 + variant * 2 while unlit, one higher
						// once lit.
						if (GameState.nodes[j][5] == 1)
							if (GameState.nodes[j][8] == 0) {
								GameState.drawAnimFrame(47, 8 + (GameState.nodes[j][1] << 1),
										GameState.frameCounter, GameState.nodes[j][2],
										GameState.nodes[j][3] - 10);
							} else {
								GameState.drawAnimFrame(47, 9 + (GameState.nodes[j][1] << 1),
										GameState.frameCounter, GameState.nodes[j][2],
										GameState.nodes[j][3] - 10);
							}
					}
				}

				GameState.drawStartChoice();
				if (GameState.playMode == 2 && GameState.phase == 0) {
					GameState.graphics.setClip(0, GameState.mapBottom + 15, 240, 400
							- GameState.mapBottom);
					for (int j = 0; j < GameState.nodes.length; j++) {
						if (GameState.nodes[j][0] != 0) {
							if (GameState.nodes[j][5] == 2) {
								GameState.drawSprite(47, GameState.nodes[j][8] + 44,
										GameState.nodes[j][2],
										GameState.nodes[j][3]);
							} else {
								GameState.drawSprite(47, GameState.nodes[j][8]
										+ 49 + GameState.nodes[j][1] * 5,
										GameState.nodes[j][2], GameState.nodes[j][3]);
							}
							if (GameState.nodes[j][5] == 1) {
								if (GameState.nodes[j][8] == 0) {
									GameState.drawAnimFrame(47,
											8 + (GameState.nodes[j][1] << 1),
											GameState.frameCounter, GameState.nodes[j][2],
											GameState.nodes[j][3]);
								} else {
									GameState.drawAnimFrame(47,
											9 + (GameState.nodes[j][1] << 1),
											GameState.frameCounter, GameState.nodes[j][2],
											GameState.nodes[j][3]);
								}
							}
						}
					}

					GameState.graphics.setClip(0, 0, 240, 400);
					GameState.graphics.setColor(0);

					GameState.graphics.drawLine(15, GameState.mapTop - 15, 225,
							GameState.mapTop - 15);
					GameState.graphics.drawLine(15, GameState.mapBottom + 15, 225,
							GameState.mapBottom + 15);
					GameState.graphics.drawLine(15, GameState.mapTop - 15, 15,
							GameState.mapBottom + 15);
					GameState.graphics.drawLine(225, GameState.mapTop - 15, 225,
							GameState.mapBottom + 15);
				}
				// On a loss a marker is drawn at the source node.
				if (GameState.gameResult == -1)
					GameState.drawAnimFrame(3, 7, 0L, GameState.nodes[GameState.sourceNode][2],
							GameState.nodes[GameState.sourceNode][3] - 10);
				GameState.sprites[47].setPalette(0);
				// animFrame advances during phase 1 and stops at the last frame of animation 0.
				if (GameState.phase != 0
						&& GameState.animFrame < GameState.animLength(
								GameState.sprites[47], 0) - 1)
					GameState.animFrame++;
				break;
			}
		}
		GameFlow.drawTimeWarning(-1);
	}

	/**
	 * Turns the four grades into a rank from 0 (best) to 6 and its animation frame, then saves
	 * best ranks, play counts, a 25th-play reward, medals and zone completion.
	 */
	public static void finishCount() {
		int weighted = 0;
		int threes = 0;
		int zeros = 0;
		int twos = 0;
		int ones = 0;
		for (int i = 0; i < GameState.scoreGrades.length; i++) {
			// When hidesAccuracy is true the fourth grade is counted as a 1 whatever it is; the
			// weighted sum still uses the actual grade.
			if (GameState.hidesAccuracy() && i == 3) {
				if (GameState.scoreGrades[i] == 3)
					ones++;
				else if (GameState.scoreGrades[i] == 2)
					ones++;
				else if (GameState.scoreGrades[i] == 1)
					ones++;
				else if (GameState.scoreGrades[i] == 0)
					ones++;
			} else if (GameState.scoreGrades[i] == 3)
				threes++;
			else if (GameState.scoreGrades[i] == 2)
				twos++;
			else if (GameState.scoreGrades[i] == 1)
				ones++;
			else if (GameState.scoreGrades[i] == 0)
				zeros++;
			weighted += GameState.scoreGrades[i] * GameState.gradeWeights[i];
		}

		// Weighted sum in 8-bit fixed point divided by 5: below 128 gives value 0, below 384 gives
		// 1, below 640 gives 2, below 896 gives 3, and 896 or more gives 1. A weighted sum of 9
		// gives 9 * 256 / 5 = 460, value 2.
		int mp = (weighted << 8) / 5;
		int value = 0;
		if (mp < 128)
			value = 0;
		else if (mp - 256 >= 128) {
			if (mp - 512 < 128)
				value = 2;
			else if (mp - 768 < 128)
				value = 3;
			else
				value = 1;
		} else
			value = 1;
		// Rank ladder: four 3s give 0 and value 3 gives 1; value 2 or three 2s give 1 or 2 by the
		// counts of 3s and 0s; value 1 or three 1s give 4 with any 0, 2 with two 2s, else 3; value
		// 0 gives 5 with exactly two 0s, else 6.
		if (threes == 4)
			GameState.rank = 0;
		else if (value == 3)
			GameState.rank = 1;
		else if (value != 2 && twos < 3) {
			if (value != 1 && ones < 3) {
				if (value == 0) {
					if (zeros == 2)
						GameState.rank = 5;
					else
						GameState.rank = 6;
				}
			} else if (zeros > 0)
				GameState.rank = 4;
			else if (twos >= 2)
				GameState.rank = 2;
			else
				GameState.rank = 3;
		} else if (threes > 0) {
			if (threes == 1 && zeros == 0 || threes > 1)
				GameState.rank = 1;
			else
				GameState.rank = 2;
		} else
			GameState.rank = 2;

		// Rank 0 needs four 3s and ranks 0 and 1 need at least one 3; rankFrame then picks 13, 11,
		// 9, 7, 5 or 3 for ranks 0-1 through 6.
		if (GameState.rank == 0 && threes < 4)
			GameState.rank = 1;
		if ((GameState.rank == 1 || GameState.rank == 0) && threes == 0)
			GameState.rank = 2;
		if (GameState.rank == 1 || GameState.rank == 0)
			GameState.rankFrame = 13;
		if (GameState.rank == 2)
			GameState.rankFrame = 11;
		if (GameState.rank == 3)
			GameState.rankFrame = 9;
		if (GameState.rank == 4)
			GameState.rankFrame = 7;
		if (GameState.rank == 5)
			GameState.rankFrame = 5;
		if (GameState.rank == 6)
			GameState.rankFrame = 3;

		// playMode 4 saves nothing.
		if (GameState.playMode == 4)
			return;

		int zoneIndex = GameState.zoneSaveIndex();
		int slot = GameState.saveIndexOf(GameState.levelSelected);
		// A lower rank is better, so the stored rank per slot and difficulty only ever decreases;
		// playMode 1 does not store it.
		if (GameState.playMode != 1 && GameState.saveData[1051 + (slot * 3 + GameState.difficulty)] > GameState.rank)
			GameState.saveData[1051 + (slot * 3 + GameState.difficulty)] = (byte) GameState.rank;
		if (GameState.playMode == 2)
			GameState.saveDemoRun();

		// Play counts are 4-byte values, one per slot and one per zone.
		int plays = GameState.readSaveInt(GameState.saveData, 1189 + (slot << 2));
		byte rewarded = GameState.readSaveByte(GameState.saveData, slot + 1414);
		GameState.writeSaveInt(GameState.saveData, 1189 + (slot << 2), plays + 1);
		int zonePlays = GameState.readSaveInt(GameState.saveData, 1357 + (zoneIndex << 2));
		GameState.writeSaveInt(GameState.saveData, 1357 + (zoneIndex << 2), zonePlays + 1);
		GameState.saveStats();
		GameState.saveProgress();
		// On the 25th play, once per slot as marked by byte 1414 + slot, the values at 563, 565
		// and 566 are copied into the slot's records.
		if (plays + 1 == 25 && rewarded == 0) {
			GameState.writeSaveShort(GameState.saveData, 1456 + (slot << 1), GameState.readSaveShort(GameState.saveData, 563));
			GameState.writeSaveByte(GameState.saveData, slot + 1540, GameState.readSaveByte(GameState.saveData, 565));
			GameState.writeSaveByte(GameState.saveData, slot + 1582, GameState.readSaveByte(GameState.saveData, 566));
			GameState.writeSaveByte(GameState.saveData, slot + 1414, (byte) 1);
		}
		// Rank 0 or 1 in playModes 0 and 2 awards the medal for this difficulty if not held, and
		// marks the zone complete the first time zoneCompleted reports it.
		if (GameState.rank <= 1 && (GameState.playMode == 0 || GameState.playMode == 2)) {
			int mI = GameState.playMode != 2 ? GameState.levelSelected : 36 + GameState.gameSlot;
			if (GameState.readSaveByte(GameState.saveData, 421 + mI * 3 + GameState.difficulty) == 0 && GameState.medals[mI][GameState.difficulty] == 0) {
				GameState.medals[mI][GameState.difficulty] = 1;
				GameState.writeSaveByte(GameState.saveData, 421 + mI * 3 + GameState.difficulty, GameState.medals[mI][GameState.difficulty]);
				if (!GameState.medalEarned)
					GameState.medalEarned = true;
			}
			if (GameState.readSaveByte(GameState.saveData, 1407) == 0)
				GameState.writeSaveByte(GameState.saveData, 1407, (byte) 1);
			if (GameState.readSaveByte(GameState.saveData, 547 + GameState.selectedWorld) == 0 && GameState.zoneCompleted(GameState.selectedWorld)) {
				GameState.showNewWorld = true;
				GameState.newWorldIndex = GameState.selectedWorld;
				GameState.writeSaveByte(GameState.saveData, 547 + GameState.selectedWorld, (byte) 1);
			}
		}
		// On level 8 with a best stop time from 1 to 100, unlockAchievement is called while
		// achievements[32] is still 0.
		if (GameState.levelSelected == 8 && GameState.achievements[32] == 0 && GameState.bestStopTime > 0 && GameState.bestStopTime <= 100)
			GameState.unlockAchievement();
		GameState.exitGame(true);
	}

	/**
	 * Sets up a card round from levelData[l]: entry 0 is the row count minus 1, then rows of 7
	 * values, then the hand. It may mirror the values, lays out the pile and hand, and reads the
	 * required slots from the last row.
	 */
	public static void startLevel(int l) {
		// The same level twice in a row is shifted, up by random(1, 6) below maxLevel and
		// otherwise down by random(1, 10).
		if (GameState.lastCardLevel == l)
			if (l < GameState.maxLevel)
				l += GameState.random(1, 6);
			else
				l -= GameState.random(1, 10);
		GameState.lastCardLevel = l;
		int retvals[] = GameState.levelData[l];
		GameState.cardRows = new int[GameState.cardRowCount = retvals[0] + 1][7];
		GameState.requiredSlots = new int[3];
		GameState.placedValues = new int[3];
		// The hand is whatever follows the rows: length - 1 - rows * 7 cards.
		GameState.handCards = new int[(retvals.length - 1) - GameState.cardRowCount * 7];
		GameState.handUsed = new int[GameState.handCards.length];
		for (int i = 0; i < GameState.cardRowCount; i++)
			for (int j = 0; j < 7; j++)
				GameState.cardRows[i][j] = retvals[1 + j + i * 7];

		for (int i = 0; i < GameState.handCards.length; i++)
			GameState.handCards[i] = retvals[1 + 7 * GameState.cardRowCount + i];

		// When r is above 50, every value from 0 to 4 is mirrored to 4 - value, so 1 becomes 3; -1
		// and values of 5 or more stay.
		int r = GameState.random(0, 100);
		if (r > 50) {
			for (int i = 0; i < GameState.cardRowCount; i++)
				for (int j = 0; j < 7; j++)
					if (GameState.cardRows[i][j] != -1 && GameState.cardRows[i][j] < 5)
						GameState.cardRows[i][j] = 4 - GameState.cardRows[i][j];

			for (int i = 0; i < GameState.handCards.length; i++)
				if (GameState.handCards[i] != -1 && GameState.handCards[i] < 5)
					GameState.handCards[i] = 4 - GameState.handCards[i];

		}
		// The pile is centred for cardRowCount columns 40 pixels wide.
		if (l < 66)
			GameState.pileX = 90 + (120 - 40 * GameState.cardRowCount >> 1);
		else
			GameState.pileX = 50 + (180 - 40 * GameState.cardRowCount >> 1);
		// Hand spacing and height depend on the hand size: 4, 5, or any other count.
		if (GameState.handCards.length == 4) {
			GameState.cardsX = 50;
			GameState.cardsGap = 100;
			GameState.cardsY = 210;
			GameState.cardsHeight = 60;
		} else if (GameState.handCards.length == 5) {
			GameState.cardsX = 17;
			GameState.cardsGap = 80;
			GameState.cardsY = 235;
			GameState.cardsHeight = 60;
		} else {
			GameState.cardsX = 17;
			GameState.cardsGap = 80;
			GameState.cardsY = 250;
			GameState.cardsHeight = 70;
		}
		GameState.requiredCount = 0;
		GameState.placedCount = 0;
		// Columns 4 to 6 of the last row are the slots to fill; -1 marks an unused slot, so
		// requiredCount is how many cards the player must place.
		for (int i = 0; i < 3; i++) {
			GameState.requiredSlots[i] = GameState.cardRows[GameState.cardRowCount - 1][i + 4];
			GameState.placedValues[i] = -1;
			if (GameState.requiredSlots[i] != -1)
				GameState.requiredCount++;
		}

		for (int i = 0; i < GameState.handUsed.length; i++)
			GameState.handUsed[i] = -1;

		GameState.phase = 1;
		GameState.layoutCardButtons();
	}

	/**
	 * Per-frame update of the pad-memory round. Phase 2 waits on timer 1, phase 0 plays the
	 * sequence one pad per expiry of timer 0, phase 3 waits again, and phase 1 takes the player's
	 * repeat; a wrong pad loses and the full sequence wins.
	 */
	public static void updateMemory() {
		if (GameState.layoutDirty)
			GameState.layoutPads();
		if (GameState.needsInit) {
			GameFlow.updateSpeed();
			loadPuzzle(GameState.screenSpeed);
			GameState.needsInit = false;
		}
		GameState.updateTimer();
		int i_5 = GameState.readSelectKey();
		if (GameState.phase == 2) {
			if (GameState.timerExpired(1))
				GameState.phase = 0;
		} else if (GameState.phase == 3) {
			if (GameState.timerExpired(1)) {
				GameState.phase = 1;
				GameState.elapsedTime = 0L;
			}
		} else if (GameState.phase == 0) {
			if (GameState.timerExpired(0))
				if (GameState.sequencePos >= GameState.sequence.length) {
					// Playback done: the player starts again from the first pad after a wait of
					// 600 on timer 1.
					GameState.phase = 3;
					GameState.sequencePos = 0;
					GameState.setTimer(1, 600);
				} else {
					selectTile(GameState.sequence[GameState.sequencePos]);
					GameState.sequencePos++;
					GameState.setTimer(0, GameState.playInterval);
				}
			// Taps during playback are discarded.
			if (GameState.touchedArea != null && GameState.touchedArea.index < 201)
				GameState.touchedArea = null;
		} else if (GameState.phase == 1) {
			GameFlow.updateElapsed();
			if (GameState.gameResult != 0)
				GameState.changeState(9);
			else if (i_5 != -1 || GameState.touchedArea != null && GameState.touchedArea.index < 201
					&& GameState.pointerUp) {
				int index = -1;
				if (GameState.touchedArea != null) {
					index = GameState.touchedArea.index;
					GameState.touchedArea = null;
				}
				if (index != -1) {
					selectTile(index);
					// Each correct pad advances sequencePos; any other pad ends the round lost.
					if (index == GameState.sequence[GameState.sequencePos]) {
						GameState.sequencePos++;
						if (GameState.sequencePos >= GameState.sequence.length)
							GameState.gameResult = 1;
					} else {
						GameState.gameResult = -1;
					}
				}
			}
		}
		// Pads whose press animation (animId equal to their index) has finished return to their
		// idle frame.
		for (int i = 0; i < 6; i++)
			if (GameState.pads[i].animId == i && GameState.pads[i].isAnimationDone())
				GameState.pads[i].showFrame(46, 13 + i);

		if (GameFlow.isTimeUp())
			GameState.changeState(10);
	}

	/**
	 * True when point (x_, y_) lies inside or on the box spanned by the two corners given in any
	 * order: (5, 5) is inside the box of (10, 0) and (0, 10).
	 */
	private static boolean overlapsRect(int x_, int y_, int x1, int y1, int x2, int y2) {
		int ww = 0;
		int hh = 0;
		if (x1 < x2) {
			ww = x2 - x1;
		} else {
			ww = x1 - x2;
			x1 = x2;
		}
		if (y1 < y2) {
			hh = y2 - y1;
		} else {
			hh = y1 - y2;
			y1 = y2;
		}
		return contains(x_, y_, x1, y1, ww, hh);
	}

	/**
	 * One 45 by 30 button per level slot, five per row from x 8 at y 55, the next five on a row at
	 * y 85 again from x 8. Ids run 1 to 9, then 0, then from 1 again.
	 */
	public static void layoutStageButtons() {
		GameState.layoutDirty = false;
		if (GameState.contentVisible)
			GameState.freeResource(0, 45);
		int buttonId = 1;
		for (int i = 0; i < Levels.slots.length; i++) {
			if (buttonId == 10)
				buttonId = 0;
			int levelX = 8 + i * 45;
			int levelY = 235;
			if (i > 4) {
				levelY += 30;
				levelX -= 225;
			}
			GameState.addButton(levelX, levelY - 180, 45, 30, buttonId++);
		}

		GameState.setSoftkeys(25, -1);
	}

}
