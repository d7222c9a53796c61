/*
 * Builds one-shot AnimationDrawables from fixed lists of drawable resource ids, one list per
 * animated piece. The constructor picks a total play time from the level number. Every getter
 * passes its list to buildAnimation, which spreads that time over the frames. getDelay reports the
 * same total, so callers can wait for an animation to end. Each getter call builds a new
 * AnimationDrawable and loads its frames through the stored Context.
 */
package com.dralavia.plumbernew;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;

import plumber.pipework.water.R;

public class PipeAnimations {
	
	/**
	 * Eleven frames; at 400 ms total each shows for 400/11 = 36 ms after integer division.
	 */
	private static int[] pipeFrames = new int[] {
		R.drawable.pipe1,
		R.drawable.pipe2,
		R.drawable.pipe3,
		R.drawable.pipe4,
		R.drawable.pipe5,
		R.drawable.pipe6,
		R.drawable.pipe7,
		R.drawable.pipe8,
		R.drawable.pipe9,
		R.drawable.pipe10,
		R.drawable.pipe11
	};
	
	/**
	 * The four pipe290 lists each hold eight frames with the same numbering, so all play at the
	 * same per-frame rate: 50 ms at 400 ms total.
	 */
	private static int[] pipe290Frames = new int[] {
		R.drawable.pipe290_1,
		R.drawable.pipe290_2,
		R.drawable.pipe290_3,
		R.drawable.pipe290_4,
		R.drawable.pipe290_5,
		R.drawable.pipe290_6,
		R.drawable.pipe290_7,
		R.drawable.pipe290_8
	};
	
	private static int[] pipe290FlipFrames = new int[] {
		R.drawable.pipe290_1_flip,
		R.drawable.pipe290_2_flip,
		R.drawable.pipe290_3_flip,
		R.drawable.pipe290_4_flip,
		R.drawable.pipe290_5_flip,
		R.drawable.pipe290_6_flip,
		R.drawable.pipe290_7_flip,
		R.drawable.pipe290_8_flip
	};
	
	private static int[] pipe290BackFrames = new int[] {
		R.drawable.pipe290_1_back,
		R.drawable.pipe290_2_back,
		R.drawable.pipe290_3_back,
		R.drawable.pipe290_4_back,
		R.drawable.pipe290_5_back,
		R.drawable.pipe290_6_back,
		R.drawable.pipe290_7_back,
		R.drawable.pipe290_8_back
	};
	
	private static int[] pipe290BackFlipFrames = new int[] {
		R.drawable.pipe290_1_back_flip,
		R.drawable.pipe290_2_back_flip,
		R.drawable.pipe290_3_back_flip,
		R.drawable.pipe290_4_back_flip,
		R.drawable.pipe290_5_back_flip,
		R.drawable.pipe290_6_back_flip,
		R.drawable.pipe290_7_back_flip,
		R.drawable.pipe290_8_back_flip
	};
	
	/**
	 * Numbering starts at 2, giving seven frames: 400/7 = 57 ms each.
	 */
	private static int[] pipe90Frames = new int[] {
		R.drawable.pipe90_2,
		R.drawable.pipe90_3,
		R.drawable.pipe90_4,
		R.drawable.pipe90_5,
		R.drawable.pipe90_6,
		R.drawable.pipe90_7,
		R.drawable.pipe90_8
	};
	
	/**
	 * Matches pipe90Frames step for step, so both last equally long.
	 */
	private static int[] pipe90AltFrames = new int[] {
		R.drawable.pipe90_2_2,
		R.drawable.pipe90_3_2,
		R.drawable.pipe90_4_2,
		R.drawable.pipe90_5_2,
		R.drawable.pipe90_6_2,
		R.drawable.pipe90_7_2,
		R.drawable.pipe90_8_2
	};
	
	/**
	 * The four cross lists share eleven steps, so each runs at the same per-frame rate as the
	 * others.
	 */
	private static int[] crossBackFrames = new int[] {
		R.drawable.cross1_back,
		R.drawable.cross2_back,
		R.drawable.cross3_back,
		R.drawable.cross4_back,
		R.drawable.cross5_back,
		R.drawable.cross6_back,
		R.drawable.cross7_back,
		R.drawable.cross8_back,
		R.drawable.cross9_back,
		R.drawable.cross10_back,
		R.drawable.cross11_back
	};
	
	private static int[] crossFrontFrames = new int[] {
		R.drawable.cross1_front,
		R.drawable.cross2_front,
		R.drawable.cross3_front,
		R.drawable.cross4_front,
		R.drawable.cross5_front,
		R.drawable.cross6_front,
		R.drawable.cross7_front,
		R.drawable.cross8_front,
		R.drawable.cross9_front,
		R.drawable.cross10_front,
		R.drawable.cross11_front
	};
	
	private static int[] crossFilledBackFrames = new int[] {
		R.drawable.cross1_filled_back,
		R.drawable.cross2_filled_back,
		R.drawable.cross3_filled_back,
		R.drawable.cross4_filled_back,
		R.drawable.cross5_filled_back,
		R.drawable.cross6_filled_back,
		R.drawable.cross7_filled_back,
		R.drawable.cross8_filled_back,
		R.drawable.cross9_filled_back,
		R.drawable.cross10_filled_back,
		R.drawable.cross11_filled_back
	};
	
	private static int[] crossFilledFrontFrames = new int[] {
		R.drawable.cross1_filled_front,
		R.drawable.cross2_filled_front,
		R.drawable.cross3_filled_front,
		R.drawable.cross4_filled_front,
		R.drawable.cross5_filled_front,
		R.drawable.cross6_filled_front,
		R.drawable.cross7_filled_front,
		R.drawable.cross8_filled_front,
		R.drawable.cross9_filled_front,
		R.drawable.cross10_filled_front,
		R.drawable.cross11_filled_front
	};
	
	/**
	 * Twenty-two frames, with numbering going from 17 to 19. At 300 ms each frame gets 300/22 = 13
	 * ms, and the frames add up to 286 ms.
	 */
	private static int[] finishDownFrames = new int[] {
		R.drawable.finish_1_down,
		R.drawable.finish_2_down,
		R.drawable.finish_3_down,
		R.drawable.finish_4_down,
		R.drawable.finish_5_down,
		R.drawable.finish_6_down,
		R.drawable.finish_7_down,
		R.drawable.finish_8_down,
		R.drawable.finish_9_down,
		R.drawable.finish_10_down,
		R.drawable.finish_11_down,
		R.drawable.finish_12_down,
		R.drawable.finish_13_down,
		R.drawable.finish_14_down,
		R.drawable.finish_15_down,
		R.drawable.finish_16_down,
		R.drawable.finish_17_down,
		R.drawable.finish_19_down,
		R.drawable.finish_20_down,
		R.drawable.finish_21_down,
		R.drawable.finish_22_down,
		R.drawable.finish_23_down
	};
	
	/**
	 * Nineteen frames, 21 ms each at 400 ms; the down and up lists are longer, so their frames are
	 * shorter.
	 */
	private static int[] finishLeftFrames = new int[] {
		R.drawable.finish_1_left,
		R.drawable.finish_2_left,
		R.drawable.finish_3_left,
		R.drawable.finish_4_left,
		R.drawable.finish_5_left,
		R.drawable.finish_6_left,
		R.drawable.finish_7_left,
		R.drawable.finish_8_left,
		R.drawable.finish_9_left,
		R.drawable.finish_10_left,
		R.drawable.finish_11_left,
		R.drawable.finish_12_left,
		R.drawable.finish_13_left,
		R.drawable.finish_14_left,
		R.drawable.finish_15_left,
		R.drawable.finish_16_left,
		R.drawable.finish_17_left,
		R.drawable.finish_19_left,
		R.drawable.finish_20_left
	};
	
	private static int[] finishRightFrames = new int[] {
		R.drawable.finish_1_right,
		R.drawable.finish_2_right,
		R.drawable.finish_3_right,
		R.drawable.finish_4_right,
		R.drawable.finish_5_right,
		R.drawable.finish_6_right,
		R.drawable.finish_7_right,
		R.drawable.finish_8_right,
		R.drawable.finish_9_right,
		R.drawable.finish_10_right,
		R.drawable.finish_11_right,
		R.drawable.finish_12_right,
		R.drawable.finish_13_right,
		R.drawable.finish_14_right,
		R.drawable.finish_15_right,
		R.drawable.finish_16_right,
		R.drawable.finish_17_right,
		R.drawable.finish_19_right,
		R.drawable.finish_20_right
	};
	
	/**
	 * Twenty frames: 400/20 = 20 ms each, with no remainder lost.
	 */
	private static int[] finishUpFrames = new int[] {
		R.drawable.finish_1_up,
		R.drawable.finish_2_up,
		R.drawable.finish_3_up,
		R.drawable.finish_4_up,
		R.drawable.finish_5_up,
		R.drawable.finish_6_up,
		R.drawable.finish_7_up,
		R.drawable.finish_8_up,
		R.drawable.finish_9_up,
		R.drawable.finish_10_up,
		R.drawable.finish_11_up,
		R.drawable.finish_12_up,
		R.drawable.finish_13_up,
		R.drawable.finish_14_up,
		R.drawable.finish_15_up,
		R.drawable.finish_16_up,
		R.drawable.finish_17_up,
		R.drawable.finish_19_up,
		R.drawable.finish_20_up,
		R.drawable.finish_21_up
	};
	
	/**
	 * Eleven frames that begin and end with valve2, so the animation finishes on the image it
	 * started from.
	 */
	private static int[] valveFrames = new int[] {
		R.drawable.valve2,
		R.drawable.valve3,
		R.drawable.valve4,
		R.drawable.valve5,
		R.drawable.valve6,
		R.drawable.valve7,
		R.drawable.valve8,
		R.drawable.valve9,
		R.drawable.valve10,
		R.drawable.valve11,
		R.drawable.valve2
	};
	
	/**
	 * Eighteen frames; getValveBgAnimation may start part-way through, which changes how many
	 * frames share the total time but not the total itself.
	 */
	private static int[] valveBgFrames = new int[] {
		R.drawable.valvebg_1,
		R.drawable.valvebg_2,
		R.drawable.valvebg_3,
		R.drawable.valvebg_4,
		R.drawable.valvebg_5,
		R.drawable.valvebg_6,
		R.drawable.valvebg_7,
		R.drawable.valvebg_8,
		R.drawable.valvebg_9,
		R.drawable.valvebg_10,
		R.drawable.valvebg_11,
		R.drawable.valvebg_12,
		R.drawable.valvebg_13,
		R.drawable.valvebg_14,
		R.drawable.valvebg_15,
		R.drawable.valvebg_16,
		R.drawable.valvebg_17,
		R.drawable.valvebg_18
	};
	
	private Context context;
	/**
	 * Total play time in ms for every animation built here, chosen once in the constructor.
	 */
	private int animationDuration;
	
	public PipeAnimations(Context context, int selectedLevel) {
		this.context = context;
		// Any value up to 10, negatives included, gets 400 ms and 11 to 20 get 350 ms. Everything
		// above 20 gets 300 ms, because the last two branches set the same value.
		if (selectedLevel <= 10) {
			animationDuration = 400;
		} else if (selectedLevel <= 20) {
			animationDuration = 350;
		} else if (selectedLevel <= 30) {
			animationDuration = 300;
		} else {
			animationDuration = 300;
		}
	}
	
	// Total duration is split evenly over the frames from index to the end.
	@SuppressWarnings("deprecation")
	private AnimationDrawable buildAnimation(int[] frames, int index) {
		AnimationDrawable animation = new AnimationDrawable();
		// A one-shot animation plays the frames once and stays on the last one instead of looping.
		animation.setOneShot(true);
		System.out.println("ANIMATION__ index = " + index);
		// If index is at or past frames.length the loop body never runs, so the division is never
		// reached and an empty animation is returned. Example: 11 frames from index 0 at 350 ms
		// give 31 ms per frame, 341 ms in all.
		for (int i = index; i < frames.length; ++i) {
			// API 21 and later use the two-argument getDrawable with no theme; older releases have
			// only the one-argument form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				animation.addFrame(context.getResources()
						.getDrawable(frames[i], null), animationDuration / (frames.length - index));
			} else {
				animation.addFrame(context.getResources()
						.getDrawable(frames[i]), animationDuration / (frames.length - index));
			}
		}
		
		return animation;
	}
	
	public AnimationDrawable getPipeAnimation() {
		return buildAnimation(pipeFrames, 0);
	}
	
	public AnimationDrawable getPipe290Animation() {
		return buildAnimation(pipe290Frames, 0);
	}
	
	public AnimationDrawable getPipe290FlipAnimation() {
		return buildAnimation(pipe290FlipFrames, 0);
	}
	
	public AnimationDrawable getPipe290BackAnimation() {
		return buildAnimation(pipe290BackFrames, 0);
	}

	public AnimationDrawable getPipe290BackFlipAnimation() {
		return buildAnimation(pipe290BackFlipFrames, 0);
	}

	public AnimationDrawable getPipe90Animation() {
		return buildAnimation(pipe90Frames, 0);
	}
	
	public AnimationDrawable getPipe90AltAnimation() {
		return buildAnimation(pipe90AltFrames, 0);
	}
	
	public AnimationDrawable getCrossBackAnimation() {
		return buildAnimation(crossBackFrames, 0);
	}
	
	public AnimationDrawable getCrossFrontAnimation() {
		return buildAnimation(crossFrontFrames, 0);
	}
	
	public AnimationDrawable getCrossFilledBackAnimation() {
		return buildAnimation(crossFilledBackFrames, 0);
	}
	
	public AnimationDrawable getCrossFilledFrontAnimation() {
		return buildAnimation(crossFilledFrontFrames, 0);
	}
	
	public AnimationDrawable getFinishDownAnimation() {
		return buildAnimation(finishDownFrames, 0);
	}
	
	public AnimationDrawable getFinishLeftAnimation() {
		return buildAnimation(finishLeftFrames, 0);
	}
	
	public AnimationDrawable getFinishRightAnimation() {
		return buildAnimation(finishRightFrames, 0);
	}
	
	public AnimationDrawable getFinishUpAnimation() {
		return buildAnimation(finishUpFrames, 0);
	}
	
	public AnimationDrawable getValveAnimation() {
		return buildAnimation(valveFrames, 0);
	}
	
	/**
	 * At 400 ms: value 1 starts at index 11 (valvebg_12), leaving 7 frames of 57 ms. Value 2
	 * starts at index 6, leaving 12 frames of 33 ms. Any other value plays all 18 frames at 22 ms.
	 */
	public AnimationDrawable getValveBgAnimation(int value) {
		int selected = 0;
		if (value == 1) {
			selected = 11;
		} else if (value == 2) {
			selected = 6;
		}
		return buildAnimation(valveBgFrames, selected);
	}
	
	/**
	 * Returns the nominal total; the frames add up to less whenever the duration does not divide
	 * evenly, e.g. 396 ms for 18 frames at 400.
	 */
	public int getDelay() {
		return animationDuration;
	}

}
