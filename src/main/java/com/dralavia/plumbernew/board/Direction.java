package com.dralavia.plumbernew.board;

/**
 * The four sides of a tile in clockwise order, so one quarter turn clockwise is the next entry.
 */
public enum Direction {
	UP(-1, 0),
	RIGHT(0, 1),
	DOWN(1, 0),
	LEFT(0, -1);

	public final int rowStep;
	public final int columnStep;

	Direction(int rowStep, int columnStep) {
		this.rowStep = rowStep;
		this.columnStep = columnStep;
	}

	public Direction turn(int quarterTurns) {
		return values()[(ordinal() + quarterTurns) % 4];
	}

	public Direction opposite() {
		return turn(2);
	}
}
