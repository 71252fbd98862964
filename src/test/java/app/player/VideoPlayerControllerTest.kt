/*
 * Drives VideoPlayerController end to end under Robolectric: a local HttpServer serves an MPEG
 * audio file or an HLS playlist and logs each request's path and X-Token header, while the
 * controller's events are collected as tag and payload pairs. Tests open a source, pump the main
 * looper until the player reaches a state, then check the published state maps, track selection by
 * id, subtitle styling, recovery of stuck or stalled players, frame-rate estimation and decoder
 * ordering. setUp sets the device build before it makes the controller, and tearDown disposes the
 * controller before it stops the server.
 */
package app.player

import com.hierynomus.smbj.auth.AuthenticationContext
import android.os.Looper
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.sun.net.httpserver.HttpServer
import media.player.ColorDetails
import media.player.FormatBuilder
import media.player.PlaybackException
import media.player.TrackInfo.TrackGroup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import smb.SambaServer
import smb.Session
import smb.SmbSessionRegistry
import java.net.InetSocketAddress
import java.time.Duration

// A sandbox of its own, so the device flags resolve once, for the AFTKRT model the VOD side hardens playback on.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.player", "app.playback"])
class VideoPlayerControllerTest {
    private val context = RuntimeEnvironment.getApplication()
    // About 26 s of MPEG audio: the test tone's frames over and over.
    private val film = javaClass.getResource("/tone.mp2")!!.readBytes().let { tone -> ByteArray(tone.size * 200) { tone[it % tone.size] } }
    // A multivariant playlist: one variant, two audio renditions (English the default), a French subtitle.
    private val playlist = """
        #EXTM3U
        #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aac",LANGUAGE="en",NAME="English",DEFAULT=YES,URI="en.m3u8"
        #EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID="aac",LANGUAGE="de",NAME="Deutsch",DEFAULT=NO,URI="de.m3u8"
        #EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID="subs",LANGUAGE="fr",NAME="Français",URI="fr.m3u8"
        #EXT-X-STREAM-INF:BANDWIDTH=5000000,RESOLUTION=1920x1080,FRAME-RATE=23.976,CODECS="avc1.640028,mp4a.40.2",AUDIO="aac",SUBTITLES="subs"
        1080.m3u8
    """.trimIndent().toByteArray()
    /**
     * Written from the server's handler thread, so additions are synchronized; tests read it only
     * after idleUntil has waited.
     */
    private val requests = mutableListOf<String>()
    /**
     * Filled by the controller's callback; each pair holds the tag given at construction and a map
     * that may hold state, log or error entries.
     */
    private val events = mutableListOf<Pair<String, Map<String, Any?>>>()
    /**
     * Shared with the controller, so a test can register SMB sessions that smbmedia URLs name by
     * id.
     */
    private val registry = SmbSessionRegistry()
    private lateinit var server: HttpServer
    private lateinit var controller: VideoPlayerController

    @Before
    fun setUp() {
        ShadowBuild.setManufacturer("Amazon")
        ShadowBuild.setModel("AFTKRT")
        // Port 0 lets the system pick a free port, which open reads back through server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            synchronized(requests) { requests += "${exchange.requestURI.path} ${exchange.requestHeaders.getFirst("X-Token")}" }
            // Any .m3u8 path gets the playlist and every other path gets the tone bytes.
            val body = if (exchange.requestURI.path.endsWith(".m3u8")) playlist else film
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.write(body)
            exchange.close()
        }
        server.start()
        // Made after the build fields are set, because the device flags resolve once per sandbox.
        controller = VideoPlayerController(context, "vod-1", { tag, event -> events += tag to event }, { true }, registry)
    }

    @After
    fun tearDown() {
        controller.dispose()
        server.stop(0)
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Waits in real time, not looper time: loading runs on other threads, so each pass idles
        // the main looper and sleeps 5 ms, and it fails after 10 s with the collected events in
        // the message.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out; events=$events" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Moves the main looper's clock forward and runs every message due in that span.
     */
    private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Keeps only the events that carry a state map.
     */
    private fun states() = events.mapNotNull { it.second["state"] as Map<*, *>? }

    private fun open(path: String = "/film.mp2", position: Long = 0) {
        controller.openSource("http://127.0.0.1:${server.address.port}$path", linkedMapOf("X-Token" to "abc"), true, 200, position)
        idleUntil { controller.player.isPlaying }
    }

    private fun format(mime: String, language: String? = null, extra: FormatBuilder.() -> Unit = {}) =
        FormatBuilder().apply { sampleMimeType = mime; this.language = language; extra() }.build()

    @Test
    fun openingASourcePlaysItWithItsHeadersAndPublishesStateUntilDisposed() {
        // Starts 1000 ms in, so after the 500 ms advance the position is at least 1500.
        open(position = 1_000)
        assertEquals(listOf("/film.mp2 abc"), requests)
        assertEquals(120, controller.bufferTargetSeconds)
        assertTrue(events.all { it.first == "vod-1" })
        assertTrue(states().any { it["buffering"] == true })
        // The first state carries the track lists and the state published later does not, so
        // tracks are read from the last state that has them.
        assertTrue(states().first().containsKey("tracks"))
        advance(500)
        controller.publishState()
        val state = states().last()
        assertEquals(true, state["playing"])
        assertTrue(state["positionMs"] as Long >= 1_500)
        assertTrue(state["durationMs"] as Long > 1_500)
        assertFalse(state.containsKey("tracks"))
        // The MPEG audio stream's one audio track, from its first frame header.
        val audio = (states().last { it.containsKey("tracks") }["tracks"] as Map<*, *>)["audio"] as List<Map<*, *>>
        // Ids take the form kind:group:track, so the single MPEG track is audio:0:0.
        assertEquals(listOf("audio:0:0" to "audio/mpeg-L2"), audio.map { it["id"] to it["decoder"] })

        val player = controller.player
        controller.dispose()
        // Disposing leaves the old player in the idle state, 1, and removes the certificate
        // provider's pending callback from the main handler.
        assertEquals(1, player.playbackState)
        assertFalse(controller.mainHandler.hasCallbacks(controller.certificateProvider))
    }

    @Test
    fun anSmbmediaSourcePlaysThroughTheSessionAndItsBytesAreMetered() {
        val client = registry.newClient()
        val connection = client.connect(SambaServer.port, "127.0.0.1")
        val authenticated = connection.authenticate(AuthenticationContext(SambaServer.USER, SambaServer.PASSWORD.toCharArray(), ""))
        // A live session against the test SMB server's media share, registered as s1 so that the
        // smbmedia URL below can name it.
        registry.sessionsById["s1"] = Session(registry, client, connection, authenticated, authenticated.connectShare("media") as dc.f_2)
        controller.openSource("smbmedia://s1/films/clip.bin", null, true, null, 0)
        // Waits only for the ready state, 3, not for playback.
        idleUntil { controller.player.playbackState == 3 }
        controller.publishState()
        // The whole clip was read through the session, and the published state reports that count.
        assertEquals(SambaServer.clip.size.toLong(), states().last()["sourceBytesRead"])
        // Bytes of another scheme are not counted.
        open()
        controller.publishState()
        assertNull(states().last()["sourceBytesRead"])
    }

    @Test
    fun tracksAreSelectedByIdTheSubtitleStyleAppliesAndDiagnosticsAreReported() {
        // The playlist's groups are numbered in order: video 0, the English and German audio 1 and
        // 2, and the French subtitle 3.
        open("/multi.m3u8")
        fun tracks(kind: String) = (states().last { it.containsKey("tracks") }["tracks"] as Map<*, *>)[kind] as List<Map<*, *>>
        fun selected(kind: String) = tracks(kind).filter { it["selected"] == true }.map { it["id"] }
        assertEquals(listOf("video:0:0"), selected("video"))
        // The expected frame rate is the float 23.976 widened to a double, not the decimal 23.976.
        assertEquals(listOf(1920, 1080, 23.976f.toDouble(), 5_000_000, "video/avc"), tracks("video")[0].let { listOf(it["width"], it["height"], it["frameRate"], it["bitrate"], it["decoder"]) })
        // English is selected because it is the playlist default; no subtitle is selected at
        // first.
        assertEquals(listOf("audio:1:0"), selected("audio"))
        assertEquals(listOf("en", "Deutsch", "audio/mp4a-latm"), listOf(tracks("audio")[0]["language"], tracks("audio")[1]["title"], tracks("audio")[1]["decoder"]))
        assertEquals(emptyList<Any>(), selected("subtitle"))

        // Selecting by id switches to the German audio and turns on the French subtitle.
        controller.selectAudioTrack("audio:2:0")
        controller.selectSubtitleTrack("subtitle:3:0")
        // A wrong kind, a group of another type and an index out of range change nothing.
        controller.selectAudioTrack("subtitle:3:0")
        controller.selectAudioTrack("audio:3:0")
        controller.selectSubtitleTrack("subtitle:3:5")
        assertEquals(listOf("audio:2:0"), selected("audio"))
        assertEquals(listOf("subtitle:3:0"), selected("subtitle"))
        assertEquals("text/vtt", tracks("subtitle")[0]["decoder"])

        val view = PlayerView(context)
        controller.playerView = view
        // "cover" maps to the zoom resize mode, textColor to the caption style's foreground
        // colour, and paddingBottom 100 to a bottom padding fraction of 0.1.
        controller.applySubtitleStyle(mapOf("fontSize" to 30, "textColor" to 0xFFFFFF00.toInt(), "paddingBottom" to 100), "cover")
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, view.resizeMode)
        assertEquals(0xFFFFFF00.toInt(), view.subtitleView!!.style.a)
        assertEquals(0.1f, view.subtitleView!!.bottomPaddingFraction, 0.0001f)

        val snapshot = controller.diagnosticsSnapshot()
        assertEquals(3, snapshot["playback_state"])
        assertEquals(true, snapshot["is_playing"])
        // The reported sink lifetime is the diagnostics epoch.
        assertEquals(controller.diagnostics.epoch, snapshot["audio_sink_lifetime"])
    }

    @Test
    fun anAudioTrackChosenForOneItemLeavesTheNextItemsAudioSelected() {
        open("/multi.m3u8")
        controller.selectAudioTrack("audio:2:0")
        open()
        val audio = (states().last { it.containsKey("tracks") }["tracks"] as Map<*, *>)["audio"] as List<Map<*, *>>
        // The German choice made on the HLS item does not stop the next item's only audio track
        // from being selected.
        assertEquals(listOf("audio:0:0" to true), audio.map { it["id"] to it["selected"] })
    }

    @Test
    fun aStuckPlayerIsRebuiltOnceAtItsPosition() {
        open()
        advance(2_000)
        val first = controller.player
        val stuck = PlaybackException("Player stuck playing with no progress", null, 1003)
        // Sent through the analytics listener as if the player had reported it; this message and
        // error code set off the rebuild.
        controller.analyticsListener.e(stuck)
        // A new player replaces the old one at once, and the attempt is flagged.
        assertNotSame(first, controller.player)
        assertTrue(controller.stuckPlayerRecoveryAttempted)
        idleUntil { controller.player.isPlaying }
        // The rebuilt player resumes from at least the 2000 ms reached before, and no error is
        // kept.
        assertTrue(controller.player.currentPosition >= 2_000)
        assertNull(controller.lastError)
        // A second one is reported instead.
        controller.analyticsListener.e(stuck)
        assertTrue(events.any { it.second["error"].toString().contains("stuck") })
    }

    @Test
    fun theVodWatchdogPublishesAndRebuildsOnceWithSoftwareHevcOnAZeroProgressHdrStall() {
        open()
        val published = states().size
        advance(350)
        // More states arrive within 350 ms with no action from the test, so the watchdog publishes
        // on its own.
        assertTrue(states().size > published)
        // A player that holds HDR video at position 0 while 20 s are buffered.
        val hdr = format("video/hevc") { colorInfo = ColorDetails(6, 2, 6) }
        val stalled = object : ExoPlayerImpl(m1.m_2(context)) {
            override fun getPlaybackState() = 3
            override fun isPlaying() = true
            override fun getPlayWhenReady() = true
            override fun isLoading() = true
            override fun getCurrentPosition() = 0L
            override fun getContentPosition() = 0L
            override fun getBufferedPosition() = 20_000L
            override fun getCurrentTracks() = media.player.TrackInfo(listOf(media.player.TrackInfo.Group(TrackGroup(2, hdr), booleanArrayOf(true))))
        }
        // The fake is swapped in directly, so the watchdog sees ready, playing, loading, position
        // 0 and 20 s buffered.
        controller.player = stalled
        // Reports the HDR format as visible; the times below count from this call.
        controller.onVideoOutputVisible(hdr, "test")
        advance(3_500)
        // 3500 ms of stall is not yet enough and 4200 ms is, so the threshold lies between them.
        assertTrue(controller.player === stalled)
        advance(700)
        assertNotSame(stalled, controller.player)
        // The rebuild turns on software HEVC and marks the fallback as used, so it happens only
        // once.
        assertTrue(controller.preferSoftwareHevc && controller.softwareHevcFallbackAttempted)
        assertTrue(events.any { (it.second["log"] as Map<*, *>?)?.get("message").toString().contains("zero-progress HDR stall") })
        idleUntil { controller.player.isPlaying }
        // The rebuilt player fetched the file again: one request from open and one from the
        // rebuild.
        assertEquals(2, requests.size)
    }

    @Test
    fun frameMetadataGivesAFrameRateOnceTheWindowIsFullAndResetsOnAGap() {
        open()
        // Frames go straight to the player's frame metadata listener, and the looper clock moves
        // by each interval.
        val listener = controller.player.videoFrameMetadataListener!!
        val video = format("video/avc")
        var pts = 0L
        fun frames(count: Int, intervalUs: Long) = repeat(count) {
            listener.onVideoFrameAboutToBeRendered(pts, 0, video, null)
            pts += intervalUs
            advance(intervalUs / 1000)
        }
        advance(1_000)
        // Twelve frames 40 ms apart do not yet give a rate.
        frames(12, 40_000)
        assertNull(controller.fallbackFrameRate)
        // Rates are sampled at most once a second.
        advance(1_000)
        frames(1, 40_000)
        // Frames 40000 µs apart give 1000000 / 40000 = 25 fps, also published as
        // videoParams.frameRate.
        assertEquals(25.0, controller.fallbackFrameRate!!, 0.001)
        assertEquals(25.0, (states().last()["videoParams"] as Map<*, *>)["frameRate"])
        // A gap empties the window.
        pts += 500_000
        frames(1, 40_000)
        assertTrue(controller.recentEvents.isEmpty())
    }

    @Test
    fun decoderOrderingPutsSoftwareHevcFirstWhenAskedAndOffersNoneForDolbyVision() {
        for (name in listOf("c2.vendor.hevc.decoder", "c2.android.hevc.decoder", "c2.vendor.dv.decoder")) {
            val format = android.media.MediaFormat().apply { setString(android.media.MediaFormat.KEY_MIME, if ("dv" in name) "video/dolby-vision" else "video/hevc") }
            // Registers two HEVC decoders, one software-only because its name contains "android",
            // and one Dolby Vision decoder.
            org.robolectric.shadows.ShadowMediaCodecList.addCodec(
                org.robolectric.shadows.MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(false)
                    .setIsSoftwareOnly("android" in name).setCapabilities(
                        org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setProfileLevels(arrayOf()).setColorFormats(intArrayOf(21)).build(),
                    ).build(),
            )
        }
        // Lists the names of the decoders offered for a MIME type, with the software-HEVC
        // preference on or off.
        val names = { prefer: Boolean, mime: String -> media.codec.DecoderSelectionContinuation(prefer, controller).a(mime, false, false).map { it.a } }
        // Without the preference the vendor decoder comes first; with it the software one does.
        assertEquals(listOf("c2.vendor.hevc.decoder", "c2.android.hevc.decoder"), names(false, "video/hevc"))
        assertEquals(listOf("c2.android.hevc.decoder", "c2.vendor.hevc.decoder"), names(true, "video/hevc"))
        // No decoder is offered for Dolby Vision while software HEVC is preferred, even though one
        // is registered.
        assertTrue(names(true, "video/dolby-vision").isEmpty())
    }
}
