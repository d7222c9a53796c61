/*
 * Sets the water-flow drawable on one board tile's ImageView and keeps it for a later start. The
 * constructor picks a drawable from PipeAnimations by the tile's type, then by its direction, flip
 * state and entry in tileRotations. For unflipped double tubes it also turns the view itself. The
 * chosen drawable is read back from the view as an AnimationDrawable. For a valve, a second
 * background animation that depends on the coin count is set on valveBackground and started at
 * once.
 */
package com.dralavia.plumbernew;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dralavia.plumbernew.board.Tile;
import com.dralavia.plumbernew.board.TileType;

/**
 * Picks the water-flow animation for one tile from its type, direction, flip and current rotation.
 * The animation is held until start() plays it.
 */
public class PipeAnimation {
	/**
	 * Tile this animation belongs to; the constructor reads only its row, column, type, direction
	 * and flip state.
	 */
	private Tile tile = null;
	private AnimationDrawable animation = null;
	/**
	 * Delay taken from PipeAnimations at the end of the constructor.
	 */
	private long duration = 0;
	/**
	 * tileRotations and tileViews are indexed [row][column], like the tile's own position;
	 * rotations are quarter turns, compared below as values 0 to 3.
	 */
	public PipeAnimation(PipeAnimations animations,  Tile pipeTile, Integer[][] tileRotations, ImageView[][] tileViews, int bonusMultiplier,
			ImageView valveBackground) {
		tile = pipeTile;
		int row = tile.row;
		int column = tile.column;
		TileType type = tile.type;
		tileViews[row][column].setLayerType(View.LAYER_TYPE_SOFTWARE,  null);
		switch(type)
		{
			case TUBE:
				tileViews[row][column].setImageDrawable(animations.getPipeAnimation());
				break;
			// An angle pipe has two rotations per direction that choose a drawable. In the other
			// two no drawable is set here, and the view keeps whatever it already shows. Example:
			// facing LEFT, rotation 2 picks the alternate 90 animation and rotation 3 picks the
			// plain one.
			case ANGLE:
				switch(tile.direction)
				{
					case LEFT:
						if (tileRotations[row][column] == 2) tileViews[row][column].setImageDrawable(animations.getPipe90AltAnimation());
						else if (tileRotations[row][column] == 3) 
							tileViews[row][column].setImageDrawable(animations.getPipe90Animation());
						
						break;
					case DOWN:
						if (tileRotations[row][column] == 1) tileViews[row][column].setImageDrawable(animations.getPipe90AltAnimation());
						else if (tileRotations[row][column] == 2) 
							tileViews[row][column].setImageDrawable(animations.getPipe90Animation());
						break;
					case RIGHT:
						if (tileRotations[row][column] == 0) tileViews[row][column].setImageDrawable(animations.getPipe90AltAnimation());
						else if (tileRotations[row][column] == 1) 
							tileViews[row][column].setImageDrawable(animations.getPipe90Animation());
						break;
					case UP:
						if (tileRotations[row][column] == 0) tileViews[row][column].setImageDrawable(animations.getPipe90Animation());
						else if (tileRotations[row][column] == 3) 
							tileViews[row][column].setImageDrawable(animations.getPipe90AltAnimation());
						break;
				}
				break;
			// Only odd versus even rotation matters here, and the flip flag selects the plain pair
			// or the Back pair. UP and DOWN share one mapping, while LEFT and RIGHT use the
			// opposite pick. For example, a flipped tile at rotation 1 gets Pipe290 when facing UP
			// but Pipe290Flip when facing LEFT.
			case DOUBLE_ANGLE:
				switch(tile.direction)
				{
				case UP:
					if (tile.flipped) {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290Animation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290FlipAnimation());
					}
					else {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290BackFlipAnimation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290BackAnimation());
					}
					break;
				case DOWN:
					if (tile.flipped) {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290Animation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290FlipAnimation());
					}
					else {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290BackFlipAnimation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290BackAnimation());
					}
					break;
				case LEFT:
					if (tile.flipped) {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290FlipAnimation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290Animation());
					}
					else {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290BackAnimation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290BackFlipAnimation());
					}
					break;
				case RIGHT:
					if (tile.flipped) {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290FlipAnimation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290Animation());
					}
					else {
						if (tileRotations[row][column] == 1 || tileRotations[row][column] == 3)
							tileViews[row][column].setImageDrawable(animations.getPipe290BackAnimation());
						else tileViews[row][column].setImageDrawable(animations.getPipe290BackFlipAnimation());
					}
					break;
				}
				break;
			// Flipped crosses use the plain front and back drawables and leave the view's rotation
			// alone. Unflipped crosses use the filled drawables and set the view rotation by
			// direction: 90 for UP, -90 for DOWN, 0 for LEFT and 180 for RIGHT.
			case DOUBLE_TUBE:
				switch(tile.direction)
				{
				case UP:
					if (tile.flipped) {
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossBackAnimation());
						}
						else {
							tileViews[row][column].setImageDrawable(animations.getCrossFrontAnimation());
						}
					}
					else {
						// These three calls together leave the view at 90 degrees, since the
						// second call negates a rotation of 0.
						tileViews[row][column].setRotation(0);
						tileViews[row][column].setRotation(-1 * tileViews[row][column].getRotation());
						tileViews[row][column].setRotation(90);
						// For even rotations UP and DOWN take the filled front drawable, while
						// LEFT and RIGHT below take the filled back one; odd rotations swap this.
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) { 
							tileViews[row][column].setImageDrawable(animations.getCrossFilledFrontAnimation());
						}
						else tileViews[row][column].setImageDrawable(animations.getCrossFilledBackAnimation());
					}
					break;
				case DOWN:
					if (tile.flipped) {
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossBackAnimation());
						}
						else {
							tileViews[row][column].setImageDrawable(animations.getCrossFrontAnimation());
						}
					}
					else {
						tileViews[row][column].setRotation(0);
						tileViews[row][column].setRotation(-90);
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossFilledFrontAnimation());
						}
						else tileViews[row][column].setImageDrawable(animations.getCrossFilledBackAnimation());
					}
					break;
				case LEFT:
					if (tile.flipped) {
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossFrontAnimation());
						}
						else tileViews[row][column].setImageDrawable(animations.getCrossBackAnimation());
					}
					else {
						tileViews[row][column].setRotation(0);
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossFilledBackAnimation());
						}
						else tileViews[row][column].setImageDrawable(animations.getCrossFilledFrontAnimation());
					}
					break;
				case RIGHT:
					if (tile.flipped) {
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossFrontAnimation());
						}
						else {
							tileViews[row][column].setImageDrawable(animations.getCrossBackAnimation());
						}
					}
					else {
						tileViews[row][column].setRotation(180);
						if (tileRotations[row][column] == 0 || tileRotations[row][column] == 2) {
							tileViews[row][column].setImageDrawable(animations.getCrossFilledBackAnimation());
						}
						else tileViews[row][column].setImageDrawable(animations.getCrossFilledFrontAnimation());
					}
					break;
				}
				break;
			// A valve uses the same drawable whatever its direction or rotation.
			case VALVE:
				tileViews[row][column].setImageDrawable(animations.getValveAnimation());
				break;
			// An end tube is chosen by direction alone; flip state and rotation are not read.
			case END_TUBE:
				switch(tile.direction) {
				case UP:
					tileViews[row][column].setImageDrawable(animations.getFinishUpAnimation());
					break;
				case DOWN:
					tileViews[row][column].setImageDrawable(animations.getFinishDownAnimation());
					break;
				case LEFT:
					tileViews[row][column].setImageDrawable(animations.getFinishLeftAnimation());
					break;
				case RIGHT:
					tileViews[row][column].setImageDrawable(animations.getFinishRightAnimation());
					break;
				}
				break;
		}
		// Whatever the view holds now, whether set above or kept from before, must be an
		// AnimationDrawable for this cast to succeed.
		animation = (AnimationDrawable) tileViews[row][column].getDrawable();
		if (type == TileType.VALVE) {
			AnimationDrawable background;
			System.out.println("ANIMATION__ coinsCount = " + bonusMultiplier);
			// The valve background animation depends on the coin count and starts immediately,
			// while the tile animation waits for start().
			valveBackground.setImageDrawable(animations.getValveBgAnimation(bonusMultiplier));
			// The background drawable set from getValveBgAnimation must also be an
			// AnimationDrawable.
			background = (AnimationDrawable) valveBackground.getDrawable();
			background.start();
		}
		duration = animations.getDelay();
	}
	/**
	 * Plays the drawable captured by the constructor; AnimationDrawable.start has no effect while
	 * the animation is already running.
	 */
	public void start() {
		animation.start();
	}
}
