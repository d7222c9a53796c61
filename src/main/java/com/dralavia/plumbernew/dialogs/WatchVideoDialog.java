/*
 * Builds its alert from three settings the caller makes before showing it: the watch-video
 * listener, the share listener and whether an ad is ready. Without an ad, only the share button
 * appears. The adStarting flag tells a close caused by starting the video apart from any other
 * close, and only those other closes report to PlumberGamePlay that the dialog is no longer
 * showing.
 */
package com.dralavia.plumbernew.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.dralavia.plumbernew.PlumberGamePlay;

import plumber.pipework.water.R;

/**
 * Offers a video for coins when an ad is available, and sharing the game for 50 coins. When it
 * closes without an ad starting, the game may open it again.
 */
public class WatchVideoDialog extends DialogFragment {
    private View.OnClickListener positiveListener;
    private View.OnClickListener shareListener;
    private boolean adAvailable;
    private boolean adStarting;

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setShareListener(View.OnClickListener listener) {
        shareListener = listener;
    }

    public void setAdAvailable(boolean available) {
        adAvailable = available;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset on each creation, so a flag left from an earlier showing cannot suppress the
        // report.
        adStarting = false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setMessage(R.string.watch_video_text)
                .setNegativeButton(R.string.share, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The alert's own button is passed as the View, so listeners written for
                        // views can be used here.
                        shareListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                });
        if (adAvailable) {
            builder.setPositiveButton(R.string.watch_video, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Set before the listener runs, so the dismiss that follows the button click
                    // already sees it.
                    adStarting = true;
                    positiveListener.onClick(((AlertDialog) dialog).getButton(which));
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity is null once the fragment is detached, and the cast requires a
        // PlumberGamePlay host.
        if (!adStarting && getActivity() != null) {
            ((PlumberGamePlay) getActivity()).setWatchVideoShowing(false);
        }
    }
}
