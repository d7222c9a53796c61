package com.dralavia.plumbernew.board;

/**
 * Tile kinds in the order of their pipe index: TUBE is 1 and END_TUBE is 6. EMPTY_TUBE is an
 * empty cell, index 0.
 */
public enum TileType {
	EMPTY_TUBE,
	TUBE,
	ANGLE,
	DOUBLE_TUBE,
	DOUBLE_ANGLE,
	VALVE,
	END_TUBE
}
