package com.dralavia.plumbernew.board;

/**
 * EMPTY tiles are hidden: empty cells, and after a remove hint every tile off the solution.
 */
public enum TileOccupancy {
	EMPTY,
	OCCUPIED
}
