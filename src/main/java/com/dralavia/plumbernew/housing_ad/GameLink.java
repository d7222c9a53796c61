package com.dralavia.plumbernew.housing_ad;

/**
 * One game of the stored house-ad list: installing it pays coins once.
 */
public class GameLink {
	public String title;
	public String url;
	public int coins;
	public boolean rewarded;
}
