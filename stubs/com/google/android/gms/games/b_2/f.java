// Stand-in for an obfuscated Play Games achievements class: unlocking only logs.
package com.google.android.gms.games.b_2;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class f {
	public static void a(GoogleApiClient client, String achievementId) {
		Log.i("Achievements", "unlock " + achievementId);
	}
}
