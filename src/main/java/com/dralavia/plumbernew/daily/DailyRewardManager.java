package com.dralavia.plumbernew.daily;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.dralavia.plumbernew.MainMenu;
import com.dralavia.plumbernew.PlayerWallet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Retrieves the server time and grants daily rewards for successive log-ins.
 */
public class DailyRewardManager {

    /**
     * rewardDay contains the number of days the player has logged in successively without missing
     * The rewardAmounts array contains the reward amount for each day of successive log-in.
     */
    private int rewardDay = 0;
    /**
     * Indexed by rewardDay, which grantReward keeps within 0 to 4. Once the streak reaches the
     * last entry, every further consecutive day pays 100.
     */
    private static final int[] rewardAmounts = new int[]{10, 25, 50, 75, 100};
    private SharedPreferences preferences;
    private PlayerWallet wallet;
    private ServerTimeTask fetchTask;
    /**
     * Server time in milliseconds
     */
    private long serverTime;
    private Context context;

    public DailyRewardManager(Context context, PlayerWallet wallet) {
        preferences = context.getSharedPreferences("plumber.pipework.water.preferences", Context.MODE_PRIVATE);
        // The persisted streak index. An absent key starts the player on the first day.
        rewardDay = preferences.getInt("plumber.pipework.water.REWARD_DAY", 0);
        System.out.println("DATE__ currentDay = " + rewardDay);
        this.wallet = wallet;
        this.context = context;
    }

    /**
     * Retrieves data of the server time from the server
     */
    public void fetchServerTime() {
        // An AsyncTask instance can execute only once, so each fetch needs a new one.
        fetchTask = new ServerTimeTask();
        fetchTask.execute();
    }

    /**
     * Adds the reward of the current rewardDay to the wallet {@link PlayerWallet}, shows it in the
     * main menu and advances rewardDay unless it is already the last one.
     */
    private void grantReward() {
        // The context must be a MainMenu, because this method casts it without checking. The
        // dialog receives the index before it advances.
        wallet.refresh();
        wallet.add(rewardAmounts[rewardDay]);
        ((MainMenu)context).showDailyReward(rewardDay);

        // At the last index, rewardDay is neither incremented nor saved, so the fifth reward
        // repeats.
        if(rewardDay != rewardAmounts.length - 1) {
            System.out.println("dailyrewardDialog");
            rewardDay++;    // Increments current rewardDay by 1
            preferences.edit().putInt("plumber.pipework.water.REWARD_DAY", rewardDay).apply();
        }
    }

    /**
     * An asynchronous task to get time from the server
     */
    private class ServerTimeTask extends AsyncTask<Void, Void, Void> {

        /**
         * Retrieves time in milliseconds from the server and stores it in serverTime
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            BufferedReader reader = null;
            OutputStream output = null;

            String urlString = System.getProperty("plumber.timeServer", "http://time-server.example/php/time.php");

            try {
                URL url = new URL(urlString);
                HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
                httpConnection.setDoInput(true);
                httpConnection.setDoOutput(true);
                httpConnection.setRequestMethod("GET");
                // If no connection is made within 1000 ms, or the response lacks a numeric "time",
                // the exception is caught and serverTime keeps its previous value.
                httpConnection.setConnectTimeout(1000);

                JSONObject payload = new JSONObject();

                byte[] outputInBytes = payload.toString().getBytes("UTF-8");

                output = httpConnection.getOutputStream();
                output.write(outputInBytes);

                InputStream response = httpConnection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(response));

                // Only the first line of the response is read
                JSONObject jsonResponse = new JSONObject(reader.readLine());
                serverTime = jsonResponse.getLong("time");

                Log.d("TIME_LOCAL", "from server: " + serverTime);

            } catch(Exception e) {
                e.printStackTrace();

            } finally {
                if(output != null) {
                    try {
                        output.close();
                    } catch(IOException ioe) {
                        ioe.printStackTrace();
                    }
                }

                if(reader != null) {
                    try {
                        reader.close();
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                if(serverTime == 0) {
                    Log.d("TIME_LOCAL", "local: " + serverTime);
                }
            }

            return null;
        }

        /**
         * Clears the daily puzzle states on a new day and grants the reward when the player
         * logs in on a new day
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // serverTime is only set by a successful fetch, so 0 means no server time has arrived.
            // In that case nothing is reset or granted.
            if(serverTime == 0) {
                return;
            }

            // Calendar uses the device's default time zone, so day boundaries follow local time
            // even though the instant comes from the server.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(serverTime);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            // The default of -1 never equals a DAY_OF_YEAR (1 to 366), so the first run always
            // clears the daily puzzle state. Only the day of year is compared, so the same date
            // one year later counts as the same day.
            int dailyResetDay = preferences.getInt("plumber.pipework.water.DAILY_DAYS_BETWEEN", -1);
            if(dayOfYear != dailyResetDay) {
                preferences.edit().remove("plumber.pipework.water.DAILY_LEVELS_STATES_PREF").apply();
                preferences.edit().remove("plumber.pipework.water.DAILY_PUZZLES_COMPLETE").apply();
                preferences.edit().putInt("plumber.pipework.water.DAILY_DAYS_BETWEEN", dayOfYear).apply();
            }
            if(context instanceof MainMenu)
                ((MainMenu)context).setDailyDay(dayOfYear);

            long lastRewardTimeStamp = preferences.getLong("plumber.pipework.water.LAST_REWARD_TIME", 0);
            Calendar lastRewardTime = Calendar.getInstance();
            lastRewardTime.setTimeInMillis(lastRewardTimeStamp);
            int thisDay = calendar.get(Calendar.DAY_OF_YEAR);
            int lastDay = lastRewardTime.get(Calendar.DAY_OF_YEAR);
            int oldLastDay = preferences.getInt("plumber.pipework.water.DAILY_LAST_REWARD_DAY", -1);

            // A timestamp of 0 or a stored day of -1 means no reward has been recorded yet.
            if(lastRewardTimeStamp != 0 && oldLastDay != -1) { // The preference contains a valid timestamp stored
                // Worked cases: last 40 and this 41 is consecutive. Last 365 and this 1 gives
                // -364, and last 366 and this 1 gives -365; both pass the 364 check as a year
                // wrap. A difference of 0 matches neither branch, so a second launch on the same
                // day grants nothing.
                if(thisDay - lastDay == 1 || Math.abs(thisDay - lastDay) >= 364) {    // One day after the last day, or across the year boundary
                    // This day and last day should not be same
                    if(oldLastDay != thisDay) {
                        // The timestamp and day are saved before granting, so any later run on the
                        // same day falls into the difference-0 case.
                        preferences.edit().putLong("plumber.pipework.water.LAST_REWARD_TIME", serverTime)
                                .putInt("plumber.pipework.water.DAILY_LAST_REWARD_DAY", thisDay).apply();

                        grantReward();
                    }

                } else if(Math.abs(thisDay - lastDay) > 1) {    // This day is greater than 1 day apart from last day
                    // Reset before granting, so a broken streak pays the first amount, 10, and
                    // then advances the index to 1.
                    rewardDay = 0;
                    preferences.edit().putLong("plumber.pipework.water.LAST_REWARD_TIME", serverTime)
                            .putInt("plumber.pipework.water.DAILY_LAST_REWARD_DAY", thisDay)
                            .putInt("plumber.pipework.water.REWARD_DAY", 0).apply();

                    grantReward();
                }


            } else {    // The preference does not contain a valid timestamp stored
                // First recorded reward: pays the amount for the stored rewardDay, normally the
                // first day's.
                preferences.edit().putLong("plumber.pipework.water.LAST_REWARD_TIME", serverTime)
                        .putInt("plumber.pipework.water.DAILY_LAST_REWARD_DAY", thisDay).apply();

                grantReward();
            }
        }
    }
}
