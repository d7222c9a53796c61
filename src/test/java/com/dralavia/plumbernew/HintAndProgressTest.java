/*
 * Runs the game screen on level 1 to check the hint buttons, and that leaving a level keeps its
 * time and hints in saved progress. Statics are reset and the wallet gets 100 before each test.
 * The hints helper turns frozen and hidden cells into a string, so two board states can be
 * compared as text.
 */
package com.dralavia.plumbernew;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.dralavia.plumbernew.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HintAndProgressTest {

    @Before
    public void setUp() throws Exception {
        resetStatics();
        wallet().add(100);
    }

    /** Construct hint and remove hint: hinted tiles take their solution rotation and freeze; off-solution tiles hide. */
    @Test
    public void hintsTurnAndFreezeSolutionTilesAndHideTheRest() {
        PlumberGamePlay game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        GameBoard board = game.gameBoard;
        // Each solution tile already at its solution rotation is turned once, so every tile the
        // hint must fix starts wrong.
        for (TileState p : board.getSolution()) {
            if (board.getTile(p.getRow(), p.getColumn()).getRotation() == p.getRotation()) {
                tap(game, p.getRow(), p.getColumn());
            }
        }
        game.constructHintButton.performClick();
        idle();
        String hinted = hints(game);
        // Each entry reads row,column: board rotation / view rotation. Only the three cells of row
        // 0 are frozen, and none is hidden yet.
        assertEquals("0,0:3/3 0,1:1/1 0,2:1/1 ", hinted);
        // A tap on a frozen tile changes neither rotation.
        tap(game, 0, 1);
        assertEquals(hinted, hints(game));

        game.removeHintButton.performClick();
        idle();
        for (int i = 0; i < game.rowCount; i++) {
            for (int j = 0; j < game.columnCount; j++) {
                boolean inSolution = false;
                for (TileState p : board.getSolution()) {
                    inSolution |= p.getRow() == i && p.getColumn() == j;
                }
                assertEquals(inSolution ? View.VISIBLE : View.INVISIBLE, game.tileViews[i][j].getVisibility());
            }
        }
    }

    /** Save and restore: leaving keeps elapsed time and hints; a first solve clears them. */
    @Test
    public void leftLevelComesBackWithTimeAndHintsUntilSolved() {
        ActivityController<PlumberGamePlay> left = launch(PlumberGamePlay.class, levelIntent(1));
        PlumberGamePlay game = left.get();
        game.constructHintButton.performClick();
        game.removeHintButton.performClick();
        idle();
        String hinted = hints(game);
        game.elapsedSeconds = 500;
        game.onBackPressed();
        left.pause().stop().destroy();

        game = launch(PlumberGamePlay.class, levelIntent(1)).get();
        // The restored elapsed time may differ from 500 by up to 30 seconds.
        assertEquals(500, game.elapsedSeconds, 30);
        assertEquals(hinted, hints(game));

        solve(game);
        assertTrue(game.solved);
        // A new board over the same level data reads the saved progress, which the first solve has
        // cleared.
        GameBoard fresh = new GameBoard(game.levelData.getGrid(), game.levelData.getPieces(),
                game.rowCount, game.columnCount);
        fresh.loadProgress(RuntimeEnvironment.getApplication());
        assertFalse(fresh.hasSavedHints() || fresh.isHintRemoved());
        assertEquals(0, fresh.getSavedElapsed());
    }

    /**
     * Lists frozen cells with their board and view rotations, and hidden cells marked with a dash,
     * in row-major order. Equal strings mean the same cells are frozen at the same rotations and
     * the same cells are hidden.
     */
    private static String hints(PlumberGamePlay game) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < game.rowCount; i++) {
            for (int j = 0; j < game.columnCount; j++) {
                if (game.gameBoard.isFrozen(i, j)) {
                    s.append(i + "," + j + ":" + game.gameBoard.getTile(i, j).getRotation() + "/"
                            + game.tileRotations[i][j] + " ");
                }
                if (game.tileViews[i][j].getVisibility() != View.VISIBLE) {
                    s.append(i + "," + j + "- ");
                }
            }
        }
        return s.toString();
    }
}
