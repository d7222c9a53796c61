/*
 * Checks screen-level rules on the game screen: when the rate prompt appears, the interstitial
 * count, the sound toggle, one-time achievement rewards and what the result dialog's Next button
 * opens. Statics are reset before each test, so the solve count starts at 0. The rate test calls
 * showRatePromptIfDue directly rather than opening levels.
 */
package com.dralavia.plumbernew;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import plumber.pipework.water.R;

import static com.dralavia.plumbernew.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenFlowTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        resetStatics();
    }

    /** Rate prompt: past level 16, every fifth level opened, until rated. */
    @Test
    public void ratePromptEveryFifthLevelPast16UntilRated() {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        open(game, 16, 5);
        open(game, 17, 4);
        // Neither the five calls at level 16 nor the first four at 17 showed a dialog; the next
        // call at 17 does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        open(game, 17, 1);
        // Accepting stores APP_RATED and sends the player to the store page for this package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(app.getSharedPreferences("plumber.pipework.water.RATE_NAME", 0)
                .getBoolean("plumber.pipework.water.APP_RATED", false));
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=plumber.pipework.water", store.getDataString());
        // Clears the dialog record so the null check below sees only dialogs shown after rating.
        ShadowAlertDialog.reset();
        open(game, 17, 5);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Sets levelNumber directly and runs the prompt check the given number of times.
     */
    private static void open(PlumberGamePlay game, int level, int times) {
        game.levelNumber = level;
        for (int i = 0; i < times; i++) {
            game.showRatePromptIfDue();
        }
    }

    /** Interstitial: shown on the fourth solve, then the count starts again. */
    @Test
    public void interstitialShowsOnTheFourthSolve() throws Exception {
        // Each pass launches and solves level 1. Since the count was reset before the test, it
        // reads 1, 2, 3 and then 0 after the fourth solve, and exactly one show is logged.
        for (int solves = 1; solves <= 4; solves++) {
            PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
            solve(game);
            waitForFlow(game);
            assertEquals(solves % 4, GameState.levelsWithoutAd);
        }
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").stream()
                .filter(log -> log.msg.startsWith("show")).count());
    }

    /** Sound toggle is kept in preferences and silences the water sound. */
    @Test
    public void soundToggleIsKeptAndSilencesTheWater() {
        // Every media source gets empty media info, so the shadow player can play without real
        // audio data.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        solve(game);
        assertTrue(game.mediaPlayer.isPlaying());
        game.findViewById(R.id.sound_btn).performClick();
        assertFalse(game.mediaPlayer.isPlaying());
        assertFalse(Preferences.isSoundOn(app));
        // A new launch reads the stored setting: the button shows the off drawable, and a solve
        // plays no sound.
        PlumberGamePlay muted = launch(PlumberGamePlay.class, levelIntent(1)).get();
        View sound = muted.findViewById(R.id.sound_btn);
        assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
        solve(muted);
        assertFalse(muted.mediaPlayer.isPlaying());
        sound.performClick();
        assertTrue(Preferences.isSoundOn(app));
    }

    /** Achievements: the first unlock pays its reward, a second pays nothing, both survive a new manager. */
    @Test
    public void achievementPaysOnceAndIsKept() {
        String[] ids = AchievementsManager.ACHIEVEMENT_IDS;
        int[] rewards = AchievementsManager.REWARDS;
        AchievementsManager achievements = new AchievementsManager(app);
        // The first unlock of ids[4] pays. Repeats on the same manager or on a new one pay
        // nothing, so the unlock outlives the manager, while ids[5] still pays on a new manager.
        achievements.unlock(ids[4]);
        assertEquals(rewards[4], wallet().getBalance());
        achievements.unlock(ids[4]);
        new AchievementsManager(app).unlock(ids[4]);
        assertEquals(rewards[4], wallet().getBalance());
        new AchievementsManager(app).unlock(ids[5]);
        assertEquals(rewards[4] + rewards[5], wallet().getBalance());
    }

    /** Result dialog: Next opens the next level in place; after level 560, GameOverActivity opens. */
    @Test
    public void resultNextOpensTheNextLevelAndGameOverAfter560() throws Exception {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        GameBoard solvedBoard = game.gameBoard;
        solve(game);
        waitForFlow(game);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, game.levelNumber);
        // Next reuses this activity: level 2 gets a new board, an unsolved state and a new title.
        assertNotSame(solvedBoard, game.gameBoard);
        assertFalse(game.solved);
        assertEquals("Level 2", ((TextView) game.findViewById(R.id.level_number)).getText().toString());
        // Advancing from level 560 starts GameOverActivity and finishes this screen.
        game.levelNumber = 560;
        game.advanceToNextLevel();
        assertEquals(GameOverActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }
}
