// Stand-in for Google Play services' API client: never signed in, as there is no sign-in service here.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	public GoogleApiClient() {
	}

	public boolean isConnected() {
		return false;
	}
}
