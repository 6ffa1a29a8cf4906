/*
 * Forwards a string result to the analytics tracker, initializing analytics first.
 */
package app.ads;

import app.analytics.Analytics;
import app.core.ResultCallback;

public final class StringCallbackHandler implements ResultCallback {
	@Override
	public void onResult(Object value) {
		String s = (String) value;
		Analytics.ensureInitialized();
		Analytics.tracker.report(s);
	}
}
