package com.dralavia.plumbernew.housing_ad;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Sizes as shares of the screen: scaleWidth(25) is a quarter of the screen width in pixels, and
 * scaleHeight(15) is 15 percent of its height.
 */
public class DensityUtil {
	private static int screenWidth;
	private static int screenHeight;

	public static void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

	public static int scaleWidth(float percent) {
		return (int) (screenWidth * percent / 100);
	}

	public static int scaleHeight(float percent) {
		return (int) (screenHeight * percent / 100);
	}

	/**
	 * A width share in pixels: toPixels(90) is 360 on a screen 400 pixels wide.
	 */
	public static int toPixels(float percent) {
		return scaleWidth(percent);
	}

	/**
	 * A text size in sp, scaled from a screen 360 dp wide to this one.
	 */
	public static float scaledTextSize(WindowManager windowManager, int size) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return size * metrics.widthPixels / (metrics.density * 360);
	}
}
