/*
 * Switch for the live side's detailed load diagnostics: on when the LiveDiagnostics log tag is
 * loggable at DEBUG (adb shell setprop log.tag.LiveDiagnostics DEBUG).
 */
package app.player

import android.util.Log

object LiveDiagnostics {
    @JvmStatic
    fun isEnabled(): Boolean = Log.isLoggable("LiveDiagnostics", Log.DEBUG)
}
