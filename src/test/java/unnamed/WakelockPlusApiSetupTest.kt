/*
 * Drives the WakelockPlusApi message channels that WakelockPlusApiSetup registers. A toggle sets
 * or clears keep-screen-on on the activity's window, and isEnabled reports that state. Setting up
 * again with a null handler unregisters the channels. With no activity, a call answers with an
 * error list.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WakelockPlusApiSetupTest {
    /**
     * Each channel name is this prefix followed by the method name.
     */
    private val prefix = "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi."

    @Test
    fun toggleAndIsEnabledAnswerThroughTheMessengerUntilCleared() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val messenger = uh.e_2()
        val replies = mutableListOf<Any?>()
        WakelockPlusApiSetup.setUp(WakelockPlusApiSetup.instance, messenger, Wakelock(activity))

        messenger.sendMessage(prefix + "toggle", listOf(ToggleResult(true))) { replies += it }
        // The toggle takes effect at once: the activity window now carries FLAG_KEEP_SCREEN_ON.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        messenger.sendMessage(prefix + "isEnabled", null) { replies += it }
        messenger.sendMessage(prefix + "toggle", listOf(ToggleResult(false))) { replies += it }
        messenger.sendMessage(prefix + "isEnabled", null) { replies += it }
        // Passing null unregisters the handlers, so the next message gets a null reply.
        WakelockPlusApiSetup.setUp(WakelockPlusApiSetup.instance, messenger, null)
        messenger.sendMessage(prefix + "isEnabled", null) { replies += it }

        // A toggle replies with a one-element list holding null, isEnabled wraps its StatusResult
        // in a list, and the unregistered call yields null.
        assertEquals(listOf(listOf(null), listOf(StatusResult(true)), listOf(null), listOf(StatusResult(false)), null), replies)
    }

    @Test
    fun withoutAnActivityTheReplyIsAnError() {
        val messenger = uh.e_2()
        WakelockPlusApiSetup.setUp(WakelockPlusApiSetup.instance, messenger, Wakelock(null))
        var reply: Any? = null
        messenger.sendMessage(prefix + "isEnabled", null) { reply = it }
        // The error reply is a list whose first element is the exception's simple class name.
        assertEquals("IllegalStateException", (reply as List<*>)[0])
    }
}
