/*
 * Schedules a single future wakeup of the app's background service. It uses JobScheduler on
 * Android N and later unless the remote "forcealm" value is 1, and AlarmManager otherwise. Both
 * paths log the interval, cancel any earlier wakeup first, and treat a negative timeout as
 * cancel-only. The job path tries a persisted job, falls back to a non-persisted one, and then
 * retries with a clamped interval. buildAndSchedule reports failures by returning the exception
 * instead of throwing.
 */
package app.ads;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.appbrain.AppBrainJobService;
import com.appbrain.AppBrainService;

import app.core.AppContext;
import app.core.Logger;
import app.core.PackageInfoProvider;

public final class WakeupScheduler {

    /**
     * Schedules a wakeup after the given amount of milliseconds.
     */
    public static void schedule(long timeout) {
        boolean useJobScheduler = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (RemoteConfig.getInt(0, "forcealm") != 1) {
                useJobScheduler = true;
            }
        }
        if (useJobScheduler) {
            scheduleJob(timeout);
        } else {
            scheduleAlarm(timeout);
        }
    }

    public static void scheduleAlarm(long timeout) {
        Analytics.AnalyticsEvent info = new Analytics.AnalyticsEvent(11, "alarm_sched");
        info.setMessage("interval: " + timeout);
        info.submit();
        Context context = AppContext.getAppContext();
        // cancel only removes an alarm whose PendingIntent matches this one, so the same request
        // code and service Intent must be used each time.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context,
                AppBrainService.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Clear first, and then set.
        alarmManager.cancel(pendingIntent);
        // ELAPSED_REALTIME counts time spent asleep but does not wake the device; a timeout of 0
        // fires as soon as possible.
        if (timeout >= 0) {
            alarmManager.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime() + timeout, pendingIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void scheduleJob(long timeout) {
        Analytics.AnalyticsEvent info = new Analytics.AnalyticsEvent(11, "job_sched");
        info.setMessage("interval: " + timeout);
        info.submit();
        Context context = AppContext.getAppContext();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancel old job.
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            // Only pending jobs for the job service class are cancelled, whatever their id, so the
            // app's other jobs stay scheduled.
            if (TextUtils.equals(jobInfo.getService().getClassName(),
                    AppBrainJobService.class.getName())) {
                jobScheduler.cancel(jobInfo.getId());
            }
        }
        if (timeout < 0) {
            return;
        }

        // A persisted job survives reboots only with RECEIVE_BOOT_COMPLETED, so persistence is
        // requested only when that permission is granted.
        boolean persist = PackageInfoProvider.getPackageManager().checkPermission(
                "android.permission.RECEIVE_BOOT_COMPLETED", context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;

        Exception ex = buildAndSchedule(jobScheduler, timeout, persist);
        if (ex == null) {
            // Success.
            return;
        }
        if (persist) {
            // Retry without persisting.
            ex = buildAndSchedule(jobScheduler, timeout, false);
            if (ex == null) {
                // Success.
                return;
            }
        }
        // If failing, retry with a changed interval.
        long afterWeek = 1000 * 60 * 60 * 24 * 7;
        // Only 0 or an interval over one week is retried. For example, a failing 2-day interval
        // logs the error and stops, while 10 days is retried as exactly 7 days and 0 as 1 ms.
        if (timeout != 0 && timeout <= afterWeek) {
            // Report the unmodified exception.
            Logger.logError("scheduleJob", ex);
            return;
        }
        // Max one week. (Or min 1 if 0)
        timeout = timeout == 0 ? 1 : afterWeek;
        ex = buildAndSchedule(jobScheduler, timeout, persist);
        if (ex == null) {
            // Success.
            Logger.log("Scheduling job succeeded, but interval had to be changed to " + timeout);
            return;
        }
        if (persist) {
            // Retry without persisting.
            ex = buildAndSchedule(jobScheduler, timeout, false);
            if (ex == null) {
                // Success.
                Logger.log("Scheduling job succeeded, but interval had to be changed to " + timeout);
                return;
            }
        }
        Logger.logError("scheduleJob", ex);
    }

    /**
     * Builds a job and schedules it. Returns null on success or returns the
     * exception which happened on failure.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Exception buildAndSchedule(JobScheduler jobScheduler, long timeout, boolean persist) {
        Context context = AppContext.getAppContext();
        try {
            SettingsHolder instance = SettingsHolder.getInstance();
            Integer jobId = instance.jobId;
            // A missing or zero configured id falls back to one fixed id. Rescheduling under that
            // id replaces any job already scheduled with it.
            if (jobId == null || jobId == 0) {
                jobId = 1205629301;
            }
            JobInfo.Builder builder = new JobInfo.Builder(jobId,
                    new ComponentName(context, AppBrainJobService.class));
            builder.setPersisted(persist);
            builder.setMinimumLatency(timeout);
            // The deadline is 10% past the minimum latency plus one second; for example, 60000 ms
            // gives a deadline of 67000 ms.
            builder.setOverrideDeadline((long) (timeout * 1.1 + 1000));
            int result = jobScheduler.schedule(builder.build());
            // A non-success result is thrown so that it takes the same catch path, which reports
            // it and returns it.
            if (result != JobScheduler.RESULT_SUCCESS) {
                throw new IllegalStateException("JobScheduler failed: " + result);
            }
            return null;
        } catch (Exception ex) {
            Analytics.AnalyticsEvent failure = new Analytics.AnalyticsEvent(12, "schedule");
            failure.setMessage(ex.getMessage());
            failure.submit();
            return ex;
        }
    }
}
