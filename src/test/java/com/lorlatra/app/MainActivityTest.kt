/*
 * Drives the real MainActivity under Robolectric through FlutterApp, which invokes the app's
 * channels as the Flutter side would and records every message the app sends back. A local HTTP
 * server supplies a minimal playlist for the live player, a generated audio file feeds the VOD
 * player, and SambaServer provides the SMB share. The tests cover channel and view registration,
 * remotes and media keys, live and VOD playback state, SMB errors, lifecycle pausing, display-mode
 * matching, casting and teardown. Each call blocks until it is answered, so steps run in order.
 */
package com.lorlatra.app

import android.support.v4.media.session.s_2
import android.view.Display
import android.view.KeyEvent
import com.sun.net.httpserver.HttpServer
import encoding.Encoders
import example.FlutterApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDisplayManager
import playback.PlaybackStopRegistry
import smb.SambaServer
import java.net.InetSocketAddress

/** The jobs of the started app, played from the Flutter side as the example plays them. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = FlutterApp(Robolectric.buildActivity(MainActivity::class.java).setup())
    private val activity = app.activity
    /**
     * Port 0 lets the system pick a free port; every path gets the same two-line playlist, and
     * stopServer shuts the server after each test.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val body = "#EXTM3U\n#EXT-X-TARGETDURATION:2\n".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Every message on the channel is cast to s_2 and reduced to its a_3 and b, which the tests
     * compare with pairs like activeRemoteChanged to fireTv.
     */
    private fun calls(channel: String) = app.sent.filter { it.first == channel }.map { (it.second as s_2).let { call -> call.a_3 to call.b } }

    /**
     * Every message on that channel must be a Map; throws if none carries a state key yet.
     */
    private fun lastState(channel: String) = app.sent.last { it.first == channel && (it.second as Map<*, *>).containsKey("state") }
        .let { (it.second as Map<*, *>)["state"] as Map<*, *> }

    private fun player(id: String) = mapOf("playerId" to id)

    /** A live session playing a playlist from 127.0.0.1 and a VOD player playing a film file. */
    private fun playBoth() {
        app.call(LIVE, "create", player("live"))
        app.call(LIVE, "open", player("live") + ("url" to "http://127.0.0.1:${server.address.port}/live.m3u8"))
        app.call(VOD, "create", player("vod"))
        app.call(VOD, "open", player("vod") + ("url" to FlutterApp.film().toURI().toString()))
        // Both players must exist right after open or !! throws; the wait fails after 10 seconds.
        app.idleUntil { activity.media3LivePlaybackManager.players["live"]!!.player.isPlaying && activity.media3VodPlaybackManager.players["vod"]!!.player.isPlaying }
    }

    private fun connect(password: String) = app.call(SMB, "connect", mapOf(
        "host" to "127.0.0.1", "port" to SambaServer.port, "share" to "media", "username" to SambaServer.USER, "password" to password,
    ))

    @Test
    fun theStartRegistersEveryChannelAndView() {
        val names = activity.messenger.handlers.keys
        val app = listOf("media_session", "live_media3", "live_media3/events", "vod_media3", "vod_media3/events", "network_media",
            "device_identity", "active_remote", "diagnostics", "self_update", "display_mode", "cast_sender", "route_picker",
            "keep_screen_on", "sleep", "log").map { "com.lorlatra.app/$it" }
        val wakelock = listOf("toggle", "isEnabled").map { "dev.flutter.pigeon.wakelock_plus_platform_interface.WakelockPlusApi.$it" }
        // Sixteen app channels, two wakelock channels and the casting channel must match exactly;
        // VlcPlayerApi channels are left out of the set, and only create is required among them.
        assertEquals((app + wakelock + "tivi_dude/fire_tv_casting").toSet(), names.filterNot { it.startsWith("dev.flutter.pigeon.VlcPlayerApi.") }.toSet())
        assertTrue("dev.flutter.pigeon.VlcPlayerApi.create" in names)
        // Compared as a list, so registration order matters.
        assertEquals(listOf("vodPlayerView", "livePlayerView", "vlcPlayerView").map { "com.lorlatra.app/$it" }, activity.viewFactories.keys.toList())
    }

    @Test
    fun eachNewRemoteIsReportedAndTheLastOneIsAnswered() {
        app.press(KeyEvent.KEYCODE_DPAD_DOWN, "Amazon Fire TV Remote")
        // The repeated press from the same remote adds no report; only a change of device does.
        app.press(KeyEvent.KEYCODE_DPAD_DOWN, "Amazon Fire TV Remote")
        app.press(KeyEvent.KEYCODE_DPAD_UP, "U3 Air Remote")
        assertEquals(listOf("activeRemoteChanged" to "fireTv", "activeRemoteChanged" to "u3"), calls(REMOTE))
        assertEquals("u3", app.call(REMOTE, "getActiveRemote"))
    }

    @Test
    fun aMediaKeyIsAMediaKeyWhileHandlingIsOnAndAKeyForFlutterOtherwise() {
        app.call(MEDIA_SESSION, "setMediaKeyHandlingEnabled", true)
        // With handling on, the down press is consumed and becomes one mediaKeyPressed call, and
        // nothing reaches flutter/keyevent.
        assertTrue(app.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "U3 Air Remote"))
        assertEquals(listOf("mediaKeyPressed" to "playPause"), calls(MEDIA_SESSION))
        assertFalse(app.sent.any { it.first == "flutter/keyevent" })
        app.call(MEDIA_SESSION, "setMediaKeyHandlingEnabled", false)
        app.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, "U3 Air Remote")
        assertEquals(1, calls(MEDIA_SESSION).size)
        // With handling off, no media-session call is added, and both the down and the up reach
        // flutter/keyevent, hence 2.
        assertEquals(2, app.sent.count { it.first == "flutter/keyevent" })
    }

    @Test
    fun aLiveStreamPlaysPausesAndStopsWithItsStateOnTheEventChannel() {
        app.listen("$LIVE/events")
        playBoth()
        app.idleUntil { lastState("$LIVE/events")["playing"] == true }
        app.call(LIVE, "pause", player("live"))
        // call idles the main looper before returning, so the paused state is already on the event
        // channel without waiting.
        assertEquals(false, lastState("$LIVE/events")["playing"])
        app.call(LIVE, "play", player("live"))
        app.idleUntil { lastState("$LIVE/events")["playing"] == true }
        app.call(LIVE, "stop", player("live"))
        assertEquals(listOf(false, false), lastState("$LIVE/events").let { listOf(it["playing"], it["hasUrl"]) })
    }

    @Test
    fun vodPlaysAFileAndAnSmbFileSeeksAndReportsState() {
        app.listen("$VOD/events")
        playBoth()
        // positionMs goes in as an Int and comes back in the state as the Long 10_000L.
        app.call(VOD, "seekTo", player("vod") + ("positionMs" to 10_000))
        assertEquals(10_000L, lastState("$VOD/events")["positionMs"])
        val session = connect(SambaServer.PASSWORD)
        val url = app.call(SMB, "playbackUrl", mapOf("sessionId" to session, "path" to "films/clip.bin"))
        assertEquals("smbmedia://$session/films/clip.bin", url)
        app.call(VOD, "open", player("vod") + ("url" to url))
        // Done once sourceBytesRead equals the clip's size, meaning the whole file was read
        // through the SMB session.
        app.idleUntil { lastState("$VOD/events")["sourceBytesRead"] == SambaServer.clip.size.toLong() }
    }

    @Test
    fun smbAnswersAWrongPasswordAndAnUnknownSession() {
        assertEquals("authentication_failed", (connect("wrong") as FlutterApp.Failure).code)
        assertEquals("session_closed", (app.call(SMB, "list", mapOf("sessionId" to "none")) as FlutterApp.Failure).code)
    }

    @Test
    fun theActivityPausesAndStopsSessionsAndResumesLiveOnesOnly() {
        playBoth()
        val live = activity.media3LivePlaybackManager.players["live"]!!
        val vod = activity.media3VodPlaybackManager.players["vod"]!!
        // Pause and stop, then 500 ms in 10 ms steps, let both players stop; only the live one is
        // marked as paused by the lifecycle.
        app.controller.pause().stop()
        app.advance(500)
        assertTrue(live.pausedByActivityLifecycle)
        assertFalse(live.player.isPlaying || vod.player.isPlaying)
        app.controller.restart().start().resume()
        app.idleUntil { live.player.isPlaying }
        // A further 500 ms after the live player resumes shows the VOD player stays paused instead
        // of merely restarting late.
        app.advance(500)
        assertFalse(vod.player.isPlaying)
    }

    @Test
    fun theDisplayModeMatchesTheVideoFrameRate() {
        ShadowDisplayManager.setSupportedModes(
            Display.DEFAULT_DISPLAY, Display.Mode(1, 1920, 1080, 60f), Display.Mode(2, 1920, 1080, 50f), Display.Mode(3, 1920, 1080, 24f),
        )
        // Among 60, 50 and 24 Hz modes, a 23.976 fps video selects the 24 Hz one and reports
        // status applied.
        val match = app.call(DISPLAY_MODE, "matchVideoFrameRate", mapOf("fps" to 23.976)) as Map<*, *>
        assertEquals(listOf("applied", 24.0), listOf(match["status"], match["selectedRefreshRate"]))
    }

    @Test
    fun aPhoneCastsToTheTvThroughOneStartedApp() {
        app.call(RECEIVER, "homeReady")
        val tv = app.call(RECEIVER, "startReceiver") as Map<*, *>
        assertEquals("127.0.0.1", tv["host"])
        // Posts through the sender channel to the host and port the receiver reported, passing its
        // fingerprint along.
        fun post(path: Any?) = app.call(SENDER, "post", mapOf("host" to tv["host"], "port" to tv["port"], "path" to path, "fingerprint" to tv["fingerprint"]))
        val key = app.call(SENDER, "prepareController")
        assertEquals("""{"ready":true}""", post("/v1/health"))
        // The TV's Flutter side admits the launch for the phone's key and answers each command.
        val token = "L".repeat(43)
        // The session id is computed from the 43-character token with Encoders.sha256Encoded; the
        // launch path is built from the same pair.
        val sessionId = Encoders.sha256Encoded(token.toByteArray())
        val commands = mutableListOf<Any?>()
        // Answers for the TV's Flutter side: requestLaunch succeeds only after admitRoute accepts
        // the session, the phone's key and the launch id; every other call is recorded as its
        // command and positionMs and answered with the playing state.
        activity.messenger.flutterAnswer = { _, call, result ->
            if (call.a_3 == "requestLaunch") {
                assertEquals(true, app.call(RECEIVER, "admitRoute", mapOf("sessionId" to sessionId, "controllerPublicKey" to key, "launchId" to call.a<String>("launchId"))))
                result.success(null)
            } else {
                commands += call.a<String>("command") to call.a<Any>("positionMs")
                result.success(mapOf("state" to "playing"))
            }
        }
        assertEquals("{}", post(app.call(SENDER, "launchPath", mapOf("token" to token, "sessionId" to sessionId))))
        assertEquals("""{"state":"playing"}""", post(app.call(SENDER, "preparedStatePath")))
        post(app.call(SENDER, "controlPath", mapOf("action" to "play")))
        post(app.call(SENDER, "controlPath", mapOf("action" to "seek", "positionMs" to 90_000)))
        // The prepared-state request reaches Flutter as the command state, and the seek sent as
        // 90_000 arrives as the Long 90_000L.
        assertEquals(listOf("state" to null, "play" to null, "seek" to 90_000L), commands)
    }

    @Test
    fun destroyDetachesEveryHandlerAndReleasesEverySession() {
        playBoth()
        connect(SambaServer.PASSWORD)
        val live = activity.media3LivePlaybackManager
        val vod = activity.media3VodPlaybackManager
        // References are taken before destroy, since the activity drops them, as the null
        // networkMediaPlugin below shows.
        val players = listOf(live.players["live"]!!.player, vod.players["vod"]!!.player)
        val sessions = activity.networkMediaPlugin!!.sessions
        val receiver = activity.castingReceiver!!
        app.controller.pause().stop().destroy()
        assertTrue(activity.messenger.handlers.isEmpty())
        // With every handler detached, a call on the remote channel falls through to
        // notImplemented.
        assertEquals("notImplemented", app.call(REMOTE, "getActiveRemote"))
        assertTrue(live.players.isEmpty() && vod.players.isEmpty())
        assertEquals(listOf(1, 1), players.map { it.playbackState })
        assertTrue(sessions.closed && sessions.sessionsById.isEmpty())
        assertTrue(receiver.executor.isShutdown)
        assertFalse(live.lifecycleCallback in PlaybackStopRegistry.listeners || vod.lifecycleListener in PlaybackStopRegistry.listeners)
        assertFalse(activity.receiverRegistered || activity.mediaSessionHandler.enabled)
        assertNull(activity.networkMediaPlugin)
    }

    companion object {
        const val LIVE = "com.lorlatra.app/live_media3"
        const val VOD = "com.lorlatra.app/vod_media3"
        const val SMB = "com.lorlatra.app/network_media"
        const val REMOTE = "com.lorlatra.app/active_remote"
        const val MEDIA_SESSION = "com.lorlatra.app/media_session"
        const val DISPLAY_MODE = "com.lorlatra.app/display_mode"
        const val SENDER = "com.lorlatra.app/cast_sender"
        const val RECEIVER = "tivi_dude/fire_tv_casting"
    }
}
