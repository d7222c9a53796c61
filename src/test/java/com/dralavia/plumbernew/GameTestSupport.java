package com.dralavia.plumbernew;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dralavia.plumbernew.board.TileType;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts game screens as the menu does, and taps their tiles as a player would. Static state that
 * outlives one test (the progress singleton, the solve count) is reset first.
 */
public class GameTestSupport {

    public static void resetStatics() throws Exception {
        Field instance = ProgressManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameState.levelsWithoutAd = 0;
    }

    public static PlayerWallet wallet() {
        return new PlayerWallet("plumber.pipework.water", RuntimeEnvironment.getApplication());
    }

    public static Intent levelIntent(int level) {
        Intent intent = new Intent();
        intent.putExtra("plumber.pipework.water.levelgroup", "classic");
        intent.putExtra("plumber.pipework.water.levelnum", level);
        return intent;
    }

    public static <T extends PlumberGamePlay> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(PlumberGamePlay game, int row, int column) {
        game.tileViews[row][column].performClick();
        idle();
    }

    /** Turns every solution pipe to its solution rotation, then taps the valve. */
    public static void solve(PlumberGamePlay game) {
        TileState valve = game.gameBoard.getSolution().get(0);
        for (TileState piece : game.gameBoard.getSolution()) {
            TileType type = game.gameBoard.getTile(piece.getRow(), piece.getColumn()).getType();
            if (type == TileType.VALVE || type == TileType.END_TUBE) {
                continue;
            }
            while (game.gameBoard.getTile(piece.getRow(), piece.getColumn()).getRotation() != piece.getRotation()) {
                tap(game, piece.getRow(), piece.getColumn());
            }
        }
        tap(game, valve.getRow(), valve.getColumn());
    }

    /** Lets the flow animation run to its end, as the real timer drives it. */
    public static void waitForFlow(PlumberGamePlay game) throws InterruptedException {
        for (int i = 0; i < 200 && (game.solved || game.inputLocked) && game.resultShown == false; i++) {
            Thread.sleep(50);
            idle();
        }
    }
}
