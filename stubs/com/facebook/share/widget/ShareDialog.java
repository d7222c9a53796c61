// Stand-in for the Facebook SDK's share dialog: shares the link through a plain ACTION_SEND intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 0xFACE;
	private final Activity activity;

	public enum Mode { AUTOMATIC, NATIVE, WEB, FEED }

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		// Always true, unlike the SDK, which checks whether a dialog can show this content.
		return true;
	}

	public void show(ShareLinkContent content, Mode mode) {
		String text = String.valueOf(content.getContentUrl());
		if (content.getShareHashtag() != null && content.getShareHashtag().getHashtag() != null) {
			text += " " + content.getShareHashtag().getHashtag();
		}
		Log.i("ShareDialog", "show " + mode + " " + text);
		// The mode is only logged, whereas the SDK would open its own share dialog.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void registerCallback(CallbackManager manager, final FacebookCallback<Sharer.Result> callback) {
		((CallbackManagerImpl) manager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
			@Override
			public boolean onActivityResult(int resultCode, Intent data) {
				if (resultCode == Activity.RESULT_OK) {
					callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra("postId")));
				} else {
					callback.onCancel();
				}
				return true;
			}
		});
	}
}
