package app.core;

import android.content.Intent;

import app.crash.ExCatchActivity;

/**
 * Launches the crash catch activity in a new task, hidden from recents.
 */
public final class LaunchCatchActivityTask implements Runnable {
  @Override
  public void run() {
    final Intent intent = new Intent(AppContext.getAppContext(), ExCatchActivity.class);
    // NEW_TASK is required because the start comes from the application context, not from an
    // activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    AppContext.getAppContext().startActivity(intent);
  }
}
