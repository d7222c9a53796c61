/*
 * Tracks which of the nine achievements are unlocked, stored as a JSON boolean array in shared
 * preferences and indexed in step with ACHIEVEMENT_IDS and REWARDS. unlock maps an ID to its
 * index. On the first unlock of that ID it stores the flag, reports it to Google Play Games when
 * the client is connected, and credits the matching reward to the wallet.
 */
package com.dralavia.plumbernew;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AchievementsManager {
	private PlayerWallet coins = null;
	private Context context;
	/**
	 * Coin reward per achievement; entry i belongs to ACHIEVEMENT_IDS[i], so both arrays must keep
	 * the same length and order.
	 */
	public final static int[] REWARDS = { 10, 10, 10, 10, 10, 10, 10, 10, 10 };
	
	public final static String [] ACHIEVEMENT_IDS = { "CgkIzJT_5rAYEAIQAA", "CgkIzJT_5rAYEAIQAQ", "CgkIzJT_5rAYEAIQAg",
														"CgkIzJT_5rAYEAIQAw", "CgkIzJT_5rAYEAIQBA", "CgkIzJT_5rAYEAIQBQ",
														"CgkIzJT_5rAYEAIQBg", "CgkIzJT_5rAYEAIQBw", "CgkIzJT_5rAYEAIQCA", };
	
	private Gson gson= new Gson();
	public AchievementsManager(Context context) {
		coins = new PlayerWallet(context.getPackageName(), context);
		this.context = context;
		for (int i = 0; i < loadUnlocked().length; i++) {
        	if (loadUnlocked()[i]) {
        		unlock(ACHIEVEMENT_IDS[i]);
        	}
        }
	}
	public void unlock(String achievementId) {
		int index = indexOfId(achievementId);
		// The ID must be one of ACHIEVEMENT_IDS, since indexOfId returns -1 for anything else.
		// Checking the stored flag first means a repeated call neither reports nor pays again.
		if (!loadUnlocked()[index]) {
			// The flag is saved before the report and the payout; when the client is not
			// connected, the unlock is only recorded locally.
			markUnlocked(index);
			if (MyApplication.getApiClient(context).isConnected()) Games.Achievements.unlock(MyApplication.getApiClient(context), achievementId);
			coins.refresh();
			coins.add(REWARDS[index]);
		}
	}
	private void markUnlocked(int index) {
		// Read-modify-write of the whole array, because the flags are stored as a single JSON
		// string.
		boolean [] arr = loadUnlocked();
		arr[index] = true;
		saveUnlocked(arr);
	}
	private boolean [] loadUnlocked() {
		SharedPreferences prefs = context.getSharedPreferences("plumber.pipework.water.preferences",Context.MODE_PRIVATE);
		boolean [] arr;
		if (prefs.contains("plumber.pipework.water.AchievementsManager.ARR_PREF_NAME")) {
			Type type = new TypeToken<boolean []>(){}.getType();
			arr = gson.fromJson(prefs.getString("plumber.pipework.water.AchievementsManager.ARR_PREF_NAME", ""), type);
		}
		else {
			// With nothing stored yet, every achievement reads as locked.
			arr = new boolean [ACHIEVEMENT_IDS.length];
		}
		return arr;
	}
	private void saveUnlocked(boolean [] array) {
		SharedPreferences prefs = context.getSharedPreferences("plumber.pipework.water.preferences",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor =  prefs.edit();
		editor.putString("plumber.pipework.water.AchievementsManager.ARR_PREF_NAME", gson.toJson(array));
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// the next loadUnlocked already sees the new flag.
		editor.apply();
	}
	private int indexOfId(String achievementId) {
		for (int i = 0; i < ACHIEVEMENT_IDS.length; i++) {
			if (ACHIEVEMENT_IDS[i].equals(achievementId)) return i;
		}
		return -1;
	}
}
