/*
 * Holds one Play Games client and one analytics tracker on the application object, each created on
 * first use, so every caller reaching them through any context shares the same pair.
 */
package com.dralavia.plumbernew;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The application: holds the Play Games client and the analytics tracker.
 */
public class MyApplication extends Application {
	private GoogleApiClient apiClient;
	private Tracker tracker;

	/**
	 * The cast holds only while this class is the app's declared Application.
	 */
	public static MyApplication getInstance(Context context) {
		return (MyApplication) context.getApplicationContext();
	}

	/**
	 * Creates the Play Games client once.
	 */
	public void initSdk() {
		if (apiClient == null) {
			apiClient = new GoogleApiClient();
		}
	}

	/**
	 * Synchronized so that concurrent first calls create a single tracker.
	 */
	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = new Tracker();
		}
		return tracker;
	}

	public static GoogleApiClient getApiClient(Context context) {
		MyApplication application = getInstance(context);
		// Creates the client if needed, so callers need not call initSdk first.
		application.initSdk();
		return application.apiClient;
	}
}
