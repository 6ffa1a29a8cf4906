package app.ads;

import analytics.Analytics;
import app.core.ResultCallback;

public final class StringCallbackHandler implements ResultCallback {
	@Override
	public void onResult(Object value) {
		// The value must be a String; anything else throws ClassCastException.
		String s = (String) value;
		// Creates the static instance if needed before it is used.
		Analytics.ensureInstance();
		Analytics.instance.report(s);
	}
}
