// Stand-in for Play Games' achievements API: unlocking only logs.
package com.google.android.gms.games.achievement;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {
	public void unlock(GoogleApiClient client, String achievementId) {
		Log.i("Achievements", "unlock " + achievementId);
	}
}
