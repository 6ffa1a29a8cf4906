/*
 * Sends every queued event to the backend, then schedules the next wakeup and runs onDone. The
 * whole send holds the store's lock, so the event queue is not changed by other holders of that
 * lock meanwhile. Events are removed only after a non-null reply.
 */
package app.ads;

import app.core.AsyncTask;
import app.core.Logger;
import app.net.BackendClient;
import proto.AdResponse;
import proto.Event;
import proto.ProtoMessage.Parser;

/**
 * Sends events to the backend and removes them once received successfully.
 */
public final class SendEventsTask extends AsyncTask<Void, Void, Boolean> {
	public final EventLogger store;
	public final long delay;
	public final Runnable onDone;

	public SendEventsTask(EventLogger store, long delay, Runnable onDone) {
		this.store = store;
		this.delay = delay;
		this.onDone = onDone;
	}

	@Override
	public final Boolean doInBackground(Void[] v) {
		boolean success = true;
		synchronized (store) {
			Event[] events =
					store.events.toArray(new Event[0]);
			for (Event event : events) {
				AdResponse response;
				try {
					BackendClient backend = TransportSingleton.getInstance();
					Parser<AdResponse> parser =
							AdResponse.DEFAULT_INSTANCE.parser();
					byte[] bytes = backend.send(event, "");
					response = bytes == null ? null : parser.parseFrom(bytes);
				} catch (Exception e) {
					// One failed send stops the loop, leaving it and later events queued for the
					// next run.
					success = false;
					break;
				}
				if (response == null) {
					// A null reply is not a failure: the event stays queued and the loop goes on.
					Logger.warnError("Empty response saving SendAppEvent");
				} else {
					store.events.remove(event);
				}
			}
		}

		return success;
	}

	@Override
	public final void onPostExecute(Boolean success) {
		long useMs = delay;
		// After a failure the retry comes within 450 s. A delay of -1 or one over 450000 ms is
		// replaced by 450000, while a shorter delay such as 30000 is kept.
		if (!success && (delay < 0 || delay > 450 * 1000L)) {
			useMs = 450 * 1000L;
		}
		WakeupScheduler.schedule(useMs);
		onDone.run();
	}
}
