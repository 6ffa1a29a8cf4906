/*
 * Keeps a small key-value store in two in-memory maps, one for strings and one for longs, backed
 * by a binary file under the app's files/ab folder. open loads that file, or when it is absent
 * imports a same-named SharedPreferences XML. Each change bumps writeVersion and, unless a write
 * is already pending, posts a PrefsFlushTask on the main handler 100 ms later. flush copies the
 * maps and writes them only if writeVersion has passed savedVersion. The instance monitor guards
 * the maps, and savedVersion's monitor serializes flushes. The file holds key/value string pairs,
 * the EOL marker, key/long pairs, then the marker again.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import codec.BinaryLog;
import codec.BinaryReader;
import codec.InvalidProtoException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

public final class BinaryPrefs {
    /**
     * Ends each section of the file; reading stops a section at the first string equal to it.
     */
    private static final String EOL = "~~%%!!";
    public static final HashMap<String,BinaryPrefs> instances = new HashMap<>();
    public final HashMap stringValues = new HashMap();
    public final HashMap longValues = new HashMap();
    /**
     * True while an PrefsFlushTask is posted but hasn't run yet, so a burst of edits schedules only
     * one write.
     */
    public final AtomicBoolean pendingWrite = new AtomicBoolean();
    /**
     * Bumped for every scheduled write; a flush writes only when this exceeds savedVersion.
     */
    public final AtomicInteger writeVersion = new AtomicInteger(0);
    /**
     * Starts at -1, so even version 0 counts as unsaved and the first flush writes the file.
     */
    public final AtomicInteger savedVersion = new AtomicInteger(-1);
    public final File file;
    /**
     * Flush failures are logged here and not rethrown.
     */
    public final Runnable writer = new Runnable() {
        @Override
        public final void run() {
            BinaryPrefs prefs = BinaryPrefs.this;
            try {
                BinaryPrefs.flush(prefs, prefs.file);
            } catch (Exception e) {
                app.core.Logger.logWarning("Couldn't write to " + prefs.file, e);
            }
        }
    };

    public static void flush(BinaryPrefs prefs, File file) throws IOException {
        Logger logger;
        BinaryLog.BinaryWriter writer;
        HashMap stringValues;
        HashMap longValues;
        // Held for the whole flush, so two flushes never interleave and the version comparison and
        // the final set act as one step.
        synchronized (prefs.savedVersion) {
            // Read before the copy, so edits made afterwards raise writeVersion above the saved
            // value and the next flush writes them. An edit that falls between this read and the
            // copy is written now and again later.
            int version = prefs.writeVersion.get();
            if (version > prefs.savedVersion.get()) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream(32768);
                logger = BinaryLog.logger;
                writer = new BinaryLog.BinaryWriter(stream, 128);
                // Copied under the same lock the editor's puts take, so the file receives one
                // consistent view of both maps.
                synchronized (prefs) {
                    stringValues = new HashMap(prefs.stringValues);
                    longValues = new HashMap(prefs.longValues);
                }
                for (Map.Entry entry : (Set<Map.Entry>) stringValues.entrySet()) {
                    writer.writeString((String) entry.getKey());
                    writer.writeString((String) entry.getValue());
                }
                writer.writeString(EOL);
                for (Map.Entry entry2 : (Set<Map.Entry>) longValues.entrySet()) {
                    writer.writeString((String) entry2.getKey());
                    writer.writeLong((Long) entry2.getValue());
                }
                writer.writeString(EOL);
                // Pushes bytes still held in the writer into the stream before its contents are
                // read out.
                if (writer.position > 0) {
                    writer.flushBuffer();
                }
                stream.close();
                byte[] byteArray = stream.toByteArray();
                // Write to a temporary file first, then move it over the target.
                File tempFile = new File(file.getPath() + ".tmp");
                makeWritable(tempFile);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(tempFile);
                    fileOutputStream.write(byteArray);
                } finally {
                    AppContext.closeQuietly(fileOutputStream);
                }
                makeWritable(file);
                // If the rename fails, the target is deleted and the rename retried; if that also
                // fails, the bytes are written straight into the target, which is not atomic.
                if (!tempFile.renameTo(file)) {
                    logWarning("rename " + tempFile + " to " + file + " failed.");
                    if (!file.delete()) {
                        logWarning("unable to delete file " + file);
                    }
                    boolean renamed = false;
                    if (!tempFile.exists()) {
                        logWarning("temp file is gone after failed rename " + tempFile);
                    } else if (tempFile.renameTo(file)) {
                        logWarning("rename succeeded after deleting target file");
                        renamed = true;
                    }
                    if (!renamed) {
                        logWarning("writing file directly");
                        makeWritable(file);
                        FileOutputStream directStream = null;
                        try {
                            directStream = new FileOutputStream(file);
                            directStream.write(byteArray);
                        } finally {
                            AppContext.closeQuietly(directStream);
                        }
                    }
                }
                // Reached only after a write succeeded; an exception leaves savedVersion behind,
                // so a later flush tries again.
                prefs.savedVersion.set(version);
            }
        }
    }

    public static BinaryPrefs open(Context context, String str) {
        // Each store lives at files/ab/<name>.dat; the folder is created if needed.
        File dir = new File(context.getFilesDir(), "ab");
        dir.mkdirs();
        File file = new File(dir, str + ".dat");
        BinaryPrefs prefs = new BinaryPrefs(file);
        if (file.exists()) {
            try (FileInputStream fileInputStream = new FileInputStream(prefs.file)) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream, 32768);
                BinaryReader binaryReader = new BinaryReader(bufferedInputStream);
                String t;
                // Filling the maps under the instance lock keeps readers from seeing a half-loaded
                // store.
                synchronized (prefs) {
                    while (true) {
                        t = binaryReader.readString();
                        if (EOL.equals(t)) {
                            break;
                        }
                        prefs.stringValues.put(t, binaryReader.readString());
                    }
                    while (true) {
                        t = binaryReader.readString();
                        if (EOL.equals(t)) {
                            break;
                        }
                        prefs.longValues.put(t, binaryReader.readLong());
                    }
                }
            } catch (Exception e) {
                app.core.Logger.logWarning("Error reading from " + prefs.file, e);
                // Only a format error deletes the file. Other read errors keep it for the next
                // open. Either way the store is returned with any partial data.
                if (e instanceof InvalidProtoException) {
                    try {
                        prefs.file.delete();
                    } catch (Exception unused) {
                    }
                }
            }
        } else {
            // With no .dat yet, values are imported from shared_prefs/<name>.xml beside the files
            // folder if that file exists, and the import schedules the first write of the .dat
            // file.
            File prefsFile = new File(context.getFilesDir().getParent(), "shared_prefs");
            Object obj = ".xml";
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(obj);
            prefsFile = new File(prefsFile, sb.toString());
            if (prefsFile.exists()) {
                prefs.importFrom(context.getSharedPreferences(str, Context.MODE_PRIVATE));
            }
        }
        return prefs;
    }

    public BinaryPrefs(File file) {
        this.file = file;
    }

    /**
     * Acts only on a file that exists and can't be written; a missing file is left alone.
     */
    public static void makeWritable(File file) {
        if (file.exists() && !file.canWrite()) {
            logWarning("making file " + file + " writable.");
            file.setWritable(true);
        }
    }

    public static void logWarning(String str) {
        app.core.Logger.warnError(str);
    }

    /**
     * Returns the low 32 bits of the stored long, so 4,294,967,297 reads as 1; the default comes
     * first in the argument order.
     */
    public final synchronized int getInt(int i, String str) {
        Long l = (Long) this.longValues.get(str);
        if (l == null) {
            return i;
        }
        return l.intValue();
    }

    public final synchronized long getLong(String str, long j) {
        Long l = (Long) this.longValues.get(str);
        if (l == null) {
            return j;
        }
        return l.longValue();
    }

    /**
     * A missing key, or one mapped to null, yields the default.
     */
    public final synchronized String getString(String str, String str2) {
        String str3;
        str3 = (String) this.stringValues.get(str);
        if (str3 == null) {
            str3 = str2;
        }
        return str3;
    }

    /**
     * Booleans become 1 or 0 and ints widen to long; any other type, such as a float or a string
     * set, is logged and skipped. Existing entries with the same key are replaced, and one write
     * is then scheduled the same way BinaryPrefsEditor.apply does it.
     */
    public final synchronized void importFrom(SharedPreferences sharedPreferences) {
        HashMap hashMap;
        Object valueOf;
        for (Map.Entry entry : sharedPreferences.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                this.stringValues.put(entry.getKey(), (String) value);
            } else {
                if (value instanceof Integer) {
                    hashMap = this.longValues;
                    valueOf = Long.valueOf((long) ((Integer) value).intValue());
                } else if (value instanceof Long) {
                    hashMap = this.longValues;
                    valueOf = (Long) value;
                } else if (value instanceof Boolean) {
                    hashMap = this.longValues;
                    valueOf = ((Boolean) value).booleanValue() ? Long.valueOf(1) : Long.valueOf(0);
                } else {
                    app.core.Logger.warnError("Unhandled value type:  " + ((String) entry.getKey()) + " " + value + " " + value.getClass());
                    continue;
                }
                hashMap.put(entry.getKey(), valueOf);
            }
        }
        this.writeVersion.incrementAndGet();
        if (this.pendingWrite.compareAndSet(false, true)) {
            ActivityHelper.postDelayed(new PrefsFlushTask(this), 100);
        }
    }
}
