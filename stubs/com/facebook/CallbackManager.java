// Stand-in for the Facebook SDK's callback manager: routes activity results to registered handlers.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManagerImpl();
		}
	}
}
