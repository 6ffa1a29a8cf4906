/*
 * Persists protobuf messages in preferences as Base64 text. PrefsBackedList keeps a list capped at
 * 32 under "SendAppEvents", one encoded message per line, and PrefsBackedMap keeps a map under
 * "InstallTrackingMap", one key and encoded value per line. Both load lazily into an in-memory
 * collection on their first call, serve reads from it, and rewrite the whole stored string on each
 * change. Entries that fail to decode are dropped on load through parseProto.
 */
package app.ads;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import app.core.AppBrainPrefs;
import app.core.BinaryPrefsEditor;
import app.core.Logger;
import app.core.BinaryPrefs;
import proto.ProtoMessage;

public final class ProtoStore {
    /**
     * Blank strings give null silently; bad Base64 or bytes the parser rejects are logged and also
     * give null, so callers only drop the entry. The default empty pref splits into one empty
     * string, which yields null, so the collection starts empty.
     */
    public static Object parseProto(ProtoMessage.Parser parser, String base64) {
        if (!base64.trim().isEmpty()) {
            try {
                return parser.parseFrom(Base64.decode(base64, Base64.NO_WRAP));
            } catch (Exception e) {
                Logger.warnError("Couldn't decode proto in preflist " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * List view of the messages stored under "SendAppEvents", kept in stored order.
     */
    public static final class PrefsBackedList<V extends ProtoMessage<V>> implements List<V> {
        /**
         * Null until the first call loads it; from then on the in-memory copy serves reads, and
         * the pref is only written, never read again.
         */
        public ArrayList<V> items;
        public final ProtoMessage.Parser<V> parser;

        public PrefsBackedList(ProtoMessage.Parser<V> parser) {
            this.parser = parser;
        }

        public void loadItems() {
            if (items == null) {
                items = new ArrayList<>();
                // One Base64 message per line; lines that do not decode are skipped.
                String[] keys = RemoteConfig.getPrefs().getString("SendAppEvents", "").split("\n");
                for (String b64 : keys) {
                    V item = (V) ProtoStore.parseProto(parser, b64);
                    if (item != null) {
                        items.add(item);
                    }
                }
                // Stored data longer than 32 entries is trimmed on load too; the trimmed list is
                // not written back until the next change.
                enforceLimit("init");
            }
        }

        public void saveItems() {
            StringBuilder sb = new StringBuilder();
            for (V s : items) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                // NO_WRAP keeps each encoded message on one line, which the newline split in
                // loadItems needs.
                sb.append(Base64.encodeToString(s.toByteArray(), Base64.NO_WRAP));
            }
            String converted = sb.toString();

            BinaryPrefs prefs = RemoteConfig.getPrefs();
            BinaryPrefsEditor editor = new BinaryPrefsEditor(prefs);
            editor.putString("SendAppEvents", converted);
            // The whole list is rewritten on every save, so each change re-encodes all of up to 32
            // messages.
            AppBrainPrefs.applyOrCommit(editor);
        }

        /**
         * Acts only when there are more than 32 items, and then drops the oldest ones down to 32.
         */
        public void enforceLimit(String tag) {
            if (items.size() > 32) {
                Logger.warnError("Collection size was " + items.size() + ", > 32 @" + tag);
                // For 35 items the excess is 3, and index 0 is removed three times, leaving the
                // last 32.
                int excess = items.size() - 32;
                for (int i = 0; i < excess; i++) {
                    items.remove(0);
                }
            }
        }

        /**
         * The element is inserted before trimming, so inserting at 0 into a full list of 32 gives
         * 33 and removes that same element again.
         */
        public void add(int location, V object) {
            loadItems();
            items.add(location, object);
            enforceLimit("add_index");
            saveItems();
        }

        public boolean add(V s) {
            loadItems();
            boolean r = items.add(s);
            enforceLimit("add");
            saveItems();
            return r;
        }

        /**
         * Nothing is saved when the collection adds nothing, such as an empty argument.
         */
        public boolean addAll(int location, Collection<? extends V> collection) {
            loadItems();
            if (items.addAll(location, collection)) {
                enforceLimit("addAll");
                saveItems();
                return true;
            }
            return false;
        }

        public boolean addAll(Collection<? extends V> collection) {
            loadItems();
            if (items.addAll(collection)) {
                enforceLimit("addAll");
                saveItems();
                return true;
            }
            return false;
        }

        /**
         * Clearing stores an empty string, which loads back as an empty list.
         */
        public void clear() {
            loadItems();
            items.clear();
            saveItems();
        }

        public boolean contains(Object object) {
            loadItems();
            return items.contains(object);
        }

        public boolean containsAll(Collection<?> collection) {
            loadItems();
            return items.containsAll(collection);
        }

        public V get(int location) {
            loadItems();
            return items.get(location);
        }

        public int indexOf(Object object) {
            loadItems();
            return items.indexOf(object);
        }

        public boolean isEmpty() {
            loadItems();
            return items.isEmpty();
        }

        /**
         * Iterators, list iterators and subList work on the in-memory list directly; changes made
         * through them are not saved by this class.
         */
        public Iterator<V> iterator() {
            loadItems();
            return items.iterator();
        }

        public int lastIndexOf(Object object) {
            loadItems();
            return items.lastIndexOf(object);
        }

        public ListIterator<V> listIterator() {
            loadItems();
            return items.listIterator();
        }

        public ListIterator<V> listIterator(int location) {
            loadItems();
            return items.listIterator(location);
        }

        public V remove(int location) {
            loadItems();
            V rem = items.remove(location);
            saveItems();
            return rem;
        }

        /**
         * Saves only when an element was actually removed; removeAll and retainAll follow the same
         * rule.
         */
        public boolean remove(Object object) {
            loadItems();
            if (items.remove(object)) {
                saveItems();
                return true;
            }
            return false;
        }

        public boolean removeAll(Collection<?> collection) {
            loadItems();
            if (items.removeAll(collection)) {
                saveItems();
                return true;
            }
            return false;
        }

        public boolean retainAll(Collection<?> collection) {
            loadItems();
            if (items.retainAll(collection)) {
                saveItems();
                return true;
            }
            return false;
        }

        /**
         * set keeps the size, so no trimming is needed before saving.
         */
        public V set(int location, V object) {
            loadItems();
            V rem = items.set(location, object);
            saveItems();
            return rem;
        }

        public int size() {
            loadItems();
            return items.size();
        }

        public List<V> subList(int start, int end) {
            loadItems();
            return items.subList(start, end);
        }

        public Object[] toArray() {
            loadItems();
            return items.toArray();
        }

        public <T> T[] toArray(T[] array) {
            loadItems();
            return items.toArray(array);
        }
    }

    /**
     * Map view of the messages stored under "InstallTrackingMap", one key, a space and a Base64
     * value per line.
     */
    public static final class PrefsBackedMap<V extends ProtoMessage<V>> implements Map<String, V> {
        public HashMap<String, V> entries;
        public final ProtoMessage.Parser<V> parser;

        public PrefsBackedMap(ProtoMessage.Parser<V> parser) {
            this.parser = parser;
        }

        /**
         * Same lazy load as the list, without any size cap.
         */
        public void load() {
            if (entries == null) {
                entries = new HashMap<>();
                String[] keys = RemoteConfig.getPrefs().getString("InstallTrackingMap", "").split("\n");
                for (String v : keys) {
                    // Splits at the first space only, so a line with key id1 gives key id1 and
                    // parses the rest; lines with no space, an empty key or an undecodable value
                    // are skipped.
                    String[] line = v.split(" ", 2);
                    if (line.length == 2) {
                        String key = line[0];
                        V value = (V) ProtoStore.parseProto(parser, line[1]);
                        if (key.length() > 0 && value != null) {
                            entries.put(line[0], value);
                        }
                    }
                }
            }
        }

        public void save() {
            StringBuilder sb = new StringBuilder();
            for (Entry e : entries.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                // Keys are written as they are, so a key with a space or newline does not read
                // back as the same entry; line order follows HashMap iteration.
                sb.append(e.getKey()).append(" ").append(
                        Base64.encodeToString(((ProtoMessage<?>) e.getValue()).toByteArray(), Base64.NO_WRAP));
            }
            BinaryPrefs prefs = RemoteConfig.getPrefs();
            BinaryPrefsEditor editor = new BinaryPrefsEditor(prefs);
            editor.putString("InstallTrackingMap", sb.toString());
            AppBrainPrefs.applyOrCommit(editor);
        }

        @Override
        public void clear() {
            load();
            entries.clear();
            save();
        }

        @Override
        public boolean containsKey(Object key) {
            load();
            return entries.containsKey(key);
        }

        @Override
        public boolean containsValue(Object value) {
            load();
            return entries.containsValue(value);
        }

        /**
         * Views returned by entrySet, keySet and values are live; changes made through them are
         * not saved.
         */
        @Override
        public Set<Entry<String, V>> entrySet() {
            load();
            return entries.entrySet();
        }

        @Override
        public V get(Object key) {
            load();
            return entries.get(key);
        }

        @Override
        public boolean isEmpty() {
            load();
            return entries.isEmpty();
        }

        @Override
        public Set<String> keySet() {
            load();
            return entries.keySet();
        }

        /**
         * Every put, putAll and remove rewrites the whole stored map, even when nothing changed.
         */
        @Override
        public V put(String key, V value) {
            load();
            V oldValue = entries.put(key, value);
            save();
            return oldValue;
        }

        @Override
        public void putAll(Map<? extends String, ? extends V> map) {
            load();
            entries.putAll(map);
            save();
        }

        @Override
        public V remove(Object key) {
            load();
            V v = entries.remove(key);
            save();
            return v;
        }

        @Override
        public int size() {
            load();
            return entries.size();
        }

        @Override
        public Collection<V> values() {
            load();
            return entries.values();
        }
    }
}
