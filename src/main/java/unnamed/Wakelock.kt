/*
 * The wakelock api that WakelockPlusApiSetup registers: it keeps the activity's screen on, or lets
 * it go, through the window's FLAG_KEEP_SCREEN_ON, and says which. Without an activity both fail.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import dev.fluttercommunity.plus.wakelock.WakelockPlusApi

class Wakelock(var activity: Activity?) : WakelockPlusApi {
    private val window get() = (activity ?: throw IllegalStateException("NoActivity")).window

    override fun toggle(message: ToggleResult) {
        if (message.value == true) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun isEnabled() =
        StatusResult(window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
}
