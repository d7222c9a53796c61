// Stand-in for the Vungle SDK: playable once initialized, and every ad is watched to the end at once.
package com.vungle.publisher;

import android.content.Context;
import android.util.Log;

public class VunglePub {
	private static final VunglePub INSTANCE = new VunglePub();
	private EventListener[] listeners = new EventListener[0];
	private boolean initialized;

	private VunglePub() {
	}

	public static VunglePub getInstance() {
		return INSTANCE;
	}

	public void init(Context context, String appId) {
		Log.i("VunglePub", "init " + appId);
		initialized = true;
	}

	public void setEventListeners(EventListener... eventListeners) {
		listeners = eventListeners == null ? new EventListener[0] : eventListeners.clone();
	}

	public boolean isAdPlayable() {
		return initialized;
	}

	public void playAd() {
		Log.i("VunglePub", "playAd");
		for (EventListener l : listeners) {
			l.onAdStart();
			l.onAdEnd(true, false);
		}
	}
}
