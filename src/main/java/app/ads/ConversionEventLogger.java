/*
 * Turns an action name into a conversion event stamped with the current time and a count of one,
 * and hands it to the event reporter's executor, which stores it and sends it after a delay.
 */
package app.ads;

import app.adapi.NameSetter;
import proto.ConversionEvent;

/**
 * A logger for conversion events. It saves the event name and the time of the event and queues it for reporting.
 */
public final class ConversionEventLogger implements NameSetter {

	public static ConversionEventLogger instance;

	public static synchronized ConversionEventLogger getInstance() {
		if (instance == null) {
			instance = new ConversionEventLogger();
		}
		return instance;
	}

	@Override
	public void setName(final String event) {
		// Events are dropped until the scheduler is ready, and while the remote setting convoff is
		// nonzero.
		if (!WorkScheduler.instance.isReady() || RemoteConfig.getInt(0, "convoff") != 0) {
			return;
		}
		// Names are capped at 20 characters, so a 25-character name keeps its first 20; the name
		// must not be null.
		final String e = event.length() > 20 ? event.substring(0, 20) : event;
		ConversionEvent.ConversionEventBuilder builder = ConversionEvent.newBuilder();
		long now = System.currentTimeMillis();
		builder.copyOnWrite();
		ConversionEvent timed = builder.instance;
		timed.flags |= 4;
		timed.timestamp = now;
		builder.setActionName(e);
		builder.copyOnWrite();
		ConversionEvent counted = builder.instance;
		counted.flags |= 2;
		counted.value = 1;
		final ConversionEvent convEvent = builder.build();
		EventReporter reporter = EventReporter.getInstance();
		Runnable task = new ConversionReportTask(reporter, convEvent, 10000L);
		reporter.executor.execute(task);
	}
}
