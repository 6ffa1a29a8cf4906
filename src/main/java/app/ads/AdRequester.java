/*
 * Loads ad responses from the backend for a key of format, index and tag. It caches each result
 * with an expiry and merges concurrent requests for one key. A fresh cache entry answers the
 * callback at once. Otherwise the callback joins a pending list, and only the first caller for
 * that key starts a background request. When the request finishes, its result is cached and
 * delivered to every waiting callback. CachedResult.pickWeightedIndex then chooses among the
 * returned ids by weight. It reads and writes lastPickedId, which the singleton shares across all
 * results.
 */
package app.ads;

import android.os.SystemClock;
import android.text.TextUtils;

import app.core.AsyncTask;
import app.core.PackageInfoProvider;
import app.core.RandomHolder;
import app.core.ResultCallback;
import app.net.BackendClient;
import app.proto.AdFormat;
import app.proto.AdRequest;
import proto.AdResponse;
import proto.ProtoMessage.Parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads ads.
 */
public final class AdRequester {
	public static AdRequester instance;

	public static synchronized AdRequester getInstance() {
		if (instance == null) {
			instance = new AdRequester();
		}
		return instance;
	}

	/**
	 * Holds successes and failures alike; entries are replaced, never removed, and are only
	 * trusted while expiresAt is ahead of the clock.
	 */
	public final HashMap<CacheKey, CacheEntry> cache =
			new HashMap<CacheKey, CacheEntry>();
	/**
	 * A key is present exactly while a request for it is running; its list gathers every callback
	 * waiting on that request.
	 */
	public final HashMap<CacheKey, List<ResultCallback<CachedResult>>> pending =
			new HashMap<CacheKey, List<ResultCallback<CachedResult>>>();
	/**
	 * Remembers the id picked last so the next pick, from any result, skips it.
	 */
	public String lastPickedId;

	public final class CachedResult {
		public final AdResponse response;

		public CachedResult(AdResponse response) {
			this.response = response;
		}

		/**
		 * Chooses the next ad to show and returns its index.
		 */
		public final int pickWeightedIndex() {
			// Candidates are the indexes whose id was not picked last time and whose package is
			// not installed; their weights are summed for the draw.
			ArrayList<Integer> indexes = new ArrayList<Integer>();
			int totalWeight = 0;
			for (int i = 0; i < response.ids.size(); i++) {
				String id = response.ids.get(i);
				if (id.equals(lastPickedId)) {
					continue;
				}
				if (PackageInfoProvider.getPackageInfo(id) == null) {
					indexes.add(i);
					totalWeight += response.weights.get(i);
				}
			}
			// Returns -1 when every id was skipped, or when the response has no ids.
			if (indexes.isEmpty()) {
				return -1;
			}
			// Walks the candidates, subtracting weights until the draw goes below zero. For
			// example, with weights 2, 3, 5 and the second id skipped, the total is 7; a draw of 4
			// gives 4-2=2, then 2-5=-3, so index 2 is chosen.
			int random = RandomHolder.random.nextInt(totalWeight);
			for (int i : indexes) {
				random -= response.weights.get(i);
				if (random < 0) {
					lastPickedId = response.ids.get(i);
					return i;
				}
			}
			return -1;
		}
	}

	public static final class CacheEntry {
		public final CachedResult result;
		public final long expiresAt;

		public CacheEntry(CachedResult result) {
			this.result = result;
			// A failed load (null result) is kept for 2 minutes before a retry is allowed; a real
			// result is kept for 7 minutes. The elapsed-realtime clock makes both independent of
			// wall-clock changes.
			long expires = result == null ? 2 * 60000 : 7 * 60000;
			expiresAt = SystemClock.elapsedRealtime() + expires;
		}
	}

	/**
	 * Any field may be null; equals and hashCode treat two nulls as equal, and format is compared
	 * by reference.
	 */
	public static final class CacheKey {
		public final AdFormat format;
		public final Integer index;
		public final String tag;

		public CacheKey(AdFormat format, Integer index, String tag) {
			this.format = format;
			this.index = index;
			this.tag = tag;
		}

		@Override
		public final boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (o == null || getClass() != o.getClass()) {
				return false;
			}

			CacheKey cacheKey = (CacheKey) o;

			if (format != cacheKey.format) {
				return false;
			}
			if (index != null ? !index.equals(cacheKey.index)
					: cacheKey.index != null) {
				return false;
			}
			return tag != null ? tag.equals(cacheKey.tag) : cacheKey.tag == null;
		}

		@Override
		public final int hashCode() {
			int result = format != null ? format.hashCode() : 0;
			result = 31 * result + (index != null ? index.hashCode() : 0);
			result = 31 * result + (tag != null ? tag.hashCode() : 0);
			return result;
		}
	}

	public final void loadAd(final AdFormat format, final Integer index,
						final String tag, ResultCallback<CachedResult> loaded) {
		final CacheKey key = new CacheKey(format, index, tag);
		CacheEntry cacheEntry = cache.get(key);
		long now = SystemClock.elapsedRealtime();
		// A live entry is delivered synchronously, and that includes a cached null from a recent
		// failure.
		if (cacheEntry != null && cacheEntry.expiresAt > now) {
			loaded.onResult(cacheEntry.result);
			return;
		}
		// Checked before the put below, so only the caller that creates the list starts the
		// request.
		boolean loadingAlready = pending.containsKey(key);
		List<ResultCallback<CachedResult>> list = pending.get(key);
		if (list == null) {
			list = new ArrayList<ResultCallback<CachedResult>>();
			pending.put(key, list);
		}
		list.add(loaded);
		if (!loadingAlready) {
			now = SystemClock.elapsedRealtime();
			new AsyncTask<Void, Void, AdResponse>() {
				@Override
				public final AdResponse doInBackground(Void[] v) {
					AdRequest.Builder builder = AdRequest.newBuilder();
					// Only the fields that are set go into the request; a null or empty tag is
					// left out.
					if (key.format != null) {
						builder.setFormat(key.format);
					}
					if (key.index != null) {
						builder.setIndex(key.index);
					}
					if (!TextUtils.isEmpty(key.tag)) {
						builder.setTag(key.tag);
					}
					AdResponse response = null;
					try {
						BackendClient backend = TransportSingleton.getInstance();
						AdRequest request = builder.build();
						Parser<AdResponse> parser =
								AdResponse.DEFAULT_INSTANCE.parser();
						byte[] bytes = backend.send(request, "");
						// Any failure while sending or parsing, like a null reply, leaves the
						// response null and so becomes a cached failure.
						response = bytes == null ? null : parser.parseFrom(bytes);
					} catch (Exception e) {
					}
					return response;
				}

				@Override
				public final void onPostExecute(AdResponse response) {
					CachedResult result =
							response == null ? null : new CachedResult(response);
					// A response that came back but is empty is not cached, so the next call asks
					// the backend again; failures are cached to limit retries.
					if (result == null || !result.response.isEmpty()) {
						cache.put(key, new CacheEntry(result));
					}
					// Removing the pending list first means a loadAd made by a callback here
					// starts a new request or hits the new cache entry.
					for (ResultCallback<CachedResult> r : pending.remove(key)) {
						r.onResult(result);
					}
				}
			}.execute(new Void[0]);
		}
	}
}
