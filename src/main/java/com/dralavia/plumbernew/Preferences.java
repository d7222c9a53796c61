package com.dralavia.plumbernew;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's preferences: the sound switch and the highest level reached.
 */
public class Preferences {
	private static final String SOUND_PREF = "plumber.pipework.water.SOUND_ON";
	private static final String HIGHEST_LEVEL_PREF = "plumber.pipework.water.HIGHEST_LEVEL";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences("plumber.pipework.water.preferences", Context.MODE_PRIVATE);
	}

	public static boolean isSoundOn(Context context) {
		return get(context).getBoolean(SOUND_PREF, true);
	}

	public static void setSoundOn(Context context, boolean soundOn) {
		get(context).edit().putBoolean(SOUND_PREF, soundOn).apply();
	}

	public static void saveHighestLevel(Context context, int level) {
		get(context).edit().putInt(HIGHEST_LEVEL_PREF, level).apply();
	}

	/**
	 * Level 1 until a level is solved.
	 */
	public static int getHighestLevel(Context context) {
		return get(context).getInt(HIGHEST_LEVEL_PREF, 1);
	}
}
