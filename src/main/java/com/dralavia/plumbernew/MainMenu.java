/*
 * On creation it records the screen size for DensityUtil's percentage sizing and asks for the
 * server time for the daily reward, using a wallet over the preferences file named
 * "plumber.pipework.water". The play button decides on every tap between the tutorial at level 1
 * and the game at the stored highest level. A daily reward dialog is shown for a given day by
 * passing that day as its currentDay argument.
 */
package com.dralavia.plumbernew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.dralavia.plumbernew.daily.DailyRewardDialog;
import com.dralavia.plumbernew.daily.DailyRewardManager;
import com.dralavia.plumbernew.housing_ad.DensityUtil;

import plumber.pipework.water.R;

/**
 * The launcher: asks the time server for the daily reward and opens the game. Play opens the
 * tutorial until it has been passed, then the highest level reached.
 */
public class MainMenu extends Activity {
    private int dailyDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Must run before any DensityUtil scaling, because its stored sizes stay 0 until set and
        // every share of 0 is 0.
        DensityUtil.setScreenSize(metrics.widthPixels, metrics.heightPixels);

        PlayerWallet wallet = new PlayerWallet("plumber.pipework.water", getApplicationContext());
        new DailyRewardManager(this, wallet).fetchServerTime();

        findViewById(R.id.play_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read on each tap, so passing the tutorial counts without reopening
                // the menu.
                boolean tutorialPassed = getSharedPreferences("plumber.pipework.water.preferences", MODE_PRIVATE)
                        .getBoolean("plumber.pipework.water.TUTORIAL_ALREADY_PASSED", false);
                Intent intent = new Intent(MainMenu.this,
                        tutorialPassed ? PlumberGamePlay.class : TrainingScreenGamePlay.class);
                intent.putExtra("plumber.pipework.water.levelgroup", "classic");
                intent.putExtra("plumber.pipework.water.levelnum",
                        tutorialPassed ? Preferences.getHighestLevel(MainMenu.this) : 1);
                intent.putExtra("is_from_main_menu", true);
                startActivity(intent);
            }
        });
    }

    /**
     * False when there is no active network, which getActiveNetworkInfo reports as null, or when
     * the active one is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void showDailyReward(int day) {
        DailyRewardDialog dialog = new DailyRewardDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("currentDay", day);
        dialog.setArguments(arguments);
        dialog.show(getFragmentManager(), "dailyReward");
    }

    public void setDailyDay(int day) {
        dailyDay = day;
    }
}
