/*
 * Drives the main menu against a local time server. Each test starts the server on a free port,
 * points the app at it through a system property, and reads the daily reward dialog's highlighted
 * day from its background drawable. One test follows the Play button from the tutorial to a saved
 * level. The other moves the stored last-reward day back to walk through the reward streak, ending
 * with the server stopped.
 */
package com.dralavia.plumbernew;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import plumber.pipework.water.R;
import timeserver.TimeServer;

import static com.dralavia.plumbernew.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private static final int[] DAYS = {R.id.day1, R.id.day2, R.id.day3, R.id.day4, R.id.day5};
    private static final int[] ACTIVE = {R.drawable.day_1_active, R.drawable.day_2_active,
            R.drawable.day_3_active, R.drawable.day_4_active, R.drawable.day_5_active};
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        resetStatics();
        // Port 0 lets the system pick a free port; the property is then built from the port
        // actually bound.
        server = TimeServer.start(0);
        System.setProperty("plumber.timeServer", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Cleared so the address of a stopped server does not carry over into the next test.
        System.clearProperty("plumber.timeServer");
    }

    /** Start: the launcher shows the daily reward; Play opens the tutorial first, then the highest level reached. */
    @Test
    public void start() throws Exception {
        // The menu class is taken from the manifest's launcher entry, so the test checks what a
        // launch really opens.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("plumber.pipework.water");
        Activity menu = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // The reward dialog may not be showing yet, so the main looper is run up to 100 times,
        // about 5 seconds in all, until a day shows as active.
        for (int i = 0; i < 100 && activeDay(menu) < 0; i++) {
            Thread.sleep(50);
            idle();
        }
        Button play = menu.findViewById(R.id.play_button);
        System.out.println("SCREEN: activity " + menu.getClass().getName());
        System.out.println("SCREEN: button " + play.getText());
        System.out.println("SCREEN: daily reward day " + (activeDay(menu) + 1) + " active");
        System.out.println("SCREEN: coins " + wallet().getBalance());
        assertEquals(MainMenu.class, menu.getClass());
        assertEquals(0, activeDay(menu));

        play.performClick();
        Intent tutorial = shadowOf(menu).getNextStartedActivity();
        assertEquals(TrainingScreenGamePlay.class.getName(), tutorial.getComponent().getClassName());
        assertEquals(1, tutorial.getIntExtra("plumber.pipework.water.levelnum", 0));
        assertTrue(tutorial.getBooleanExtra("is_from_main_menu", false));
        launch(TrainingScreenGamePlay.class, tutorial);
        // After the tutorial has been opened and level 3 saved as the highest, the next Play opens
        // level 3 of the classic group instead of the tutorial.
        Preferences.saveHighestLevel(menu, 3);
        play.performClick();
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(PlumberGamePlay.class.getName(), game.getComponent().getClassName());
        assertEquals(3, game.getIntExtra("plumber.pipework.water.levelnum", 0));
        assertEquals("classic", game.getStringExtra("plumber.pipework.water.levelgroup"));
    }

    /** Daily reward: 10 first, 25 the next day, 10 after a gap, nothing the same day or with no server answer. */
    @Test
    public void dailyRewardFollowsTheStreak() throws Exception {
        // Streak walk: day 0 pays 10 (balance 10). A day later, day 1 pays 25 (35). A two-day gap
        // goes back to day 0 and 10 (45). A relaunch the same day shows nothing, and with the
        // server stopped, a day later still shows and pays nothing.
        assertEquals(0, launchMenu());
        assertEquals(10, wallet().getBalance());
        moveLastReward(1);
        assertEquals(1, launchMenu());
        assertEquals(35, wallet().getBalance());
        moveLastReward(2);
        assertEquals(0, launchMenu());
        assertEquals(45, wallet().getBalance());
        assertEquals(-1, launchMenu());
        server.stop(0);
        moveLastReward(1);
        assertEquals(-1, launchMenu());
        assertEquals(45, wallet().getBalance());
    }

    private int launchMenu() throws Exception {
        Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
        CountDownLatch fetched = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order. Once this queued countdown runs, any
        // task the menu queued there during setup has finished, and idle then delivers its results
        // on the main looper.
        AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
        assertTrue(fetched.await(5, TimeUnit.SECONDS));
        idle();
        return activeDay(menu);
    }

    /**
     * Shifts both stored reward fields back by the given number of days, the timestamp and its day
     * of year together, so the next launch sees the last reward as that many days ago. Calendar
     * carries the shift across a year boundary.
     */
    private static void moveLastReward(int days) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("plumber.pipework.water.preferences", 0);
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(prefs.getLong("plumber.pipework.water.LAST_REWARD_TIME", 0));
        last.add(Calendar.DAY_OF_YEAR, -days);
        prefs.edit().putLong("plumber.pipework.water.LAST_REWARD_TIME", last.getTimeInMillis())
                .putInt("plumber.pipework.water.DAILY_LAST_REWARD_DAY", last.get(Calendar.DAY_OF_YEAR)).apply();
    }

    /**
     * Returns the index of the first day view whose background came from that day's active
     * drawable. Returns -1 when the dialog is absent or hidden, or no day is active.
     */
    private static int activeDay(Activity menu) {
        DialogFragment daily = (DialogFragment) menu.getFragmentManager().findFragmentByTag("dailyReward");
        for (int i = 0; daily != null && daily.getDialog().isShowing() && i < DAYS.length; i++) {
            if (shadowOf(daily.getDialog().findViewById(DAYS[i]).getBackground()).getCreatedFromResId() == ACTIVE[i]) {
                return i;
            }
        }
        return -1;
    }
}
