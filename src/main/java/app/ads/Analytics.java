/*
 * Collects debug events into a binary log file in the cache directory and uploads it to a stats
 * backend. An AnalyticsEvent is filled in and submitted, which posts a LogWriteTask to one
 * background handler thread that appends the entry. logStart opens the log only for a fixed set of
 * package names, reopening an existing file or starting a new one. uploadLog moves the file aside
 * and sends it on a background task, while static flags shared across threads track whether the
 * log is open and when it started.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import app.core.AppContext;
import app.core.AsyncTask;
import app.core.InstallerInfo;
import app.core.Logger;
import backend.BackendSender;
import app.crash.CrashReporter;
import app.crash.LogConfig;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;
import logging.LogEntry;
import logging.LogRequest;
import logging.LogRequestSpec;
import model.EventKinds;
import model.SdkEnums;
import proto.RequestInfo;
import codec.BinaryReader;
import proto.ByteData;
import proto.ProtoInternal;
import proto.ProtoList;
import proto.ProtoMap;
import proto.ProtoMessage;
import proto.ProtoUtil;
import remote.ProtoException;

/**
 * Helper class for analytics.
 */
public final class Analytics {
  /**
   * Written as counter 4 on each reopen_log and new_log event.
   */
  private static final int DEBUGLOG_FORMAT_VERSION = 20240227;
  public static File logFile;
  public static File uploadFile;
  public static volatile boolean listenerInstalled;
  /**
   * Set once a log is reopened or started; while false, a new AnalyticsEvent keeps a null builder,
   * so every call on it does nothing.
   */
  public static volatile boolean logOpen;
  /**
   * Set on the first logStart that finds a context; after that logStart with ifAbort true returns
   * at once, so later writes skip the reopen attempt.
   */
  public static volatile boolean packageChecked;
  /**
   * Wall-clock start of the current log, read back from the stored entry on reopen; LogWriteTask
   * uploads once it is over an hour old.
   */
  public static volatile long logStartTime;
  public static HandlerThread handlerThread;
  public static Handler handler;
  /**
   * Upload backoff: each attempt must wait uploadAttempts times 30 s after the previous one, and a
   * successful send resets both values to zero.
   */
  public static long uploadAttempts;
  public static long lastUploadTime;
  public static final ThreadLocal<AnalyticsEvent> currentEntry = new ThreadLocal<>();

  /**
   * Not synchronized itself; the callers shown hold the Analytics class lock when they call it.
   */
  public static void ensureHandler() {
    if (handler == null) {
      handlerThread = new HandlerThread("abl");
      handlerThread.start();
      handler = new Handler(handlerThread.getLooper());
    }
  }

  /**
   * Represents a single analytics event with a builder interface.
   *
   * <p>After {@link #submit()} is invoked, further calls have no effect.
   */
  public static final class AnalyticsEvent {
    public LogEntry.Builder builder;

    /**
     * When the log is closed the event stays empty. Otherwise it stamps wall-clock time, elapsed
     * time, kind and name, and if this thread still holds an unsubmitted event, that one is
     * submitted first with " -- forgotten log()" appended to its message.
     */
    public AnalyticsEvent(int kind, String name) {
      if (logOpen) {
        LogEntry.Builder b = LogEntry.newBuilder();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long timeMillis = System.currentTimeMillis();
        b.copyOnWrite();
        LogEntry entry = b.instance;
        entry.bitField |= 1;
        entry.timeMillis = timeMillis;
        b.copyOnWrite();
        entry = b.instance;
        entry.bitField |= 2;
        entry.elapsedRealtime = elapsedRealtime;
        b.copyOnWrite();
        entry = b.instance;
        if (kind == 0) {
          throw new NullPointerException();
        }
        entry.bitField |= 4;
        entry.kind = EventKinds.toValue(kind);
        b.copyOnWrite();
        entry = b.instance;
        Objects.requireNonNull(name);
        entry.bitField |= 0x10;
        entry.name = name;
        this.builder = b;

        AnalyticsEvent oldEntry = currentEntry.get();
        if (oldEntry != null) {
          LogEntry.Builder oldBuilder = oldEntry.builder;
          String forgotten = oldEntry.builder.instance.message + " -- forgotten log()";
          oldBuilder.copyOnWrite();
          LogEntry oldInstance = oldBuilder.instance;
          oldInstance.bitField |= 0x20;
          oldInstance.message = forgotten;
          oldEntry.submit();
        }
        currentEntry.set(this);
      }
    }

    /**
     * Optionally adds a list of tags to this event.
     */
    public final void addTags(List tags) {
      if (builder != null && tags != null) {
        builder.copyOnWrite();
        LogEntry entry = builder.instance;
        ProtoInternal.ValueList currentTags = entry.tags;
        if (!((ProtoList) currentTags).mutable) {
          entry.tags = ProtoMessage.mutableValueCopy(currentTags);
        }
        ProtoUtil.addAll(tags, entry.tags);
      }
    }

    /**
     * When called, the log entry is added to the log.
     */
    public final void submit() {
      LogEntry.Builder b = builder;
      if (b != null) {
        // The handler is created and posted to under the class lock, the same lock logStartAsync
        // and uploadLog hold.
        synchronized (Analytics.class) {
          ensureHandler();
          handler.post(new LogWriteTask(b));
        }
        // Clearing the builder makes later calls on this event no-ops, and removing the
        // thread-local keeps the next event on this thread from treating this one as forgotten.
        builder = null;
        currentEntry.remove();
      }
    }

    /**
     * Optionally sets the message of this log.
     */
    public final void setMessage(String message) {
      if (builder != null) {
        builder.copyOnWrite();
        LogEntry entry = builder.instance;
        Objects.requireNonNull(message);
        entry.bitField |= 0x20;
        entry.message = message;
      }
    }

    /**
     * Optionally adds a counter to this event.
     */
    public final void putCounter(int type, int count) {
      if (builder != null) {
        // The key comes from SdkEnums.counterKey; an immutable counter map is replaced by a
        // mutable copy before the put.
        int key = SdkEnums.counterKey(type);
        builder.copyOnWrite();
        LogEntry entry = builder.instance;
        ProtoMap counters = entry.counters;
        if (!counters.mutable) {
          entry.counters = counters.mutableCopy();
        }
        entry.counters.put(key, count);
      }
    }
  }

  /**
   * Passes each report to the reporter it wrapped, then records it as a "precondition" event with
   * the report's message.
   */
  public static final class PreconditionLogger implements Logger.ErrorReporter {
    public final Logger.ErrorReporter delegate;

    public PreconditionLogger(Logger.ErrorReporter delegate) {
      this.delegate = delegate;
    }

    @Override
    public final void report(int type, String message) {
      if (delegate != null) {
        delegate.report(type, message);
      }
      if (type == 0) {
        throw new NullPointerException();
      }
      int logKind = 0;
      // Maps report types 1, 2 and 3 to event kinds 5, 4 and 3.
      switch (type) {
        case 1:
          logKind = 5;
          break;
        case 2:
          logKind = 4;
          break;
        case 3:
          logKind = 3;
          break;
      }
      AnalyticsEvent entry = new AnalyticsEvent(logKind, "precondition");
      entry.setMessage(message);
      entry.submit();
    }
  }

  public static synchronized void installListener() {
    if (!listenerInstalled) {
      listenerInstalled = true;
      Logger.ErrorReporter previous = Logger.reporter;
      Logger.reporter = new PreconditionLogger(previous);
    }

  }

  /**
   * Does nothing once the log is open; otherwise installs the reporter and runs logStart on the
   * handler thread with ifAbort false, so a new log may be started there.
   */
  public static synchronized void logStartAsync(final String message) {
      if (!logOpen) {
        installListener();
        ensureHandler();
        handler.post(new Runnable() {
          @Override
          public void run() {
            logStart(message, false);
          }
        });
      }
  }

  /**
   * With ifAbort true, returns if a check already ran and only reopens an existing file, never
   * starting a new log. On reopen, the entry read from the file restores logStartTime; a read or
   * parse failure deletes the file.
   */
  public static void logStart(String message, boolean ifAbort) {
    if (ifAbort && packageChecked) {
      return;
    }
    Context context = AppContext.appContext;
    if (context == null) {
      return;
    }
    // Marked before the package check, so a package outside the set is checked only once by the
    // ifAbort path.
    packageChecked = true;
    String packageName = context.getPackageName();
    if ("com.zalnonex.colortwister".equals(packageName)
        || "com.zalnonex.promotest".equals(packageName)
        || "com.zalnonex.square".equals(packageName)
        || "com.zalnonex.pipes".equals(packageName)
        || "com.appspot.swisscodemonkeys.camerafx".equals(packageName)) {
      if (logFile == null) {
        logFile = new File(context.getCacheDir(), "ab_dl");
        uploadFile = new File(context.getCacheDir(), "ab_dls");
      }
      if (logFile.exists()) {
        FileInputStream fis = null;
        try {
          fis = new FileInputStream(logFile);
          BinaryReader reader = new BinaryReader(fis);
          byte[] data = reader.readBytes();
          LogEntry entry = ProtoMessage.parseFrom(LogEntry.DEFAULT_INSTANCE, data);
          logStartTime = entry.timeMillis;

          logOpen = true;
          AnalyticsEvent event = new AnalyticsEvent(11, "reopen_log");
          event.setMessage(message);
          event.putCounter(4, DEBUGLOG_FORMAT_VERSION);
          event.submit();
        } catch (Exception e) {
          logFile.delete();
        } finally {
          if (fis != null) {
            try {
              fis.close();
            } catch (IOException e) {
              // Ignore.
            }
          }
        }
      }
      if (!logOpen && !ifAbort) {
        logStartTime = System.currentTimeMillis();
        logOpen = true;
        AnalyticsEvent event = new AnalyticsEvent(11, "new_log");
        event.setMessage(message);
        event.putCounter(4, DEBUGLOG_FORMAT_VERSION);
        event.submit();
      }
    }
  }

  /**
   * Sends only when the scheduler is enabled and the backoff has passed; for example, after 3
   * attempts the next must wait until 90000 ms past the last. The log is renamed to the upload
   * file, so later entries go into a fresh log file.
   */
  public static synchronized void uploadLog() {
    if (logFile != null && InstallerInfo.instance != null) {
      if (!WorkScheduler.INSTANCE.isEnabled()) {
        return;
      }

      // Do not upload too often.
      if (SystemClock.elapsedRealtime() < lastUploadTime + uploadAttempts * 30000) {
        return;
      }
      lastUploadTime = SystemClock.elapsedRealtime();
      uploadAttempts++;

      try {
        logFile.renameTo(uploadFile);
        logStartTime = System.currentTimeMillis();
      } catch (Exception e) {
        // Ignore a failed rename.
      }
      try {
        if (!uploadFile.exists()) {
          return;
        }
        final ByteData data;
        try (FileInputStream fis = new FileInputStream(uploadFile)) {
          data = ByteData.read(fis);
        }

        AsyncTask.execute(
            new Runnable() {
              @Override
              public void run() {
                LogConfig.LogConfigBuilder configBuilder =
                    new LogConfig.LogConfigBuilder("https://stats-a.example,"
                        + "https://stats-b.example");
                configBuilder.pathPrefix = "/api/stats?action=";
                configBuilder.extra = "server_debuglog";
                configBuilder.port = 8112;
                configBuilder.strict = true;
                LogConfig config = new LogConfig(configBuilder);
                BackendSender sender = new BackendSender(config);
                ProtoMessage.Builder request = LogRequest.newBuilder();
                request.copyOnWrite();
                LogRequest requestMessage = (LogRequest) request.instance;
                Objects.requireNonNull(data);
                requestMessage.bitField |= 1;
                requestMessage.payload = data;
                RequestInfoFactory infoFactory = new RequestInfoFactory();
                infoFactory.forDebugLog = true;
                RequestInfo info = infoFactory.create(null /* runningAppsContainer */, false);
                request.copyOnWrite();
                LogRequest infoMessage = (LogRequest) request.instance;
                infoMessage.info = info;
                infoMessage.bitField |= 2;
                try {
                  // Only a successful send deletes the upload file and resets the backoff; a
                  // failure leaves both in place.
                  sender.send(request.build(), LogRequestSpec.SPEC);
                  // Successfully uploaded. Delete the file.
                  uploadFile.delete();
                  synchronized (Analytics.class) {
                    lastUploadTime = 0;
                    uploadAttempts = 0;
                  }
                } catch (IOException | ProtoException e) {
                  e.printStackTrace();
                }
              }
            }
        );
      } catch (Exception e) {
        // Can't read the log file we're trying to read? Just drop it.
        CrashReporter.reportInBackground("Exception reading log file", e);
        // Closing the log drops later entries until logStart opens it again.
        uploadFile.delete();
        logOpen = false;
      }
    }
  }
}
