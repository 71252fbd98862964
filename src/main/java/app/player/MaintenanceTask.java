/*
 * Runnable whose kind picks one action at run time: 0 calls NativeHeapTrimmer.trim, 1 throws a
 * Crashlytics test crash, 2 does nothing and any other value only reads a static field.
 */
package app.player;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.lorlatra.app.player.NativeHeapTrimmer;

import io.flutter.plugins.firebase.crashlytics.FirebaseCrashlyticsTestCrash;

/** Runs a native heap trim, a Crashlytics test crash or nothing, chosen by kind. */
public final class MaintenanceTask implements Runnable {
    public final int kind;

    public MaintenanceTask(int kind) {
        this.kind = kind;
    }

    private final void noop() {
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NativeHeapTrimmer.trim();
                return;
            }
            case 1: {
                // The exception is not caught here, so it propagates out of run to the thread
                // executing the task.
                throw new FirebaseCrashlyticsTestCrash();
            }
            case 2: {
                return;
            }
            default: {
                // Only reads the static field.
                int ignored = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
            }
        }
    }
}
