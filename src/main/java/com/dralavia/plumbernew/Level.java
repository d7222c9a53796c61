package com.dralavia.plumbernew;

import java.util.ArrayList;

/**
 * A level as read from its file: the grid of cell codes, its solution and its time limit in
 * seconds.
 */
public class Level {
	private int rows;
	private int columns;
	private int[][] grid;
	private ArrayList<TileState> pieces;
	private int timeLimit;

	public Level(int rows, int columns, int[][] grid, ArrayList<TileState> pieces, int timeLimit) {
		this.rows = rows;
		this.columns = columns;
		this.grid = grid;
		this.pieces = pieces;
		this.timeLimit = timeLimit;
	}

	public int getRows() {
		return rows;
	}

	public int getColumns() {
		return columns;
	}

	public int[][] getGrid() {
		return grid;
	}

	public ArrayList<TileState> getPieces() {
		return pieces;
	}

	public int getTimeLimit() {
		return timeLimit;
	}
}
