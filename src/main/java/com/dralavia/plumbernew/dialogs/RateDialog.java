package com.dralavia.plumbernew.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import plumber.pipework.water.R;

/**
 * Asks the player to rate the game. Rating is stored, so the prompt does not come again, and
 * opens the game's store page; later only closes.
 */
public class RateDialog {
    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences("plumber.pipework.water.RATE_NAME", Context.MODE_PRIVATE)
                                .edit().putBoolean("plumber.pipework.water.APP_RATED", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
