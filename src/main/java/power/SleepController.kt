/*
 * Puts the TV to sleep or leaves the app, for the sleepOrExit call: sleep starts the system
 * screensaver, which lets the device sleep; exit, or a sleep that can't start, finishes the
 * activity's task.
 */
package power

import android.app.Activity
import android.content.Intent

class SleepController(@JvmField val activity: Any) {
    /** Answers whether the device was sent to sleep rather than the app left. */
    fun sleepOrExit(preferDeviceSleep: Boolean): Boolean {
        val activity = activity as Activity
        if (preferDeviceSleep) {
            try {
                activity.startActivity(Intent(Intent.ACTION_MAIN).setClassName("com.android.systemui", "com.android.systemui.Somnambulator"))
                return true
            } catch (_: RuntimeException) {
            }
        }
        activity.finishAndRemoveTask()
        return false
    }
}
