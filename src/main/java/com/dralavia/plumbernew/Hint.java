package com.dralavia.plumbernew;

/**
 * A constructed hint: a solution cell set to its rotation and frozen.
 */
public class Hint extends TileState {

	public Hint(int row, int col, int rotation) {
		super(row, col, rotation);
	}

	public int getCol() {
		return getColumn();
	}
}
