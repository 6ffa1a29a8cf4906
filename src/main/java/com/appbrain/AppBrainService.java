package com.appbrain;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ads.WorkScheduler;

/** Woken by the SDK's alarm: starts the SDK in this process, then stops. */
public class AppBrainService extends Service {
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    WorkScheduler.INSTANCE.initialize(this, true);
    // stopSelf with startId stops only if no later start arrived.
    stopSelf(startId);
    // Not restarted if the process is killed.
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
