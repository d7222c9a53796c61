/*
 * Runs the guided first level on top of PlumberGamePlay, with the timer, ads, rate prompt and the
 * four bonus buttons switched off. Three tiles from the level's solution become the steps, taken
 * from solution indices 2, 5 and 0 in that order. A pulsing hand and a line of text point at the
 * current step's tile. Clicks count only on that tile: each one advances its rotation and asks the
 * board to update the path. The step moves on once the tile reaches its target rotation or the
 * path is found, which starts the water animation. Opening the screen already marks the tutorial
 * as passed.
 */
package com.dralavia.plumbernew;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dralavia.plumbernew.board.PathStatus;
import com.dralavia.plumbernew.board.Tile;
import com.dralavia.plumbernew.board.TileType;
import com.dralavia.plumbernew.housing_ad.DensityUtil;
import com.dralavia.plumbernew.dialogs.ResultDialog;

import java.util.ArrayList;
import java.util.Arrays;

import plumber.pipework.water.R;

public class TrainingScreenGamePlay extends PlumberGamePlay{
	/**
	 * Steps in play order. The last one must sit on a valve cell, because showTutorialHand reads
	 * the hand at child 2 for it.
	 */
	private ArrayList<TileState> tutorialSteps;
	private ArrayList<TileState> solution;
	private ArrayList<Tile> tiles;
	/**
	 * Index into tutorialSteps. It equals tutorialSteps.size() once the path is found, and from
	 * then on onClick ignores every click.
	 */
	private int tutorialStep = 0;
	private ImageView handView;
	/**
	 * One text per step, plus a fourth shown after the path is found, so this array holds one more
	 * entry than tutorialSteps.
	 */
	private int [] tutorialTextIds = {R.string.tutorial_text1, R.string.tutorial_text2, R.string.tutorial_text3, R.string.tutorial_text4 };
	TextView tutorialText = null;
	
	@Override
	protected void startElapsedTimer()
	{	
		// Not required for this screen.
	}
	@Override
	protected void initAds() {
		// Not required for this screen.
	}
	@Override
	public void onCreate(Bundle aSavedInstanceState)
	{
			
		super.onCreate(aSavedInstanceState);
		tiles = gameBoard.getPathTiles();
		solution = gameBoard.getSolution();
		System.out.println("training__ solution = "+Arrays.toString(solution.toArray()));
		tutorialSteps = new ArrayList<TileState>();
		// Requires a solution with at least six entries.
		tutorialSteps.add(solution.get(2));
		tutorialSteps.add(solution.get(5));
		tutorialSteps.add(solution.get(0));
		
		// The buttons stay visible but do nothing on this screen.
		coinsButton.setOnClickListener(null);
		removeHintButton.setOnClickListener(null);
		constructHintButton.setOnClickListener(null);
		pointsButton.setOnClickListener(null);
		
		SharedPreferences prefs = getSharedPreferences("plumber.pipework.water.preferences", Context.MODE_PRIVATE);
		Editor prefEditor = prefs.edit();
		// Set on entry, not on completion, so leaving the tutorial early still counts as passed.
		prefEditor.putBoolean("plumber.pipework.water.TUTORIAL_ALREADY_PASSED", true);
		prefEditor.apply();
	}
	@Override
	protected void buildBoardViews()
	{
		tileViews = new ImageView[rowCount][columnCount];
		
		// The board is rebuilt from scratch on each call.
		boardLayout.removeAllViews();
		for (int row = 0; row < rowCount; ++row)
		{
			TableRow tableRow = new TableRow(this);
			for (int column = 0; column < columnCount; ++column)
			{
				tileViews[row][column] = new ImageView(this);
				RelativeLayout tileTemplate = new RelativeLayout(this);
				// Each pipe cell is a RelativeLayout with the tile at child 0 and the hand at 1. A
				// valve cell holds the background at 0, the tile at 1 and the hand at 2. The hand
				// lookups in showTutorialHand depend on these indices.
				if (gameBoard.getTile(row, column).getType() != TileType.EMPTY_TUBE) {
					ImageView trainingHand = new ImageView(this);
					// A valve cell gets its own layout added straight to the row, which is why the
					// check below skips the wrapper for valves.
					if (gameBoard.getTile(row, column).getType() == TileType.VALVE) {
						RelativeLayout valveLayout = new RelativeLayout(this);
						// Stored in the inherited valveBackground field; each valve cell
						// overwrites it.
						valveBackground = new ImageView(this);
						valveBackground.setBackgroundResource(R.drawable.valvebg_1);
						tileViews[row][column].setBackgroundResource(R.drawable.valve1);
						valveLayout.addView(valveBackground, tileSize, tileSize);
						valveLayout.addView(tileViews[row][column], tileSize, tileSize);
						valveLayout.addView(trainingHand, tileSize / 2, tileSize / 2);
						tableRow.addView(valveLayout, tileSize, tileSize);
					}
					else {
						// getPipeIndex is 1-based, so 1 maps to pipeDrawables[0].
						tileViews[row][column].setBackgroundResource(pipeDrawables[gameBoard.getTile(row, column).getPipeIndex() - 1]);
						tileTemplate.addView(tileViews[row][column], tileSize, tileSize);
						tileTemplate.addView(trainingHand, tileSize / 2, tileSize / 2);
					}
					((RelativeLayout.LayoutParams) trainingHand.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					((RelativeLayout.LayoutParams) trainingHand.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					tileViews[row][column].setOnClickListener(this);
				}
				// An empty tile still gets an empty cell, with no tile view, hand or click
				// listener, so later columns keep their positions in the row.
				if (gameBoard.getTile(row, column).getType() != TileType.VALVE) tableRow.addView(tileTemplate, tileSize, tileSize);
			}
			boardLayout.addView(tableRow);
		}
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/DimboRegular.ttf");
		tutorialText = new TextView(this);
		tutorialText.setTextColor(Color.BLACK);
		tutorialText.setTextSize(DensityUtil.scaledTextSize(getWindowManager(), 26));
		tutorialText.setTypeface(typeFace);
		RelativeLayout rootLayout = findViewById(R.id.rootLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.rightMargin = DensityUtil.toPixels(5.0f);
		// Placed at the right edge, just below the top panel.
		params.topMargin = topPanelHeight + DensityUtil.toPixels(2.0f);
		rootLayout.addView(tutorialText, params);
		// The hand is placed before rotations are applied; both need the cells built above.
		showTutorialHand();
		applyInitialRotations();
	}
	
	/**
	 * Apply rotations to the tiles according to the tutorial state.
	 */
	@Override
	protected void applyInitialRotations()
	{
		for (int row = 0; row < tileRotations.length; ++row)
		{
			for (int column = 0; column < tileRotations[0].length; ++column)
			{
				// Reset first, so tiles that are not in the solution start at rotation 0.
				tileRotations[row][column] = 0;
			}
		}
		for (TileState coordinates : solution) {
			tileRotations[coordinates.getRow()][coordinates.getColumn()] = coordinates.getRotation();
			gameBoard.getTile(coordinates.getRow(), coordinates.getColumn()).setRotation(coordinates.getRotation());
			// Views start unrotated, so only non-zero rotations need turning.
			if (coordinates.getRotation() != 0) setTileRotation(coordinates.getRow(), coordinates.getColumn(), coordinates.getRotation());
		}
		// The first two steps are put out of place at rotation 3 on the board and on screen, while
		// tileRotations holds their solution rotation.
		gameBoard.getTile(tutorialSteps.get(0).getRow(), tutorialSteps.get(0).getColumn()).setRotation(3);
		tileRotations[tutorialSteps.get(0).getRow()][tutorialSteps.get(0).getColumn()] = tutorialSteps.get(0).getRotation();
		setTileRotation(tutorialSteps.get(0).getRow(), tutorialSteps.get(0).getColumn(), 3);
		gameBoard.getTile(tutorialSteps.get(1).getRow(), tutorialSteps.get(1).getColumn()).setRotation(3);
		tileRotations[tutorialSteps.get(1).getRow()][tutorialSteps.get(1).getColumn()] = tutorialSteps.get(1).getRotation();
		setTileRotation(tutorialSteps.get(1).getRow(), tutorialSteps.get(1).getColumn(), 3);
	}
	
	@Override
	protected void showRatePromptIfDue()
	{
		// Not required in this screen.
	}
	/**
	 * This method shall draw the hand on the tile which the player need to next rotate.
	 */
	private void showTutorialHand()
	{
		// After the final step the valve cell's hand at child 2 is cleared, and no new hand or
		// text is shown.
		if (tutorialStep == tutorialSteps.size()) {
			int row = tutorialSteps.get(tutorialStep - 1).getRow();
			int column = tutorialSteps.get(tutorialStep -1).getColumn();
			((ImageView) ((RelativeLayout) ((TableRow) boardLayout.getChildAt(row)).getChildAt(column)).getChildAt(2)).setImageResource(0);
		}
		else {
			// Clears the previous step's hand before the next one is drawn.
			if (handView != null) handView.setImageResource(0);
			if (tutorialText != null) tutorialText.setText(tutorialTextIds[tutorialStep]);
			int row = tutorialSteps.get(tutorialStep).getRow();
			int column = tutorialSteps.get(tutorialStep).getColumn();
			// The last step is the valve cell, whose hand is child 2; pipe cells hold the hand at
			// child 1.
			if (tutorialStep == tutorialSteps.size() - 1) {
				handView = (ImageView) ((RelativeLayout) ((TableRow) boardLayout.getChildAt(row)).getChildAt(column)).getChildAt(2);
				
			}
			else {
				handView = (ImageView) ((RelativeLayout) ((TableRow) boardLayout.getChildAt(row)).getChildAt(column)).getChildAt(1);
			}
			handView.setImageResource(R.drawable.hand);
			// Shrinks from full to half size on both axes, around the absolute point (1, 1) in
			// pixels.
			ScaleAnimation anim = new ScaleAnimation(1, 0.5f, 1, 0.5f, 1, 1);
			anim.setFillAfter(false);
			handView.startAnimation(anim);
			anim.setRepeatCount(Animation.INFINITE);
			anim.setDuration(1500);
			handView.setImageResource(R.drawable.hand);
		}
	}
	@Override
	protected synchronized void showWinDialog()
	{
		// When opened from the main menu, the tutorial just closes without a result dialog.
		if (getIntent().getBooleanExtra("is_from_main_menu", false)) {
			finish();
		}
		else {
			if(mediaPlayer != null && mediaPlayer.isPlaying())
			{
				mediaPlayer.stop();
			}
			// resultShown stops a second dialog if this is called again; the method is also
			// synchronized.
			if (!resultShown) {
				resultShown = true;
				ResultDialog.show(this, levelNumber, levelState, bonusMultiplier);
			}
		}
			
	}
	@Override
	public void onClick(View view)
	{	
		
		// Once all steps are done, clicks do nothing.
		if (tutorialStep != tutorialSteps.size()) {
			int row = 0;
			int column = 0;
			boolean found = false;
			PathStatus status = PathStatus.CANNOT_ROTATE;
			
			search:
				for (row = 0; row < rowCount; ++row) {
					for (column = 0; column < columnCount; ++column) {
						if (view.equals(tileViews[row][column])) {
							found = true;
							break search;
						}
					}
				}
			// For an unknown view, status stays CANNOT_ROTATE unless tile (0, 0) is the current
			// step.
			if (!found) {
				// Unknown view: fall back to the first tile
				row = 0;
				column = 0;
			}
			else if (row == tutorialSteps.get(tutorialStep).getRow() && column == tutorialSteps.get(tutorialStep).getColumn()
					&& (!gameBoard.isFrozen(row, column) || gameBoard.getTile(row, column).getType() == TileType.VALVE)) {
				Log.i("ij", row + " " + gameBoard.getTile(row, column));
				if (gameBoard.getTile(row, column).getType() != TileType.VALVE)
					tileRotations[row][column] = (tileRotations[row][column] + 1) % 4;
			}
			else{
				return;
			}
				
			// This always holds for an accepted click; for an unknown view it holds only when (0,
			// 0) is the current step.
			if (row == tutorialSteps.get(tutorialStep).getRow() && column == tutorialSteps.get(tutorialStep).getColumn()) {
				status = gameBoard.updatePath(row, column);
				System.out.println("ij status = "+status.toString());
			}
			System.out.println("training__ = "+status.toString());
			if (status == PathStatus.ROTATED)
			{
				System.out.println("ij rotation before = "+tileRotations[row][column]);
				// Example: with a target of 1 and a stored rotation of 0, one click makes it 1,
				// the values match, the step advances and the hand moves on.
				rotateView(view, tileRotations[row][column]);
				if (tileRotations[row][column].intValue() == tutorialSteps.get(tutorialStep).getRotation()) {
					System.out.println("ij right state");
					tutorialStep ++;
					showTutorialHand();
				}
			}
			if (status == PathStatus.PATH_FOUND) {
				// Finding the path completes the last step. tutorialStep becomes 3, selecting the
				// final text, and showTutorialHand then takes its all-done branch and clears the
				// hand.
				tutorialStep ++;
				tutorialText.setText(tutorialTextIds[tutorialStep]);
				ArrayList<Tile> lightTiles = gameBoard.getPathTiles();
				System.out.println("TRAINING__ PATH FOUND");
				for (int i = 0;i < tileViews.length; i++) {
					System.out.print("training__");
					for (int j = 0; j < tileViews[0].length; j++) {
						System.out.print(" "+tileRotations[i][j]);
					}
					System.out.println();
					
				}
				showTutorialHand();
				analytics.logEvent("tutorial_completed", null);
				// Water flows along the tiles of the found path, starting from index 0.
				startFlowAnimation(lightTiles, 0);
			
			}
			// With no path found, the grid is only logged and the step stays where it is.
			if (status == PathStatus.NO_PATH_FOUND) {
				System.out.println("TRAINING__ PATH NOT FOUND");
				for (int i = 0;i < tileViews.length; i++) {
					System.out.print("training__");
					for (int j = 0; j < tileViews[0].length; j++) {
						System.out.print(" "+tileRotations[i][j]);
					}
					System.out.println();
					
				}
			}
		}
	}
}
