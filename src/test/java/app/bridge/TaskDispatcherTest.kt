/*
 * Checks that TaskDispatcher and FlexibleHandler pass payloads on to a PlayerListener, and that
 * TaskDispatcher.then completes Play services tasks. Each case is built from a payload or handler
 * object and an integer. The test then records what reaches the listener, or what then() returns
 * and which side effects it ran.
 */
package app.bridge

import android.util.SparseBooleanArray
import app.codec.FlexibleHandler
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import media.player.CommandFlags
import media.player.Commands
import media.player.MediaDetails
import media.player.PlaybackError
import media.player.PlayerListener
import media.player.TrackSelectionSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import text.TextCues

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    @Test
    fun playerEventForwardersReachAPlayerListener() {
        // Every callback appends what it got, so the final list comparison checks both which
        // callback ran and the order of the seven calls.
        val seen = ArrayList<Any?>()
        val listener = object : PlayerListener {
            override fun onMediaMetadataChanged(mediaMetadata: MediaDetails) { seen.add(mediaMetadata) }
            override fun onTrackSelectionParametersChanged(parameters: TrackSelectionSettings) { seen.add(parameters) }
            override fun onCues(cues: TextCues) { seen.add(cues) }
            override fun a(videoSize: androidx.media3.common.VideoSize) { seen.add(videoSize) }
            override fun onPlayerError(error: PlaybackError) { seen.add(error.a) }
            override fun onStateChanged() { seen.add("state") }
            override fun onEvents(events: Commands) { seen.add(events) }
        }
        val metadata = MediaDetails()
        val parameters = TrackSelectionSettings()
        val cues = TextCues()
        val size = androidx.media3.common.VideoSize(1920, 1080)
        val flags = CommandFlags(SparseBooleanArray())

        // Each payload is paired with its own integer, and the assertion expects it to arrive
        // through the matching listener callback in call order.
        TaskDispatcher(metadata, 24).invoke(listener)
        TaskDispatcher(parameters, 25).invoke(listener)
        TaskDispatcher(cues, 26).invoke(listener)
        TaskDispatcher(size, 0).invoke(listener)
        FlexibleHandler(23).invoke(listener)
        FlexibleHandler(0).invoke(listener)
        // onFailure gets the flags on their own. The listener must receive a Commands equal to one
        // built from the same flags, because the list comparison uses equals.
        FlexibleHandler(0).onFailure(listener, flags)

        assertEquals(listOf(metadata, parameters, cues, size, 1003, "state", Commands(flags)), seen)
    }

    @Test
    fun tasksHelpersCompleteTheirTasks() {
        // Tasks.forResult gives a task that has already succeeded, so then() can act on it at once
        // on the test thread.
        val done = Tasks.forResult<Any?>(null)
        val latch = CountDownLatch(1)
        assertNull(TaskDispatcher(latch, 4).then(done))
        // then() must count the latch down exactly once, from 1 to 0, and return null.
        assertEquals(0, latch.count)

        val made = Tasks.forResult<Any?>("made")
        // With a Callable, the task handed back is the very one the callable made.
        assertSame(made, TaskDispatcher(Callable { made }, 7).then(done))

        var ran = false
        val after = TaskDispatcher(Runnable { ran = true }, 8).then(done) as Task<*>
        // With a Runnable, then() runs it and returns a successful task whose result is null.
        assertTrue(ran && after.isSuccessful && after.result == null)
    }
}
