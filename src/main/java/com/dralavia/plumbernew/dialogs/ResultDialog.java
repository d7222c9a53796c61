package com.dralavia.plumbernew.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dralavia.plumbernew.PlumberGamePlay;
import com.dralavia.plumbernew.ProgressManager;

import plumber.pipework.water.R;

/**
 * The result of a solved level: its stars, and on a first solve the coins paid and a video for
 * ten times the multiplier. Next opens the next level.
 */
public class ResultDialog {
    /**
     * levelState is the level's state from before the solve, so UNLOCKED means a first solve.
     */
    public static void show(final PlumberGamePlay activity, int levelNumber,
            ProgressManager.LevelState levelState, int multiplier) {
        String message = activity.getString(R.string.level_solved, levelNumber, multiplier);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false)
                .setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.advanceToNextLevel();
                    }
                });
        if (levelState == ProgressManager.LevelState.UNLOCKED) {
            message += "\n" + activity.getString(R.string.youhavegot) + " " + multiplier + " "
                    + activity.getString(R.string.coins);
            // The ad's own callbacks open the next level; with no ad to play it opens now.
            builder.setNeutralButton(activity.getString(R.string.double_coins, multiplier * 10),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!activity.showAd()) {
                                activity.advanceToNextLevel();
                            }
                        }
                    });
        }
        builder.setMessage(message).show();
    }
}
