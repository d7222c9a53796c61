/*
 * Checks the board model directly, with no screen. Grids are int codes: the tens digit picks the
 * kind (1 to 4 pipes, 5 the valve, 6 the end tube) and the units digit picks its rotation. A
 * TileState list gives each piece's solution rotation. updatePath on a cell either turns it or, on
 * the valve, traces the water and returns a PathStatus. After PATH_FOUND, getPathTiles lists the
 * traced tiles in flow order, each with its travel direction and a flipped flag. The shipped
 * levels come from the app's level files.
 */
package com.dralavia.plumbernew;

import android.content.Context;

import com.dralavia.plumbernew.board.PathStatus;
import com.dralavia.plumbernew.board.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {
    /**
     * Side letters in index order 0 to 3. ROW_STEP and COLUMN_STEP use the same order, so index i
     * names both a letter and the neighbour offset on that side.
     */
    private static final String SIDES = "URDL";
    /**
     * Open side pairs for kinds 1 to 4 (rows) at rotations 0 to 3 (columns), with a space between
     * the two channels of a kind that has two. A pair matches in either order: kind 2 at rotation
     * 1 gives "LU", which joins left and up.
     */
    private static final String[][] CHANNELS = {
            {"UD", "RL", "UD", "RL"},
            {"LD", "LU", "UR", "RD"},
            {"UD RL", "UD RL", "UD RL", "UD RL"},
            {"UR DL", "RD LU", "UR DL", "RD LU"},
    };
    private static final int[] ROW_STEP = {-1, 0, 1, 0};
    private static final int[] COLUMN_STEP = {0, 1, 0, -1};

    /** Water through each tile kind: it passes exactly the channels of the kind at its rotation. */
    @Test
    public void waterPassesEachKindThroughItsOpeningsAtEachRotation() {
        // Tries every kind, rotation and ordered pair of distinct sides on a fresh 3x3 board. The
        // pipe is in the centre, the valve on the in side and the end tube on the out side.
        for (int kind = 1; kind <= 4; kind++) {
            for (int r = 0; r < 4; r++) {
                for (int in = 0; in < 4; in++) {
                    for (int out = 0; out < 4; out++) {
                        if (in == out) continue;
                        int[][] grid = new int[3][3];
                        grid[1][1] = kind * 10 + r;
                        // For a valve or end code, the units digit is the side of the centre the
                        // tile sits on, so in = 3 puts 53 at (1,0).
                        grid[1 + ROW_STEP[in]][1 + COLUMN_STEP[in]] = 50 + in;
                        grid[1 + ROW_STEP[out]][1 + COLUMN_STEP[out]] = 60 + out;
                        GameBoard board = new GameBoard(grid, new ArrayList<TileState>(), 3, 3);
                        String channels = CHANNELS[kind - 1][r];
                        char a = SIDES.charAt(in), b = SIDES.charAt(out);
                        // Worked case: kind 2, r = 1, in = 3, out = 0 gives "LU", so water from
                        // (1,0) through the centre to the end at (0,1) must be found.
                        boolean open = channels.contains("" + a + b) || channels.contains("" + b + a);
                        String cell = kind + "/" + r + " " + a + b;
                        assertEquals(cell, open ? PathStatus.PATH_FOUND : PathStatus.NO_PATH_FOUND,
                                board.updatePath(1 + ROW_STEP[in], 1 + COLUMN_STEP[in]));
                        if (open) {
                            // Path index 0 is the valve and index 1 the centre. The centre's
                            // direction is the way the water travels, opposite the in side, so in
                            // = 3 (L) expects SIDES[1], 'R'.
                            assertEquals(cell, SIDES.charAt((in + 2) % 4), board.getPathTiles().get(1).direction.name().charAt(0));
                            assertTrue(cell, board.getTile(1, 1).connected);
                        }
                    }
                }
            }
        }
    }

    /** A cross passed twice: the path holds it twice, with both directions, the second pass flipped. */
    @Test
    public void crossIsPassedTwiceWithTheSecondPassFlipped() {
        GameBoard board = crossBoard();
        assertEquals(PathStatus.PATH_FOUND, board.updatePath(1, 0));
        StringBuilder path = new StringBuilder();
        for (Tile t : board.getPathTiles()) {
            path.append(t.row + "" + t.column + t.direction + (t.flipped ? "f " : " "));
        }
        // Trace: the valve at (1,0) pours right through the cross at (1,1). Elbow 21 turns up to
        // (0,2), elbow 20 turns left to (0,1), and elbow 23 turns down into the cross from above.
        // That second, vertical pass is the flipped one, and the water ends in the tube at (2,1).
        assertEquals("10RIGHT 11RIGHT 12RIGHT 02UP 01LEFT 11DOWNf 21DOWN ", path.toString());
    }

    /** Taps: turnable ROTATED; end tube, empty, frozen CANNOT_ROTATE; valve NO_PATH_FOUND on a broken path. */
    @Test
    public void tapsReturnTheirStatus() {
        GameBoard board = crossBoard();
        // (1,2) goes from rotation 1 to 2, which breaks the path, so the valve tap that follows
        // finds nothing.
        assertEquals(PathStatus.ROTATED, board.updatePath(1, 2));
        assertEquals(2, board.getTile(1, 2).getRotation());
        assertEquals(PathStatus.NO_PATH_FOUND, board.updatePath(1, 0));
        // The end tube at (2,1) and the empty 0 cell at (0,0) cannot turn.
        assertEquals(PathStatus.CANNOT_ROTATE, board.updatePath(2, 1));
        assertEquals(PathStatus.CANNOT_ROTATE, board.updatePath(0, 0));
        // A valve above an end tube. With the coding used in the loop above, 60 opens downward,
        // away from the valve, so there is no path even though the two touch.
        int[][] endFacingAway = {{50}, {60}};
        assertEquals(PathStatus.NO_PATH_FOUND, new GameBoard(endFacingAway, new ArrayList<TileState>(), 2, 1).updatePath(0, 0));
        // Construct hints put (1,2) back to its solution rotation 1 and freeze it. The next tap
        // cannot turn it, and the path is whole again.
        board.getHintsToConstruct();
        assertEquals(PathStatus.CANNOT_ROTATE, board.updatePath(1, 2));
        assertEquals(1, board.getTile(1, 2).getRotation());
        assertEquals(PathStatus.PATH_FOUND, board.updatePath(1, 0));
    }

    /** Every shipped level is solved by its own pieces in path order; a missing level file does not load. */
    @Test
    public void shippedLevelsAreSolvedByTheirPieces() {
        Context context = RuntimeEnvironment.getApplication();
        for (int n = 1; n <= 3; n++) {
            LevelLoader loader = new LevelLoader(context, "levels/classic/" + n + ".txt");
            assertTrue(loader.load());
            Level level = loader.createLevel();
            assertTrue(level.getTimeLimit() > 0);
            GameBoard board = new GameBoard(level.getGrid(), level.getPieces(), level.getRows(), level.getColumns());
            StringBuilder pieces = new StringBuilder();
            for (TileState p : level.getPieces()) {
                // Each piece is tapped at most four times, one full turn, until it shows its
                // listed rotation. The assert after the loop catches a piece that never gets
                // there.
                for (int i = 0; i < 4 && board.getTile(p.getRow(), p.getColumn()).getRotation() != p.getRotation(); i++) {
                    board.updatePath(p.getRow(), p.getColumn());
                }
                assertEquals(p.getRotation(), board.getTile(p.getRow(), p.getColumn()).getRotation());
                pieces.append(p.getRow() + "," + p.getColumn() + " ");
            }
            // The first listed piece is the valve. The path it traces must visit the pieces in
            // exactly their listed order.
            TileState valve = level.getPieces().get(0);
            assertEquals(PathStatus.PATH_FOUND, board.updatePath(valve.getRow(), valve.getColumn()));
            StringBuilder path = new StringBuilder();
            for (Tile t : board.getPathTiles()) {
                path.append(t.row + "," + t.column + " ");
            }
            assertEquals(pieces.toString(), path.toString());
        }
        // Level 0 has no file, so load reports false.
        assertFalse(new LevelLoader(context, "levels/classic/0.txt").load());
    }

    /**
     * A board whose path crosses the centre cross twice. Each TileState matches its cell's units
     * digit, so the board starts in its solved state.
     */
    private static GameBoard crossBoard() {
        int[][] grid = {{0, 23, 20}, {53, 30, 21}, {0, 62, 0}};
        return new GameBoard(grid, new ArrayList<TileState>(Arrays.asList(new TileState(1, 0, 3),
                new TileState(1, 1, 0), new TileState(1, 2, 1), new TileState(0, 2, 0),
                new TileState(0, 1, 3), new TileState(2, 1, 2))), 3, 3);
    }
}
