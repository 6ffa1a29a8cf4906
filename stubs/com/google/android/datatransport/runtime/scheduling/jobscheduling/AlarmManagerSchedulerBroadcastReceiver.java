// Stand-in for Google's datatransport library class of this name; only the static field read is kept.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
  public static int a;
}
