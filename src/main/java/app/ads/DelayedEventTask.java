/*
 * Appends one named stat with an integer value to the pending report held by EventReporter, then
 * asks its owner to schedule a send.
 */
package app.ads;

import java.util.Objects;
import model.ReportRequest;
import model.StatEntry;
import proto.ProtoInternal;
import proto.ProtoList;
import proto.ProtoMessage;

/**
 * Adds an event to the pending report.
 */
public final class DelayedEventTask implements Runnable {
  public final EventReporter owner;
  public final String eventName;
  public final int value;
  public final long delayMs;


  public DelayedEventTask(EventReporter owner, String eventName, int value) {
    this.owner = owner;
    this.eventName = eventName;
    this.value = value;
    // Every task uses the same delay, so scheduleSend always receives 10000 ms, that is 10
    // seconds.
    this.delayMs = 10000;
  }

  @Override
  public final void run() {
    ProtoMessage.Builder statEntry = StatEntry.newBuilder();
    statEntry.copyOnWrite();
    StatEntry stat = (StatEntry) statEntry.instance;
    Objects.requireNonNull(eventName);
    stat.bitField |= 4;
    stat.name = eventName;
    statEntry.copyOnWrite();
    StatEntry valueStat = (StatEntry) statEntry.instance;
    valueStat.bitField |= 2;
    valueStat.value = value;
    // With no pending report a new one is started; otherwise the existing one is copied into a
    // builder, so the stat joins whatever is already queued instead of replacing it.
    ProtoMessage previous = EventReporter.getPendingReport();
    ProtoMessage.Builder report;
    if (previous == null) {
      report = ReportRequest.newBuilder();
    } else {
      report = (ReportRequest.Builder) previous.toBuilder();
    }
    report.copyOnWrite();
    ReportRequest reportMessage = (ReportRequest) report.instance;
    ProtoInternal.MessageList<StatEntry> stats = reportMessage.stats;
    // An immutable stats list is replaced by a mutable copy before the new entry is added.
    if (!((ProtoList) stats).mutable) {
      reportMessage.stats = ProtoMessage.mutableCopy(stats);
    }
    reportMessage.stats.add((StatEntry) statEntry.build());
    EventReporter.setPendingReport((ReportRequest) report.build());
    owner.scheduleSend(delayMs);
  }
}
