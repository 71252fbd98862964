/*
 * Exposes live players to the host through a method channel and an event channel on the given
 * messenger, keeping one LiveSession per player id in creation order. Attaching an event sink
 * makes every session republish its state, and a callback is added to the global ActivityLifecycle
 * listeners at construction. pauseAllPlayers and stopAllPlayers set the shell flag and halt every
 * session.
 */
package app.player

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.s_2
import app.callback.CallbackAdapter
import com.lorlatra.app.MainActivity
import lifecycle.ActivityLifecycle
import ea.f0_2.getStateString as playbackStateName
import java.util.LinkedHashMap

class LiveMediaPlugin(
    activity: MainActivity,
    messenger: uh.e_2,
) : gd.i_2 {
    /**
     * Null until b attaches a sink, and null again after a clears it.
     */
    var eventSink: gd.h? = null
    val activity: Activity = activity
    val methodChannel = zf.b_2(messenger, "com.lorlatra.app/live_media3")
    val eventChannel = gd.j_2(messenger, "com.lorlatra.app/live_media3/events")
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Insertion ordered, so sessions are paused, stopped and republished in creation order.
     */
    val players = LinkedHashMap<String, LiveSession>()
    val lifecycleCallback = PlayerStateSupplier(this, 0)
    val playerListener = LivePlayerListener(this)

    /** Starts from [FeatureFlags.isAmazonDevice]; set when players are paused or stopped for the activity. */
    @Volatile
    var libVlcPresentedInShell: Boolean

    init {
        eventChannel.a(this)
        methodChannel.T(CallbackAdapter(this, 18))
        ActivityLifecycle.listeners.add(lifecycleCallback)
        libVlcPresentedInShell = FeatureFlags.isAmazonDevice()
    }

    override fun a(arguments: Any?) {
        eventSink = null
    }

    override fun b(
        arguments: Any?,
        events: gd.h?,
    ) {
        eventSink = events
        // Replays the current state so that a newly attached sink does not wait for the next
        // change.
        players.values.forEach { it.publishState() }
    }

    fun pauseAllPlayers() {
        libVlcPresentedInShell = true
        for (session in players.values) {
            val player = session.player
            // Resume is wanted only for sessions not paused by the user, with a url, and whose
            // player reports isPlaying or playWhenReady or a playbackState of 3 or 2.
            val shouldResume = !session.pausedByUser && session.url != null &&
                (player.isPlaying || player.playWhenReady || player.playbackState == 3 || player.playbackState == 2)
            // Marked before O() is called, with shouldResume saved in playWhenReady.
            session.pausedByActivityLifecycle = true
            session.playWhenReady = shouldResume
            session.stallSampler.handleCallerPaused()
            session.logInfo2(
                "pauseQuietly (activity lifecycle) shouldResume=$shouldResume userPaused=${session.pausedByUser} state=" +
                    "${playbackStateName(player.playbackState)} playWhenReady=${player.playWhenReady}",
            )
            player.pause()
        }
    }

    fun getPlayer(playerId: String): LiveSession {
        return players[playerId] ?: throw IllegalArgumentException("Unknown Media3 playerId=$playerId")
    }

    fun stopAllPlayers() {
        // Without flag B, stopping falls back to the quiet pause.
        if (!FeatureFlags.isAmazonDevice()) {
            pauseAllPlayers()
            return
        }
        libVlcPresentedInShell = true
        // Iterates a copy, so changes to players during stop() do not disturb the loop.
        players.values.toList().forEach { it.stop() }
    }

    companion object {
        @JvmStatic
        fun requirePlayerId(call: s_2): String {
            // A missing, empty or whitespace-only playerId throws IllegalArgumentException.
            return call.a<String>("playerId")
                ?.takeUnless { it.isBlank() }
                ?: throw IllegalArgumentException("Missing playerId")
        }
    }
}
