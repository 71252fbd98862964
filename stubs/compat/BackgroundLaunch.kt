/*
 * Stand-in for the browser library's API 36 activity-option helper; the SDK here is older, so
 * interaction is already allowed.
 */
package compat

import android.app.ActivityOptions

object BackgroundLaunch {
    @JvmStatic
    fun setInteractionAllowed(options: ActivityOptions, allowed: Boolean) = Unit
}
