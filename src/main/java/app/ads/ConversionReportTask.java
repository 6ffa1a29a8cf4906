/*
 * Appends one conversion event to the persisted report request, saves it back and schedules a
 * send; it runs on the reporter's executor.
 */
package app.ads;

import proto.ConversionEvent;
import proto.ReportRequest;
import protobuf.AbstractProtobufList;
import protobuf.GeneratedMessageLite;
import protobuf.Internal;

public final class ConversionReportTask implements Runnable {
	public final EventReporter reporter;
	public final ConversionEvent event;
	public final long delayMillis;

	public ConversionReportTask(EventReporter reporter, ConversionEvent convEvent, long delayMillis) {
		this.reporter = reporter;
		this.event = convEvent;
		this.delayMillis = delayMillis;
	}

	@Override
	public void run() {
		// When bit 8 of flags is set, a per-action count in reporter.counters limits how often the
		// event is stored: no entry means no limit, zero or less drops the event, and otherwise
		// the count goes down by one, so 2 becomes 1 and the event goes through.
		boolean needCounter = (event.flags & 8) == 8;
		if (needCounter) {
			Integer remaining = (Integer) reporter.counters.get(event.actionName);
			if (remaining != null) {
				if (remaining <= 0) {
					return;
				}
				reporter.counters.put(event.actionName, remaining - 1);
			}
		}
		GeneratedMessageLite existing = EventReporter.loadRequest();
		ReportRequest.ReportRequestBuilder builder = existing != null
				? (ReportRequest.ReportRequestBuilder) existing.toBuilder() : ReportRequest.newBuilder();

		// Add the event to the request
		builder.copyOnWrite();
		ReportRequest request = builder.instance;
		Internal.ProtobufList<ConversionEvent> events = request.conversionEvents;
		// An immutable list is replaced by a mutable copy before the event is added.
		if (!((AbstractProtobufList) events).isMutable) {
			request.conversionEvents = GeneratedMessageLite.mutableCopy(events);
		}
		request.conversionEvents.add(event);

		// Save the report request
		EventReporter.saveRequest(builder.build());
		reporter.scheduleSend(delayMillis);
	}
}
