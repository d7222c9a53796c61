package com.dralavia.plumbernew.board;

/**
 * What a tap on a tile did.
 */
public enum PathStatus {
	CANNOT_ROTATE,
	ROTATED,
	PATH_FOUND,
	NO_PATH_FOUND
}
