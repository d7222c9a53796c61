// Stand-in for the Unity Ads SDK: ready once initialized, and every shown video completes at once.
package com.unity3d.ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.properties.SdkProperties;

public class UnityAds {
	private static final String TAG = "UnityAds";
	private static final String PLACEMENT = "video";
	private static IUnityAdsListener listener;

	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError { NOT_INITIALIZED, INTERNAL_ERROR }

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
		Log.i(TAG, "initialize " + gameId);
		listener = adsListener;
		SdkProperties.setInitialized(true);
		if (listener != null) {
			listener.onUnityAdsReady(PLACEMENT);
		}
	}

	public static void setListener(IUnityAdsListener adsListener) {
		listener = adsListener;
	}

	public static boolean isReady() {
		return SdkProperties.isInitialized();
	}

	public static void show(Activity activity) {
		Log.i(TAG, "show");
		// This completes even before initialize, whereas Unity Ads reports an error to the
		// listener when not ready.
		if (listener != null) {
			listener.onUnityAdsStart(PLACEMENT);
			listener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
		}
	}
}
