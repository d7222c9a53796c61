/*
 * Keeps the player's level progress, daily level progress and point total in memory and mirrors
 * them into SharedPreferences, with the state arrays stored as Gson JSON. A single instance is
 * created on the first getInstance call and loads everything in its constructor. Each setter
 * updates the in-memory array or total and then saves it. Level results are stored as POINTS1 to
 * POINTS3, and their enum order decides whether a new result replaces an old one.
 */
package com.dralavia.plumbernew;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class ProgressManager {
	
	/**
	 * setLevelPoints compares ordinals, so LOCKED and POINTS1 to POINTS3 must stay in this order;
	 * UNLOCKED sits above them and is handled as a special case there.
	 */
	public enum LevelState {
		LOCKED,
		POINTS1,
		POINTS2,
		POINTS3,
		UNLOCKED,
		ALL_LEVELS_COMPLETED
	}
	
	private static final String LEVELS_STATES_PREF = "plumber.pipework.water.LEVELS_STATES_PREF";
	private static final String POINTS_PREF = "plumber.pipework.water.POINTS_PREF";
	private static final String DAILY_LEVELS_STATES_PREF = "plumber.pipework.water.DAILY_LEVELS_STATES_PREF";
	
	/**
	 * Created on the first getInstance call; later calls ignore their Context argument.
	 */
	private static ProgressManager instance;
	
	private LevelState[] levelStates;
	private LevelState[] dailyLevelStates;
	private int points = 0;
	
	private SharedPreferences prefs;
	private Gson gson = new Gson();
	private ProgressManager(Context context) {
		prefs = context.getSharedPreferences("plumber.pipework.water.preferences", Context.MODE_PRIVATE);
		points = prefs.getInt(POINTS_PREF, 0);
		levelStates = loadLevelStates();
		dailyLevelStates = loadDailyLevelStates();
	}
	
	public static ProgressManager getInstance(Context context) {
		if (instance == null) {
			instance = new ProgressManager(context);
		}
		return instance;
	}
	
	public LevelState[] getLevelStates() {
		return levelStates;
	}
	
	public LevelState[] getDailyLevelStates() {
		return dailyLevelStates;
	}
	
	// A saved list shorter than the level count is padded; the first new level unlocks if the last one was completed.
	private LevelState[] loadLevelStates() {
		// The level count is fixed at 560, and getLevelState uses the same bound.
		LevelState[] states = new LevelState[560];
		if (prefs.contains(LEVELS_STATES_PREF)) {
			String stateString = prefs.getString(LEVELS_STATES_PREF, "");
			states = gson.fromJson(stateString, LevelState[].class);
			// Example: a saved list of 500 whose last entry is POINTS2 gets index 500 UNLOCKED and
			// 501 to 559 LOCKED, then is saved at the new length.
			if (states.length < 560) {
				System.out.println("states.length() = " + states.length);
				LevelState[] extendedStates = new LevelState[560];
				for (int i = 0; i < 560; ++i) {
					if (i < states.length) {
						extendedStates[i] = states[i];
					} else {
						if (i == states.length) {
							LevelState prevState = states[i - 1];
							switch (prevState) {
							case POINTS1:
							case POINTS2:
							case POINTS3:
								extendedStates[i] = LevelState.UNLOCKED;
								break;
							case LOCKED:
							case UNLOCKED:
								extendedStates[i] = LevelState.LOCKED;
								break;
							default:
								break;
							}
						} else {
							extendedStates[i] = LevelState.LOCKED;
						}
					}
				}
				saveLevelStates(extendedStates);
				return extendedStates;
			}
		} else {
			// On a first run every level except index 0 is locked.
			for (int i = 1; i < states.length; ++i) {
				states[i] = LevelState.LOCKED;
			}
			states[0] = LevelState.UNLOCKED;
		}
		saveLevelStates(states);

		return states;
	}
	
	public void setLevelPoints(int level, int levelPoints) {
		// Callers pass 1 to 3, and scaling by 10 turns that into points. Example: prior POINTS2
		// and a new result of 3 remove 20, then set POINTS3 and add 30, a net gain of 10.
		levelPoints *= 10;
		LevelState prevState = levelStates[level];
		//Transfer the points
		if (prevState != LevelState.UNLOCKED) {
			switch (prevState) {
			case POINTS1:
				if (levelPoints >= 10) points -= 10;
				break;
			case POINTS2:
				if (levelPoints >= 20) points -= 20;
				break;
			case POINTS3:
				if (levelPoints >= 30) points -= 30;
				break;
			default:
				break;	
			}
		}
		
		LevelState state;
		// Any scaled value other than 10 or 20 maps to POINTS3, but the total still grows by the
		// scaled value itself.
		if (levelPoints == 10) {
			state = LevelState.POINTS1;
		} else if (levelPoints == 20) {
			state = LevelState.POINTS2;
		} else {
			state = LevelState.POINTS3;
		}
		
		// A worse result on a scored level changes nothing: prior POINTS3 with a new result of 1
		// subtracts nothing and fails the ordinal test. LOCKED has the lowest ordinal, so a locked
		// level takes any result.
		if (prevState.ordinal() <= state.ordinal() || prevState == LevelState.UNLOCKED) {
			levelStates[level] = state;
			points += levelPoints;
		}
		
		savePoints();
		saveLevelStates(levelStates);
	}
	
	public void setLevelState(int level, LevelState newState) {
		levelStates[level] = newState;
		saveLevelStates(levelStates);
	}
	
	public int getPoints() {
		return points;
	}
	
	public LevelState getLevelState(int levelNumber) {
		System.out.println("STATES__ levelNumber = " + levelNumber);
		// Level numbers from 560 up report the completion state instead of reading past the array.
		if (levelNumber >= 560) {
			return LevelState.ALL_LEVELS_COMPLETED;
		}
		
		return levelStates[levelNumber];
	}
	
	private void saveLevelStates(LevelState[] stateList) {
		String stateListString = gson.toJson(stateList, LevelState[].class);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(LEVELS_STATES_PREF, stateListString);
		// apply updates the in-memory preferences at once and writes them to disk in the
		// background.
		editor.apply();
	}
	
	private void savePoints() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(POINTS_PREF, points);
		editor.apply();
	}
	
	/**
	 * Adds 30 points and records POINTS3 for the daily level, then saves both.
	 */
	public void unlockDailyLevel(int selectedLevel) {
		points += 30;
		dailyLevelStates[selectedLevel] = LevelState.POINTS3;
		savePoints();
		saveDailyLevelStates(dailyLevelStates);
	}
	
	private LevelState[] loadDailyLevelStates() {
		LevelState[] states = new LevelState[8];
		// Without a saved list, all eight daily levels start UNLOCKED; this default is not written
		// until the first unlockDailyLevel call.
		if (prefs.contains(DAILY_LEVELS_STATES_PREF)) {
			String stateString = prefs.getString(DAILY_LEVELS_STATES_PREF, "");
			states = gson.fromJson(stateString, LevelState[].class);
		} else {
			for (int i = 0; i < states.length; ++i) {
				states[i] = LevelState.UNLOCKED;
			}
		}
		return states;
	}
	
	public LevelState getDailyLevelState(int level) {
		return dailyLevelStates[level];
	}
	
	private void saveDailyLevelStates(LevelState[] stateList) {
		String stateListString = gson.toJson(stateList, LevelState[].class);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(DAILY_LEVELS_STATES_PREF, stateListString);
		editor.apply();
	}

}
