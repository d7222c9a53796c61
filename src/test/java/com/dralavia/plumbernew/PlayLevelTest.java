/*
 * Plays level 1 on the game screen to check what a solve stores and pays, and when the result
 * dialog appears around a pause.
 */
package com.dralavia.plumbernew;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.dralavia.plumbernew.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayLevelTest {

    @Before
    public void setUp() throws Exception {
        resetStatics();
    }

    @Test
    public void solvingAShippedLevelStoresStarsUnlocksTheNextAndPays() throws Exception {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        solve(game);
        assertTrue(game.solved);
        waitForFlow(game);

        ProgressManager progress = ProgressManager.getInstance(RuntimeEnvironment.getApplication());
        // Level states are indexed from 0, so level 1 is index 0 and the newly unlocked level is
        // index 1.
        assertEquals(ProgressManager.LevelState.POINTS3, progress.getLevelState(0));
        assertEquals(ProgressManager.LevelState.UNLOCKED, progress.getLevelState(1));
        assertEquals(30, progress.getPoints());
        assertEquals(3 + AchievementsManager.REWARDS[1], wallet().getBalance());
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(result);
        assertTrue(result.isShowing());
    }

    /** Leaving during the flow: the result opens on return, and not again on the next level. */
    @Test
    public void aPausedFlowShowsTheResultOnReturnOnly() throws Exception {
        ActivityController<PlumberGamePlay> screen = launch(PlumberGamePlay.class, levelIntent(1));
        PlumberGamePlay game = screen.get();
        solve(game);
        // Pausing and resuming with no wait for the flow is enough to open the result. The Neutral
        // button then moves this same screen to level 2, whose resume must not reopen the dialog.
        screen.pause().resume();
        assertTrue(game.resultShown);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(2, game.levelNumber);
        screen.pause().resume();
        assertFalse(game.resultShown);
    }
}
