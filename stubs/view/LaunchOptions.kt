/*
 * Stand-ins for the browser library's activity-option helpers (API 34 and 36): the launch's
 * options let a background activity start.
 */
package view

import android.app.ActivityOptions

object LaunchOptions {
    @JvmStatic
    fun configure(options: ActivityOptions) {
        options.setPendingIntentBackgroundActivityStartMode(ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED)
    }
}
