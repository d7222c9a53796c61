/*
 * Each sound call creates its own MediaPlayer for one raw resource, starts it and releases it when
 * playback completes. The dialog call sends one Firebase Analytics event that names the daily
 * reward dialog.
 */
package com.dralavia.plumbernew;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import plumber.pipework.water.R;

/**
 * Plays the short reward and hint sounds and logs dialog events.
 */
public class EventLogger {
	private Context context;

	private EventLogger(Context context) {
		this.context = context.getApplicationContext();
	}

	public static EventLogger getInstance(Context context) {
		// Builds a fresh logger on every call, so no instance is shared between callers.
		return new EventLogger(context);
	}

	public void playRewardSound() {
		play(R.raw.reward);
	}

	public void playHintSound() {
		play(R.raw.hint);
	}

	private void play(int soundId) {
		MediaPlayer player = MediaPlayer.create(context, soundId);
		// MediaPlayer.create gives null when the player cannot be prepared, and then no sound
		// plays.
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer finished) {
					// Frees the player once its sound ends, since nothing else keeps a reference
					// to it.
					finished.release();
				}
			});
			player.start();
		}
	}

	public void logDialogClosed() {
		Bundle params = new Bundle();
		params.putString("dialog", "daily_reward");
		FirebaseAnalytics.getInstance(context).logEvent("dialog_closed", params);
	}
}
