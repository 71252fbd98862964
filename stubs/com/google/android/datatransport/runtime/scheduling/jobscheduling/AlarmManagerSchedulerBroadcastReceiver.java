/* Stand-in for Firebase transport's alarm scheduler receiver: a is the static field MaintenanceTask reads. */
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
