package com.appbrain;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.ads.WorkScheduler;

/** Run by the SDK's scheduled job: starts the SDK in this process; the job ends at once. */
public class AppBrainJobService extends JobService {
  @Override
  public boolean onStartJob(JobParameters params) {
    WorkScheduler.INSTANCE.initialize(this, true);
    // False: no work is left running, so the job ends now.
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    // False: a stopped job is not rescheduled.
    return false;
  }
}
