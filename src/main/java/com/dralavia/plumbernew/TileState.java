package com.dralavia.plumbernew;

/**
 * One piece of a level's solution: a cell and the rotation it must have.
 */
public class TileState {
	private int row;
	private int column;
	private int rotation;

	public TileState(int row, int column, int rotation) {
		this.row = row;
		this.column = column;
		this.rotation = rotation;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public int getRotation() {
		return rotation;
	}
}
