// Stand-in for Google Analytics' hit builders: an event builder that makes a plain map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> values = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			// This uses plain key names, whereas the Analytics library uses its own parameter
			// keys.
			values.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			values.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			values.put("label", label);
			return this;
		}

		public EventBuilder setValue(long value) {
			values.put("value", Long.toString(value));
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(values);
		}
	}
}
