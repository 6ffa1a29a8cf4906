/*
 * Keeps a bounded, disk-backed log of mediation ad events and uploads finished ones to the
 * backend. A caller gets a string key from createEntry and then reports progress through the mark
 * methods, addResult and setMediationId. Each of these finds the entry by key, edits its protobuf
 * builder and calls save, which writes it to shared preferences as JSON. getInstance rebuilds the
 * entries from preferences on first use. uploadPending sends ready entries on a background task,
 * and the sent keys are then dropped from memory and preferences; flushing and flushRequested stop
 * a second upload from starting while one runs and replay a request made in the meantime.
 */
package ab.mediation.cache;

import android.content.SharedPreferences;
import android.util.Base64;

import androidx.fragment.app.Ordinals;

import app.ads.BannerProvider;

import model.AdConfig;
import proto.EventState;

import app.net.BackendClient;

import proto.ByteData;
import proto.ProtoList;
import proto.ProtoMessage;
import proto.ProtoReader;

import app.adapi.OpenMode;
import app.core.AppContext;
import app.core.AsyncTask;

import model.EventDetail;
import model.MediationBatch;
import model.MediationEvent;
import model.MediationResponse;

import remote.ProtoException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediationEventCache {
    public static MediationEventCache instance;
    /**
     * In-memory entries, held to at most 256; they are appended as created and sorted oldest first
     * after loading, so index 0 is the first to be evicted.
     */
    public final ArrayList entries = new ArrayList();
    /**
     * Set when uploadPending is called during an upload; onPostExecute clears it and starts one
     * more upload.
     */
    public boolean flushRequested;
    public boolean flushing;
    public final BannerProvider client = BannerProvider.getInstance();
    /**
     * Maps each entry key to a JSON string holding the Base64 event bytes under "proto" and the
     * encoded state under "state".
     */
    public final SharedPreferences prefs = AppContext.getAppContext().getSharedPreferences("ab_mediation_evs", 0);

    /**
     * One event being built. State 1 is new, 2 loaded, 3 shown and 4 closed (ready to send).
     * Entries compare by start time, so a sorted list runs oldest first.
     */
    public static final class CacheEntry implements Comparable {
        public static final Random random = new Random();
        public final MediationEvent.Builder proto;
        public int state = 1;
        /**
         * Start millis, an underscore and a random int in hex, for example "12345_ff", so two
         * entries made in the same millisecond still get distinct keys.
         */
        public final String key;

        public CacheEntry(MediationEvent.Builder proto, String str) {
            this.proto = proto;
            this.key = str;
        }

        /**
         * Sets adConfig (presence bit 0x20) and startMillis (bit 2) to the current time;
         * ageMillis, compareTo and the mark methods all measure from that start time.
         */
        public static CacheEntry create(AdConfig adConfig) {
            long currentTimeMillis = System.currentTimeMillis();
            MediationEvent.Builder proto = MediationEvent.newBuilder();
            proto.copyOnWrite();
            MediationEvent configEvent = proto.instance;
            configEvent.adConfig = adConfig;
            configEvent.bitField0 |= 0x20;
            proto.copyOnWrite();
            MediationEvent mediationEvent = proto.instance;
            mediationEvent.bitField0 |= 2;
            mediationEvent.startMillis = currentTimeMillis;
            return new CacheEntry(proto, currentTimeMillis + "_" + Integer.toHexString(random.nextInt()));
        }

        /**
         * Builds one EventDetail with the payload (presence bit 1) and the state converted by
         * EventState.toNumber (bit 2). It then appends it to the event's details.
         */
        public final void addEvent(ByteData byteString, int i) {
            ProtoMessage.Builder<EventDetail> proto = EventDetail.newBuilder();
            proto.copyOnWrite();
            EventDetail eventDetail = proto.instance;
            byteString.getClass();
            eventDetail.bitField0 |= 1;
            eventDetail.payload = byteString;
            proto.copyOnWrite();
            EventDetail eventDetail2 = proto.instance;
            if (i == 0) {
                throw null;
            }
            eventDetail2.bitField0 |= 2;
            eventDetail2.state = EventState.toNumber(i);
            MediationEvent.Builder builder = this.proto;
            builder.copyOnWrite();
            MediationEvent mediationEvent = builder.instance;
            ProtoList<EventDetail> details = mediationEvent.details;
            // Copy the list before adding if it is frozen
            if (!details.mutable) {
                mediationEvent.details = ProtoList.copyOf(details);
            }
            mediationEvent.details.add(proto.build());
        }

        public final long ageMillis() {
            long currentTimeMillis = System.currentTimeMillis();
            long startMillis = currentTimeMillis - this.proto.getStartMillis();
            if (startMillis >= 0) {
                return startMillis;
            }
            // Start time lies in the future (clock changed): reset it to now
            this.proto.copyOnWrite();
            MediationEvent mediationEvent = this.proto.instance;
            mediationEvent.bitField0 |= 2;
            mediationEvent.startMillis = currentTimeMillis;
            return 0L;
        }

        @Override // java.lang.Comparable
        public final int compareTo(Object obj) {
            long startMillis = this.proto.getStartMillis() - ((CacheEntry) obj).proto.getStartMillis();
            if (startMillis < 0) {
                return -1;
            }
            return startMillis > 0 ? 1 : 0;
        }

        /**
         * New entries expire after 1 hour and loaded ones after 2 days. Entries in states 3 and 4
         * never expire here.
         */
        public final boolean isExpired() {
            int i = this.state;
            // ageMillis may move a future start time to now as a side effect of this check.
            return (i == 1 && ageMillis() > TimeUnit.HOURS.toMillis(1L)) || (i == 2 && ageMillis() > TimeUnit.DAYS.toMillis(2L));
        }
    }

    /**
     * Pairs a built event with its entry key, so the keys of successfully sent events can be
     * removed once the upload ends.
     */
    public static final class PendingEvent {
        public final String key;
        public final MediationEvent proto;

        public PendingEvent(MediationEvent mediationEvent, String str) {
            this.proto = mediationEvent;
            this.key = str;
        }
    }

    /**
     * Scans from the newest end; returns null for an unknown key, and every caller then does
     * nothing.
     */
    public final CacheEntry findEntry(String str) {
        for (int size = this.entries.size() - 1; size >= 0; size--) {
            if (((CacheEntry) this.entries.get(size)).key.equals(str)) {
                return (CacheEntry) this.entries.get(size);
            }
        }
        return null;
    }

    /**
     * Collects entries in state 4, plus state 3 entries older than the wait. For example, a
     * strategy 2 entry shown 3 hours ago is held back, while one shown 5 hours ago is sent. An
     * entry without adConfig uses the default instance's strategy.
     */
    public final void uploadPending() {
        if (this.flushing) {
            this.flushRequested = true;
            return;
        }
        final ArrayList arrayList = new ArrayList();
        Iterator it = this.entries.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            CacheEntry cacheEntry = (CacheEntry) it.next();
            int i2 = cacheEntry.state;
            AdConfig adConfig = cacheEntry.proto.instance.adConfig;
            if (adConfig == null) {
                adConfig = AdConfig.DEFAULT_INSTANCE;
            }
            // Completed events wait 1 hour (4 hours for strategy 2) before upload
            if (i2 == 4 || (i2 == 3 && cacheEntry.ageMillis() > TimeUnit.HOURS.toMillis(adConfig.strategy == 2 ? 4L : 1L))) {
                arrayList.add(new PendingEvent(cacheEntry.proto.build(), cacheEntry.key));
            }
        }
        // When nothing is ready, flushing stays false and no task is started.
        if (arrayList.isEmpty()) {
            return;
        }
        // Set before the task starts, so calls made during the upload only set flushRequested.
        this.flushing = true;
        new AsyncTask() {
            @Override // core.AsyncTask
            public final Object doInBackground(Object[] objArr) {
                MediationResponse mediationResponse;
                BackendClient client = MediationEventCache.this.client;
                HashSet hashSet = new HashSet();
                // Send in batches of at most 32 events
                while (arrayList.size() > 0) {
                    MediationBatch.Builder newBuilder = MediationBatch.newBuilder();
                    ArrayList arrayList2 = new ArrayList();
                    int min = Math.min(arrayList.size(), 32);
                    for (int i3 = 0; i3 < min; i3++) {
                        PendingEvent pendingEvent = (PendingEvent) arrayList.remove(0);
                        MediationEvent event = pendingEvent.proto;
                        newBuilder.copyOnWrite();
                        MediationBatch batch = newBuilder.instance;
                        event.getClass();
                        ProtoList<MediationEvent> events = batch.events;
                        if (!events.mutable) {
                            batch.events = ProtoList.copyOf(events);
                        }
                        batch.events.add(event);
                        arrayList2.add(pendingEvent.key);
                    }
                    try {
                        // Keys are added only after sending and parsing both succeed. A batch that
                        // fails with IOException or ProtoException stays in memory and preferences
                        // for a later upload.
                        byte[] send = client.send(newBuilder.build(), "stat");
                        if (send != null) {
                            mediationResponse = ProtoMessage.parseFrom(MediationResponse.DEFAULT_INSTANCE, send);
                        } else {
                            mediationResponse = null;
                        }
                        hashSet.addAll(arrayList2);
                    } catch (IOException | ProtoException unused) {
                    }
                }
                return hashSet;
            }

            @Override // core.AsyncTask
            public final void onPostExecute(Object obj) {
                // Runs under the cache lock, so removing keys and replaying a request cannot
                // interleave with the synchronized mark methods.
                Set set = (Set) obj;
                synchronized (MediationEventCache.this) {
                    MediationEventCache.this.flushing = false;
                    MediationEventCache.this.removeKeys(set);
                    if (MediationEventCache.this.flushRequested) {
                        MediationEventCache.this.flushRequested = false;
                        MediationEventCache.this.uploadPending();
                    }
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Lazily creates the single instance and restores it, which loads saved entries and may start
     * an upload.
     */
    public static synchronized MediationEventCache getInstance() {
        synchronized (MediationEventCache.class) {
            if (instance == null) {
                instance = new MediationEventCache();
                instance.restore();
            }
            return instance;
        }
    }

    /**
     * Parses every stored value and deletes any that cannot be read or has expired. It then sorts
     * the rest oldest first and drops the oldest beyond 256 from memory and preferences; 300
     * stored entries lose the 44 oldest.
     */
    public final void loadFromPrefs() {
        SharedPreferences sharedPreferences = this.prefs;
        SharedPreferences.Editor edit = sharedPreferences.edit();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            String key = entry.getKey();
            String value = (String) entry.getValue();
            CacheEntry restore;
            try {
                JSONObject jSONObject = new JSONObject(value);
                MediationEvent.Builder builder = MediationEvent.newBuilder();
                builder.instance.mergeFrom(new ProtoReader(Base64.decode(jSONObject.getString("proto"), 0)));
                restore = new CacheEntry(builder, key);
                // The state is stored as an index into Ordinals.values(4) and written with
                // Ordinals.ordinal, so those two must stay inverse mappings.
                restore.state = Ordinals.values(4)[jSONObject.getInt("state")];
            } catch (JSONException | IOException unused) {
                restore = null;
            }
            if (restore == null || restore.isExpired()) {
                edit.remove(entry.getKey());
            } else {
                this.entries.add(restore);
            }
        }
        Collections.sort(this.entries);
        if (this.entries.size() > 256) {
            List subList = this.entries.subList(0, this.entries.size() - 256);
            Iterator it = subList.iterator();
            while (it.hasNext()) {
                edit.remove(((CacheEntry) it.next()).key);
            }
            subList.clear();
        }
        // Every removal above is applied in one batch.
        edit.apply();
    }

    /**
     * Deletes the given keys from preferences and drops from memory both those entries and any
     * that have expired.
     */
    public final void removeKeys(Set<String> set) {
        SharedPreferences.Editor edit = this.prefs.edit();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            edit.remove((String) it.next());
        }
        edit.apply();
        Iterator it2 = this.entries.iterator();
        while (it2.hasNext()) {
            CacheEntry cacheEntry = (CacheEntry) it2.next();
            if (cacheEntry.isExpired() || set.contains(cacheEntry.key)) {
                it2.remove();
            }
        }
    }

    /**
     * Loading must come first so uploadPending can see the restored state 3 and 4 entries.
     */
    public final synchronized void restore() {
        loadFromPrefs();
        uploadPending();
    }

    /**
     * Only states 3 and 4 are persisted, so new or loaded entries are lost if the process dies. A
     * switch to state 4 also starts an upload.
     */
    public final void save(CacheEntry cacheEntry) {
        String str;
        int i = cacheEntry.state;
        if (i == 3 || i == 4) {
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("proto", Base64.encodeToString(cacheEntry.proto.build().toByteArray(), 0));
                jSONObject.put("state", Ordinals.ordinal(cacheEntry.state));
                str = jSONObject.toString();
            } catch (JSONException unused) {
                // When JSON building fails, nothing is written, but a state 4 entry still starts
                // an upload from memory.
                str = null;
            }
            if (str != null) {
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putString(cacheEntry.key, str);
                edit.apply();
            }
            if (cacheEntry.state == 4) {
                uploadPending();
            }
        }
    }

    /**
     * Appends a detail whose state is failureReason.code; an unknown key is ignored.
     */
    public final synchronized void addResult(String str, ByteData byteString, FailureReason failureReason) {
        CacheEntry findEntry = findEntry(str);
        if (findEntry == null) {
            return;
        }
        findEntry.addEvent(byteString, failureReason.code);
        save(findEntry);
    }

    /**
     * Returns null when MediationAdapters.buildRequest gives no config, and otherwise returns the
     * new entry's key for later calls.
     */
    public final synchronized String createEntry(OpenMode adIdentifier, int i) {
        AdConfig lookupConfig = MediationAdapters.buildRequest(adIdentifier, i);
        if (lookupConfig == null) {
            return null;
        }
        // Checking for exactly 256 is enough because every add goes through here and loading trims
        // to 256. The oldest entry is removed from memory and also from preferences, where it may
        // be stored in state 3 or 4.
        if (this.entries.size() == 256) {
            CacheEntry cacheEntry = (CacheEntry) this.entries.remove(0);
            this.prefs.edit().remove(cacheEntry.key).apply();
        }
        CacheEntry create = CacheEntry.create(lookupConfig);
        this.entries.add(create);
        save(create);
        return create.key;
    }

    /**
     * Records elapsedMs as the time from start to now cast to int (bit 4) and moves the entry to
     * state 3, which makes it persisted and later eligible for upload.
     */
    public final synchronized void markCompleted(String str) {
        CacheEntry findEntry = findEntry(str);
        if (findEntry == null) {
            return;
        }
        MediationEvent.Builder generatedMessageBuilder = findEntry.proto;
        int elapsedMs = (int) (System.currentTimeMillis() - findEntry.proto.getStartMillis());
        generatedMessageBuilder.copyOnWrite();
        MediationEvent mediationEvent = generatedMessageBuilder.instance;
        mediationEvent.bitField0 |= 4;
        mediationEvent.elapsedMs = elapsedMs;
        findEntry.state = 3;
        save(findEntry);
    }

    /**
     * Sets state 2 and appends a detail with state 6; save does not persist state 2.
     */
    public final synchronized void markLoaded(String str, ByteData byteString) {
        CacheEntry findEntry = findEntry(str);
        if (findEntry == null) {
            return;
        }
        findEntry.state = 2;
        findEntry.addEvent(byteString, 6);
        save(findEntry);
    }

    /**
     * Latency runs from the completion moment (start + elapsedMs) to now. With start 1000, elapsed
     * 500 and now 4000, it is 2500. The state is not changed.
     */
    public final synchronized void markClicked(String str) {
        CacheEntry findEntry = findEntry(str);
        if (findEntry == null) {
            return;
        }
        long startMillis = findEntry.proto.getStartMillis();
        MediationEvent.Builder generatedMessageBuilder = findEntry.proto;
        long completedMillis = startMillis + generatedMessageBuilder.instance.elapsedMs;
        int latencyMs = (int) (System.currentTimeMillis() - completedMillis);
        generatedMessageBuilder.copyOnWrite();
        MediationEvent mediationEvent = generatedMessageBuilder.instance;
        mediationEvent.bitField0 |= 0x10;
        mediationEvent.latencyMs = latencyMs;
        save(findEntry);
    }

    /**
     * Seconds since completion, truncated by integer division (4700 ms gives 4). State 4 makes
     * save persist the entry and start an upload.
     */
    public final synchronized void markClosed(String str) {
        CacheEntry findEntry = findEntry(str);
        if (findEntry == null) {
            return;
        }
        long startMillis = findEntry.proto.getStartMillis();
        MediationEvent.Builder generatedMessageBuilder = findEntry.proto;
        long completedMillis = startMillis + generatedMessageBuilder.instance.elapsedMs;
        int timeoutSec = (int) ((System.currentTimeMillis() - completedMillis) / 1000L);
        generatedMessageBuilder.copyOnWrite();
        MediationEvent mediationEvent = generatedMessageBuilder.instance;
        mediationEvent.bitField0 |= 8;
        mediationEvent.timeoutSec = timeoutSec;
        findEntry.state = 4;
        save(findEntry);
    }

    /**
     * Stores the id with presence bit 1; it reaches preferences only when the entry is already in
     * state 3 or 4.
     */
    public final synchronized void setMediationId(String str, String str2) {
        CacheEntry findEntry = findEntry(str);
        if (findEntry == null) {
            return;
        }
        MediationEvent.Builder generatedMessageBuilder = findEntry.proto;
        generatedMessageBuilder.copyOnWrite();
        MediationEvent mediationEvent = generatedMessageBuilder.instance;
        str2.getClass();
        mediationEvent.bitField0 |= 1;
        mediationEvent.mediationId = str2;
        save(findEntry);
    }
}
