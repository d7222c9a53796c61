// Stand-in for the AdMob SDK's ad listener: b() is "ad opened", c() is "ad closed".
package com.google.android.gms.ads;

public abstract class AdListener {
	public void b() {
	}

	public void c() {
	}
}
