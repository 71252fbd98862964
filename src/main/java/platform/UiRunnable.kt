/*
 * Applies the keep-screen-on switch on the UI thread (also named app.casting.StateRefreshTask):
 * kind 0 sets the window's keep-screen-on flag as the switch says, kind 1 clears it while the
 * activity is paused or gone.
 */
package platform

import android.app.Activity
import android.view.WindowManager

class UiRunnable(val holder: KeepScreenOnSwitch, val kind: Int) : Runnable {
    override fun run() {
        val window = (holder.activity as Activity).window
        if (kind == 0 && holder.enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
