package app.ads;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.appbrain.AppBrainJobService;

import java.util.List;

import app.core.AppContext;

/**
 * Schedules the wakeup either as an alarm or, if it isn't pending already, as a job.
 */
public final class JobCheckTask implements Runnable {
    @Override
    public final void run() {
        // Alarms are used before Android N or when forced remotely.
        boolean useAlarms = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
                || RemoteConfig.getInt(0, "forcealm") == 1;
        if (useAlarms) {
            WakeupScheduler.scheduleAlarm(0L);
            return;
        }

        // Only schedule the job if AppBrainJobService isn't pending already.
        JobScheduler scheduler = (JobScheduler)
                AppContext.getAppContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = scheduler.getAllPendingJobs();
        // Matches on the service class name, so any pending job for this service counts as already
        // scheduled.
        for (JobInfo jobInfo : jobs) {
            if (TextUtils.equals(
                    jobInfo.getService().getClassName(),
                    AppBrainJobService.class.getName())) {
                return;
            }
        }

        WakeupScheduler.scheduleJob(0L);
    }
}
