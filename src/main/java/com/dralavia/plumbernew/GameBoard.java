package com.dralavia.plumbernew;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralavia.plumbernew.board.Direction;
import com.dralavia.plumbernew.board.PathStatus;
import com.dralavia.plumbernew.board.Tile;
import com.dralavia.plumbernew.board.TileOccupancy;
import com.dralavia.plumbernew.board.TileType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The puzzle board: tiles built from the level's cell codes (tens digit the pipe index, units
 * digit the rotation), the level's solution, the water path from the valve, and the hints with
 * the saved progress of an unsolved level.
 */
public class GameBoard {
	private static final String PREFS_NAME = "plumber.pipework.water.preferences";
	private static final String ELAPSED_PREF = "plumber.pipework.water.GameBoard.ELAPSED";
	private static final String HINT_REMOVED_PREF = "plumber.pipework.water.GameBoard.HINT_REMOVED";
	private static final String HINTS_PREF = "plumber.pipework.water.GameBoard.HINTS";
	/**
	 * Solution tiles set and frozen by one construct hint.
	 */
	private static final int HINTS_PER_USE = 3;

	private Tile[][] grid;
	private ArrayList<Tile> tiles = new ArrayList<Tile>();
	private ArrayList<TileState> solution;
	private boolean[][] frozen;
	private int rows;
	private int columns;
	private ArrayList<Tile> pathTiles = new ArrayList<Tile>();
	private ArrayList<Hint> constructedHints = new ArrayList<Hint>();
	private boolean hintRemoved = false;
	private int savedElapsed = 0;

	public GameBoard(int[][] grid, ArrayList<TileState> pieces, int rows, int columns) {
		this.rows = rows;
		this.columns = columns;
		solution = pieces;
		frozen = new boolean[rows][columns];
		this.grid = new Tile[rows][columns];
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < columns; j++) {
				this.grid[i][j] = new Tile(i, j, TileType.values()[grid[i][j] / 10], grid[i][j] % 10);
				tiles.add(this.grid[i][j]);
			}
		}
	}

	public Tile getTile(int row, int column) {
		return grid[row][column];
	}

	public ArrayList<Tile> getTiles() {
		return tiles;
	}

	public ArrayList<TileState> getSolution() {
		return solution;
	}

	/**
	 * The path of the last PATH_FOUND, from the valve to the end tube. A tile the water passes
	 * twice stands in it twice.
	 */
	public ArrayList<Tile> getPathTiles() {
		return pathTiles;
	}

	public boolean isFrozen(int row, int column) {
		return frozen[row][column];
	}

	public void unfreeze(int row, int column) {
		frozen[row][column] = false;
	}

	/**
	 * A tap on the valve turns the water on, frozen or not. Any other pipe that is not frozen
	 * turns one quarter clockwise. End tubes, empty cells and frozen pipes stay as they are.
	 */
	public PathStatus updatePath(int row, int column) {
		Tile tile = grid[row][column];
		if (tile.type == TileType.VALVE) {
			return findPath(tile) ? PathStatus.PATH_FOUND : PathStatus.NO_PATH_FOUND;
		}
		if (frozen[row][column] || tile.type == TileType.END_TUBE || tile.type == TileType.EMPTY_TUBE) {
			return PathStatus.CANNOT_ROTATE;
		}
		tile.setRotation(tile.getRotation() + 1);
		return PathStatus.ROTATED;
	}

	/**
	 * Follows the water from the valve's opening through connected openings. It is found when it
	 * runs into the end tube's opening; it is lost at the edge, at a side with no opening, or in a
	 * loop, which is a path longer than two passes through every cell.
	 */
	private boolean findPath(Tile valve) {
		for (Tile tile : tiles) {
			tile.connected = false;
		}
		ArrayList<Tile> path = new ArrayList<Tile>();
		Direction moving = valve.getOpening();
		Tile current = valve;
		path.add(passOf(valve, moving, path));
		while (path.size() <= 2 * rows * columns) {
			int row = current.row + moving.rowStep;
			int column = current.column + moving.columnStep;
			if (row < 0 || row >= rows || column < 0 || column >= columns) {
				return false;
			}
			current = grid[row][column];
			if (current.type == TileType.END_TUBE && current.getOpening() == moving.opposite()) {
				path.add(passOf(current, moving, path));
				for (Tile pass : path) {
					grid[pass.row][pass.column].connected = true;
				}
				pathTiles = path;
				return true;
			}
			Direction exit = current.getExit(moving);
			if (exit == null) {
				return false;
			}
			path.add(passOf(current, moving, path));
			moving = exit;
		}
		return false;
	}

	private Tile passOf(Tile tile, Direction moving, ArrayList<Tile> path) {
		Tile pass = new Tile(tile.row, tile.column, tile.type, tile.getRotation());
		pass.direction = moving;
		pass.connected = true;
		for (Tile earlier : path) {
			if (earlier.row == tile.row && earlier.column == tile.column) {
				pass.flipped = true;
			}
		}
		return pass;
	}

	public boolean canConstructHint() {
		for (TileState piece : solution) {
			if (!frozen[piece.getRow()][piece.getColumn()]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the next solution tiles that are not frozen yet to their solution rotation and freezes
	 * them, in the solution's order from the valve.
	 */
	public Hint[] getHintsToConstruct() {
		ArrayList<Hint> hints = new ArrayList<Hint>();
		for (TileState piece : solution) {
			if (hints.size() < HINTS_PER_USE && !frozen[piece.getRow()][piece.getColumn()]) {
				Hint hint = new Hint(piece.getRow(), piece.getColumn(), piece.getRotation());
				applyHint(hint);
				hints.add(hint);
			}
		}
		constructedHints.addAll(hints);
		return hints.toArray(new Hint[hints.size()]);
	}

	private void applyHint(Hint hint) {
		grid[hint.getRow()][hint.getCol()].setRotation(hint.getRotation());
		frozen[hint.getRow()][hint.getCol()] = true;
	}

	public boolean isHintRemoved() {
		return hintRemoved;
	}

	/**
	 * Every tile that is not part of the solution becomes EMPTY.
	 */
	public void applyRemoveHint() {
		hintRemoved = true;
		for (Tile tile : tiles) {
			boolean inSolution = false;
			for (TileState piece : solution) {
				if (piece.getRow() == tile.row && piece.getColumn() == tile.column) {
					inSolution = true;
				}
			}
			if (!inSolution) {
				tile.setOccupancy(TileOccupancy.EMPTY);
			}
		}
	}

	public boolean hasSavedHints() {
		return !constructedHints.isEmpty();
	}

	public Hint[] getSavedHints() {
		return constructedHints.toArray(new Hint[constructedHints.size()]);
	}

	public int getSavedElapsed() {
		return savedElapsed;
	}

	/**
	 * One unsolved level is kept at a time: only the level a player has reached is still
	 * unsolved.
	 */
	public void saveProgress(Context context, int elapsedSeconds) {
		preferences(context).edit().putInt(ELAPSED_PREF, elapsedSeconds)
				.putBoolean(HINT_REMOVED_PREF, hintRemoved)
				.putString(HINTS_PREF, new Gson().toJson(getSavedHints())).apply();
	}

	/**
	 * Reads the saved progress and puts the hinted rotations and freezes back on the board.
	 */
	public void loadProgress(Context context) {
		SharedPreferences prefs = preferences(context);
		savedElapsed = prefs.getInt(ELAPSED_PREF, 0);
		hintRemoved = prefs.getBoolean(HINT_REMOVED_PREF, false);
		Hint[] hints = new Gson().fromJson(prefs.getString(HINTS_PREF, "[]"), Hint[].class);
		constructedHints = new ArrayList<Hint>(Arrays.asList(hints));
		for (Hint hint : hints) {
			applyHint(hint);
		}
	}

	public void clearProgress(Context context) {
		preferences(context).edit().remove(ELAPSED_PREF).remove(HINT_REMOVED_PREF).remove(HINTS_PREF).apply();
	}

	private SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
