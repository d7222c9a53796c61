/*
 * Shows the game-over string in one TextView built in code and set as the entire content view,
 * with no layout file.
 */
package com.dralavia.plumbernew;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import plumber.pipework.water.R;

/**
 * Shown once every level is solved.
 */
public class GameOverActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(R.string.game_over);
        setContentView(message);
    }
}
