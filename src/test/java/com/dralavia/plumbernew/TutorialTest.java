/*
 * Walks the tutorial screen through its guided solve. The hand overlay marks one solution cell at
 * a time and other taps are ignored. The valve tap starts the flow, after which the screen closes
 * by itself. The hands helper finds the marked cells by checking the top child view of each
 * solution cell.
 */
package com.dralavia.plumbernew;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralavia.plumbernew.board.TileType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import plumber.pipework.water.R;

import static com.dralavia.plumbernew.GameTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Before
    public void setUp() throws Exception {
        resetStatics();
    }

    /** Tutorial: the hand leads each step, taps solve it, the valve starts the flow and the screen closes. */
    @Test
    public void handLeadsToTheFlowAndTheScreenCloses() throws Exception {
        TrainingScreenGamePlay tutorial = launch(TrainingScreenGamePlay.class,
                levelIntent(1).putExtra("is_from_main_menu", true)).get();
        List<TileState> solution = tutorial.gameBoard.getSolution();
        // Solution entry 1 is never a hand step here, so tapping it checks that off-step taps
        // leave its rotation unchanged.
        TileState other = solution.get(1);
        // The hand leads to solution entries 2 and then 5. Each is tapped up to four times until
        // the hand moves on, and then both the board and the view must hold that step's solution
        // rotation.
        for (TileState step : new TileState[] {solution.get(2), solution.get(5)}) {
            List<TileState> hand = hands(tutorial);
            assertEquals(1, hand.size());
            assertSame(step, hand.get(0));
            int before = tutorial.gameBoard.getTile(other.getRow(), other.getColumn()).getRotation();
            tap(tutorial, other.getRow(), other.getColumn());
            assertEquals(before, tutorial.gameBoard.getTile(other.getRow(), other.getColumn()).getRotation());
            for (int i = 0; i < 4 && hands(tutorial).equals(hand); i++) {
                tap(tutorial, step.getRow(), step.getColumn());
            }
            assertEquals(step.getRotation(), tutorial.gameBoard.getTile(step.getRow(), step.getColumn()).getRotation());
            assertEquals(step.getRotation(), tutorial.tileRotations[step.getRow()][step.getColumn()].intValue());
        }
        TileState valve = solution.get(0);
        assertEquals(TileType.VALVE, tutorial.gameBoard.getTile(valve.getRow(), valve.getColumn()).getType());
        // Once the pipes are set, the hand points at the valve alone, solution entry 0.
        assertEquals(List.of(valve), hands(tutorial));
        tap(tutorial, valve.getRow(), valve.getColumn());
        assertTrue(tutorial.inputLocked);
        assertTrue(hands(tutorial).isEmpty());
        assertEquals(tutorial.getString(R.string.tutorial_text4), tutorial.tutorialText.getText().toString());
        // The flow runs on a real timer, so the looper is run up to 200 times, about 10 seconds in
        // all, until the screen finishes.
        for (int i = 0; i < 200 && !tutorial.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(tutorial.isFinishing());
    }

    private static List<TileState> hands(TrainingScreenGamePlay tutorial) {
        List<TileState> cells = new ArrayList<>();
        for (TileState piece : tutorial.gameBoard.getSolution()) {
            // Each row of boardLayout is a group of cells, and each cell is a group whose last
            // child is drawn on top. A top child that is not the tile view and has a drawable is
            // the hand. Pieces come back in solution order as the objects getSolution holds, which
            // the assertSame above relies on.
            ViewGroup cell = (ViewGroup) ((ViewGroup) tutorial.boardLayout.getChildAt(piece.getRow())).getChildAt(piece.getColumn());
            View last = cell.getChildAt(cell.getChildCount() - 1);
            if (last != tutorial.tileViews[piece.getRow()][piece.getColumn()] && ((ImageView) last).getDrawable() != null) {
                cells.add(piece);
            }
        }
        return cells;
    }
}
