// Stand-in for Google Analytics' tracker: sending a hit only logs it.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public Tracker() {
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", "send " + hit);
	}
}
