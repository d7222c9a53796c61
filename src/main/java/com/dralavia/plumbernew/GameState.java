/*
 * Static mutable fields shared process-wide; any class can read or overwrite them.
 */
package com.dralavia.plumbernew;

public class GameState {
	
	public static int selectedLevel = -1;
	public static boolean enabled = false;
	public static int levelsWithoutAd = 0;

}
