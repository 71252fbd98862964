/*
 * Keeps the open players in a map keyed by playerId and connects them to the host side. Calls on
 * the method channel go through a CallbackAdapter, and state goes out through eventSink once a
 * listener has subscribed on the event channel. The instance registers itself with both channels
 * and with LifecycleListeners while it is being constructed, so it can receive calls as soon as it
 * exists.
 */
package app.player

import android.app.Activity
import android.os.SystemClock
import android.support.v4.media.session.s_2
import app.callback.CallbackAdapter
import app.lifecycle.LifecycleListeners
import com.lorlatra.app.MainActivity
import smb.SmbSessionRegistry

class VodPlayerManager(
    activity: MainActivity,
    messenger: uh.e_2,
) : gd.i_2 {
    val activity: Activity = activity
    val methodChannel = zf.b_2(messenger, "com.lorlatra.app/vod_media3")
    val eventChannel = gd.j_2(messenger, "com.lorlatra.app/vod_media3/events")
    val mainHandler = android.os.Handler(android.os.Looper.getMainLooper())
    var eventSink: gd.h? = null
    val players = LinkedHashMap<String, VideoPlayerController>()
    var errorListener: SmbSessionRegistry? = null

    // Registered so that the activity's onStop pauses every player.
    val lifecycleListener = LifecycleCallback(this, 0)

    val foregroundWatcher = PlayerViewFactory(this)

    init {
        eventChannel.a(this)
        methodChannel.T(CallbackAdapter(this, 19))
        LifecycleListeners.listeners.add(lifecycleListener)
    }

    override fun a(arguments: Any?) {
        eventSink = null
    }

    override fun b(arguments: Any?, events: gd.h?) {
        eventSink = events
        // Every registered player republishes its state right after the sink is set, so a listener
        // that subscribes late still gets each player's current state.
        for ((_, controller) in players) {
            controller.publishState()
        }
    }

    fun pauseAllOnStop() {
        players.values.forEach { controller ->
            controller.logInfo("pauseQuietly (activity onStop)")
            // The position is frozen by positionTracker at the current elapsedRealtime before O is
            // called. userPaused is set on every player, whatever state it is in, so no auto-resume
            // undoes the pause.
            controller.lastResolvedPositionMs = controller.positionTracker.startSeek(SystemClock.elapsedRealtime())
            controller.userPaused = true
            controller.player.pause()
        }
    }

    fun getPlayer(playerId: String): VideoPlayerController =
        players[playerId] ?: throw IllegalArgumentException("Unknown Media3 playerId=$playerId")

    companion object {
        @JvmStatic
        fun requirePlayerId(call: s_2): String =
            call.a<String>("playerId")?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("Missing playerId")
    }
}
