/*
 * Drives ModeMatchTask against a shadowed default display offering 60, 50 and 24 Hz modes at
 * 1920x1080, and checks the status map it replies with. One DisplayModeHelper and one activity are
 * reused across calls, so the window attributes one match leaves behind are what the next match
 * sees. An exact 24 Hz match applies mode 3, and repeating it reports "unchanged". A rate no mode
 * offers only hints, NaN is skipped, and an activity with no display reports "unavailable".
 */
package app.casting

import android.app.Activity
import android.view.Display
import android.view.WindowManager
import display.DisplayModeHelper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDisplayManager
import reply.DisplayCallback
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class ModeMatchTaskTest {
    /** Holds the one reply a task sends. */
    class Reply : DisplayCallback {
        var result: Map<*, *>? = null
        override fun success(result: Any?) {
            // The cast makes any success value that is not a map fail the test with a
            // ClassCastException.
            this.result = result as Map<*, *>
        }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = throw AssertionError(errorCode)
        override fun notImplemented() = throw AssertionError()
    }

    /** An activity whose window shows on no display. */
    class NoDisplayActivity : Activity() {
        override fun getDisplay(): Display? = null
        override fun getWindowManager(): WindowManager =
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WindowManager::class.java)) { _, _, _ -> null } as WindowManager
    }

    /**
     * Runs the task synchronously and reads the captured map; the !! fails the test if run returns
     * without calling success.
     */
    private fun match(helper: DisplayModeHelper, fps: Float): Map<*, *> =
        Reply().also { ModeMatchTask(it, helper, fps).run() }.result!!

    @Test
    fun fittingModeIsAppliedOnceAndOtherRatesHintOrSkip() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ShadowDisplayManager.setSupportedModes(
            Display.DEFAULT_DISPLAY,
            Display.Mode(1, 1920, 1080, 60f),
            Display.Mode(2, 1920, 1080, 50f),
            Display.Mode(3, 1920, 1080, 24f),
        )
        val helper = DisplayModeHelper().apply { this.activity = activity }
        val applied = match(helper, 24f)
        assertEquals(listOf("applied", 24.0, 3), listOf(applied["status"], applied["selectedRefreshRate"], applied["selectedModeId"]))
        assertEquals(3, activity.window.attributes.preferredDisplayModeId)
        assertEquals(24f, activity.window.attributes.preferredRefreshRate)
        assertEquals("unchanged", match(helper, 24f)["status"])

        val hinted = match(helper, 33f)
        // 33 Hz matches no mode, so the reply carries the requested rate as a double and no mode
        // id. The window then drops its preferred mode id back to 0 while keeping the rate as a
        // hint.
        assertEquals(listOf("hinted", 33.0, null), listOf(hinted["status"], hinted["selectedRefreshRate"], hinted["selectedModeId"]))
        assertEquals(0, activity.window.attributes.preferredDisplayModeId)
        assertEquals(33f, activity.window.attributes.preferredRefreshRate)
        assertEquals("skipped", match(helper, Float.NaN)["status"])

        val away = Robolectric.buildActivity(NoDisplayActivity::class.java).setup().get()
        assertEquals("unavailable", match(DisplayModeHelper().apply { this.activity = away }, 24f)["status"])
    }
}
