package com.dralavia.plumbernew;

/**
 * A constructed hint: a solution cell set to its rotation and frozen.
 */
public class Hint {
	private int row;
	private int col;
	private int rotation;

	public Hint(int row, int col, int rotation) {
		this.row = row;
		this.col = col;
		this.rotation = rotation;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public int getRotation() {
		return rotation;
	}
}
