/*
 * Runs one method call of the SMB (kind 6), live (kind 9) or VOD (kind 11) channel: the method
 * name picks the plugin, session or controller operation and the arguments come from the call.
 * SMB calls run on the plugin's I/O executor and answer on its main handler, success or the
 * SmbException's code; live and VOD calls run and answer on the UI thread, and each names its
 * player by playerId. A failure answers error(invalid_argument for a bad or missing argument or
 * player, else playback_error, message); an unknown method answers notImplemented.
 */
package app.bridge2

import android.support.v4.media.session.s_2
import app.dispatch.DispatchRunnable
import app.player.LiveMediaPlugin
import app.player.LiveSession
import app.player.PlaybackProfile
import app.player.VideoPlayerController
import app.player.VodPlayerManager
import reply.DisplayCallback
import smb.NetworkMediaPlugin
import smb.SmbSessionRegistry.Companion.toSmbException

class PluginTask(val target: Any, val call: s_2, val result: DisplayCallback, val kind: Int) : Runnable {
    constructor(call: s_2, target: Any, result: DisplayCallback, kind: Int) : this(target, call, result, kind)

    private val method = call.a_3 as String

    override fun run() {
        if (kind == 6) {
            val plugin = target as NetworkMediaPlugin
            val reply = try {
                DispatchRunnable(12, result, when (method) {
                    "connect" -> plugin.connect(call)
                    "list" -> plugin.list(call)
                    "playbackUrl" -> NetworkMediaPlugin.buildPlaybackUrl(call)
                    // disconnect: closes and forgets the session; an unknown id is already gone.
                    else -> plugin.sessions.sessionsById.remove(NetworkMediaPlugin.requireArgument(call, "sessionId"))?.close().let { null }
                })
            } catch (e: Exception) {
                DispatchRunnable(13, result, e.toSmbException())
            }
            plugin.mainHandler.post(reply)
            return
        }
        val value = try {
            if (kind == 9) live(target as LiveMediaPlugin) else vod(target as VodPlayerManager)
        } catch (e: Exception) {
            result.error(if (e is IllegalArgumentException) "invalid_argument" else "playback_error", e.message, null)
            return
        }
        if (value === NOT_IMPLEMENTED) result.notImplemented() else result.success(value)
    }

    private fun number(key: String) = call.a<Number>(key)

    private fun require(key: String) = call.a<Any>(key) ?: throw IllegalArgumentException("Missing $key")

    /** Live: create and dispose a session; open a channel; play, pause, stop; volume (0-100). */
    private fun live(plugin: LiveMediaPlugin): Any? {
        val id = LiveMediaPlugin.requirePlayerId(call)
        if (method == "create") {
            if (id !in plugin.players) plugin.players[id] = LiveSession(plugin.activity.applicationContext, id, plugin.playerListener)
            return null
        }
        val session = plugin.getPlayer(id)
        when (method) {
            "open" -> session.openChannel(
                require("url") as String,
                call.a("headers"),
                bufferSeconds = number("bufferSeconds")?.toInt(),
                playbackProfile = call.a<String>("playbackProfile")?.let(PlaybackProfile::parseValue) ?: session.playbackProfile,
            )
            "play" -> {
                session.pausedByUser = false
                session.pausedByActivityLifecycle = false
                session.player.setPlayWhenReady(true)
                session.publishState()
            }
            "pause" -> {
                session.pausedByUser = true
                session.player.pause()
                session.publishState()
            }
            "setVolume" -> session.player.setVolume((require("volume") as Number).toFloat() / 100.0f)
            "stop" -> session.stop()
            "dispose" -> plugin.players.remove(id)?.let {
                it.stop()
                it.player.release()
            }
            else -> return NOT_IMPLEMENTED
        }
        return null
    }

    /**
     * VOD: create and dispose a controller; open a source; play, pause, seek, stop; volume (0-100)
     * and rate; audio and subtitle tracks by id; the subtitle style; the diagnostics snapshot.
     */
    private fun vod(plugin: VodPlayerManager): Any? {
        val id = VodPlayerManager.requirePlayerId(call)
        if (method == "create") {
            if (id !in plugin.players) plugin.players[id] = VideoPlayerController(
                plugin.activity.applicationContext, id,
                { playerId, event -> plugin.eventSink?.a(event + ("playerId" to playerId)) },
                { plugin.eventSink != null },
                plugin.errorListener,
            )
            return null
        }
        val controller = plugin.getPlayer(id)
        val player = controller.player
        when (method) {
            "open" -> controller.openSource(
                require("url") as String,
                call.a<Map<String, String>>("headers")?.let(::LinkedHashMap),
                call.a("autoPlay") ?: true,
                number("bufferTargetSeconds")?.toInt(),
                number("positionMs")?.toLong() ?: 0L,
            )
            "play" -> {
                controller.userPaused = false
                player.setPlayWhenReady(true)
                controller.publishState()
            }
            "pause" -> {
                controller.userPaused = true
                player.pause()
                controller.publishState()
            }
            "seekTo" -> {
                player.seekToCurrentItem(5, (require("positionMs") as Number).toLong())
                controller.publishState()
            }
            "setVolume" -> {
                controller.volume = (require("volume") as Number).toFloat()
                player.setVolume(controller.volume / 100.0f)
            }
            "setPlaybackRate" -> {
                controller.playbackRate = (require("rate") as Number).toFloat().coerceIn(0.25f, 3.0f)
                player.setPlaybackParameters(e1.p0_2(controller.playbackRate, player.playbackParameters.b))
            }
            "selectAudioTrack" -> controller.selectAudioTrack(require("trackId") as String)
            "selectSubtitleTrack" -> controller.selectSubtitleTrack(require("trackId") as String)
            "setSubtitleStyle" -> controller.applySubtitleStyle(call.a("style") ?: emptyMap(), call.a("resizeMode") ?: controller.resizeMode)
            "getDiagnostics" -> return controller.diagnosticsSnapshot()
            "stop" -> {
                controller.stopForReplacement("stop")
                controller.publishState()
            }
            "dispose" -> plugin.players.remove(id)?.dispose()
            else -> return NOT_IMPLEMENTED
        }
        return null
    }

    companion object {
        private val NOT_IMPLEMENTED = Any()
    }
}
