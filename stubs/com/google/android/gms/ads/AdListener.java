// Stand-in for the AdMob SDK's ad listener: only the opened and closed callbacks.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
