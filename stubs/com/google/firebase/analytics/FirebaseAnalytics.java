// Stand-in for Firebase Analytics: logging an event only writes it to the log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	public static class Param {
		public static final String ITEM_NAME = "item_name";
		public static final String VALUE = "value";
	}

	public static class Event {
		public static final String SPEND_VIRTUAL_CURRENCY = "spend_virtual_currency";
	}

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		// The context is ignored here, unlike Firebase, which builds the instance from it.
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	public void logEvent(String name, Bundle params) {
		StringBuilder text = new StringBuilder(name);
		if (params != null) {
			for (String key : params.keySet()) {
				text.append(' ').append(key).append('=').append(params.get(key));
			}
		}
		Log.i("FirebaseAnalytics", text.toString());
	}
}
