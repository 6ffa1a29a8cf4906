/*
 * Rate-limits and samples one event stream per logger instance. A call is considered at most once
 * every 30 seconds. It is then kept with probability 1/2^n, where n is read from remote config
 * under the given key (default 3, so 1 in 8). A kept event is queued on the event reporter with n
 * attached.
 */
package app.ads;

import android.os.SystemClock;

import app.proto.QueryStrings;

/**
 * Logs an event at most once every 30 seconds, sampled according to the
 * remote configuration.
 */
public final class SampledLogger {
	public static final class QueryBuilder {
		public final StringBuilder builder = new StringBuilder();

		/**
		 * Appends the pieces "&", key, "=" and value to the builder.
		 */
		public final void append(String key, String value) {
			QueryStrings.appendAll(builder, "&", key, "=", value);
		}

		@Override
		public final String toString() {
			return builder.toString();
		}
	}

	/**
	 * The two shared instances keep separate 30-second windows.
	 */
	public static final SampledLogger unsampledInstance = new SampledLogger();
	public static final SampledLogger sampledInstance = new SampledLogger();
	public long lastLogTime = Long.MIN_VALUE;

	public final void logSampled(String event, String configKey) {
		synchronized (SampledLogger.this) {
			long now = SystemClock.elapsedRealtime();
			// The starting value of Long.MIN_VALUE lets the first call through. A call that fails
			// the sample still uses up the window.
			if (lastLogTime < now - 30 * 1000) {
				lastLogTime = now;
				int suppress = RemoteConfig.getInt(3, configKey);
				if (Math.random() < 1.0 / (1 << suppress)) {
					EventReporter reporter = EventReporter.getInstance();
					reporter.queue.execute(
							new SampledEventTask(reporter, event, suppress));
				}
			}
		}
	}
}
