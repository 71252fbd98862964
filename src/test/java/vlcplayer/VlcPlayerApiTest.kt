/*
 * Exercises VlcPlayerHandler through its Pigeon channels
 * "dev.flutter.pigeon.VlcPlayerApi.<method>" against the VlcPlayer that VlcViewFactory makes for
 * view id 1. Every call goes through the messenger, and each reply is either unwrapped to a value
 * or returned as an error list. Playback position moves only when the test advances Robolectric's
 * clock. Renderers are announced through RendererDiscoverer's static list, which is cleared after
 * each test. Most calls need create first, because until then the player has no libVLC and answers
 * with defaults.
 */
package vlcplayer

import app.media.IdValueReply
import app.player.IdFlagPair
import l.CreateMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import org.videolan.libvlc.Media
import org.videolan.libvlc.RendererDiscoverer
import org.videolan.libvlc.RendererItem
import r2.IdValuePair
import r4.TwoSlot
import u6.IdRecord
import uj.ValueBox
import v1.IdBox
import wj.PlayerLongValue
import wj.PlayerNumberMessage
import wj.PlayerValueMessage
import wj.SlaveTrackMessage
import wj.VlcPlayer
import wj.VlcViewFactory
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VlcPlayerApiTest {
    private val messenger = uh.e_2()
    private val api = VlcPlayerHandler(12)
    private val player: VlcPlayer

    init {
        // Registers the handler's channels before the player exists. Calls with playerId 1 then
        // reach the player that the factory makes on the next line.
        VlcPlayerHandler.setUp(messenger, api)
        // The Flutter app makes the player's view, then creates the player under the view's id.
        player = VlcViewFactory(api).create(RuntimeEnvironment.getApplication(), 1, null) as VlcPlayer
    }

    @After
    fun forgetRenderers() = RendererDiscoverer.network.clear()

    /** Calls [method] from the Flutter side; gives the answer, or the error list. */
    private fun call(method: String, message: Any?): Any? {
        var answer: List<*>? = null
        messenger.sendMessage("dev.flutter.pigeon.VlcPlayerApi.$method", listOf(message)) { answer = it as List<*> }
        // A successful Pigeon reply is a one-element list and is unwrapped. An error reply is
        // longer and is returned whole for the caller to inspect.
        return if (answer!!.size == 1) answer!![0] else answer
    }

    private fun id(playerId: Long = 1) = ValueBox(0).apply { value = playerId }
    private fun number(value: Long) = PlayerNumberMessage(0).apply { playerId = 1L; this.value = value }
    private fun long(value: Long) = PlayerLongValue(0).apply { playerId = 1L; this.value = value }
    private fun delay(value: Long) = PlayerValueMessage().apply { playerId = 1L; this.value = value }
    /**
     * Reads the public "value" field by reflection, because each method answers with a different
     * reply class that exposes that field.
     */
    private fun text(method: String) = call(method, id()).let { it!!.javaClass.getField("value").get(it) }

    /**
     * autoPlay false keeps the player stopped after create, so each test decides when playback
     * starts.
     */
    private fun create() = call("create", CreateMessage().apply {
        playerId = 1L; options = listOf("--no-drop-late-frames"); uri = "http://192.0.2.1/live/stream.ts"; dataSourceType = 1L
        autoPlay = false; hwAcc = 1L
    })

    /**
     * While playing, the position follows this clock: 1500 ms of playing gives position 1500.
     */
    private fun advance(ms: Long) = ShadowSystemClock.advanceBy(Duration.ofMillis(ms))

    @Test
    fun transportVolumeAndSpeedAnswerFromThePlayer() {
        create()
        // The options passed to create reach the libVLC instance unchanged.
        assertEquals(listOf("--no-drop-late-frames"), player.libVlc.options)
        assertEquals(false, text("isPlaying"))
        call("play", id())
        advance(1500)
        assertEquals(true, text("isPlaying"))
        assertEquals(1500L, text("position"))
        assertEquals(1500L, text("duration"))
        call("pause", id())
        // Seeking while paused sets the position directly to 5000.
        call("seekTo", long(5000))
        assertEquals(5000L, text("position"))
        assertEquals(true, text("isSeekable"))
        call("setVolume", number(150))
        // A volume of 150 reads back as 100, the highest value kept.
        assertEquals(100L, text("getVolume"))
        call("setPlaybackSpeed", IdValueReply(10).apply { id = 1L; value = 2.0 })
        assertEquals(2.0, text("getPlaybackSpeed"))
        call("play", id())
        advance(1000)
        // From 5000, one second at speed 2.0 adds 2000 ms: 5000 + 1000 × 2 = 7000.
        assertEquals(7000L, text("position"))
        call("setLooping", IdFlagPair().apply { id = 1L; flag = true })
        // Looping shows up as the single option "--loop" on the current media.
        assertEquals(listOf("--loop"), (player.mediaPlayer.j() as Media).options)
        call("stop", id())
        assertEquals(false, text("isPlaying"))
        // Stopping ends playback and resets the position to 0.
        assertEquals(0L, text("position"))
    }

    @Test
    fun tracksDelaysGeometryAndSnapshot() {
        create()
        // Only the first subtitle is marked selected. Tracks get ids 0 and 1 in the order added
        // and are named by their file names.
        call("addSubtitleTrack", SlaveTrackMessage().apply { playerId = 1L; uri = "file:///sdcard/en.srt"; isSelected = true })
        call("addSubtitleTrack", SlaveTrackMessage().apply { playerId = 1L; uri = "file:///sdcard/fr.srt" })
        call("addAudioTrack", SlaveTrackMessage().apply { playerId = 1L; uri = "file:///sdcard/commentary.mp3" })
        assertEquals(2L, (call("getSpuTracksCount", id()) as uh.CountReply).count)
        assertEquals(mapOf(0L to "en.srt", 1L to "fr.srt"), (call("getSpuTracks", id()) as gg.TrackMapReply).tracks)
        assertEquals(0L, text("getSpuTrack"))
        call("setSpuTrack", number(1))
        assertEquals(1L, text("getSpuTrack"))
        call("setSpuTrack", number(-1))
        assertEquals(-1L, text("getSpuTrack"))
        assertEquals(1L, (call("getAudioTracksCount", id()) as uh.CountReply).count)
        assertEquals(mapOf(0L to "commentary.mp3"), (call("getAudioTracks", id()) as wj.TrackMapMessage).tracks)
        // The audio track was added without isSelected, so the current audio track stays -1 until
        // it is set.
        assertEquals(-1L, text("getAudioTrack"))
        call("setAudioTrack", long(0))
        assertEquals(0L, text("getAudioTrack"))
        // Only slave tracks were added, so there are no video tracks: the count is 0, the map is
        // empty and the current track is -1.
        assertEquals(0L, (call("getVideoTracksCount", id()) as uh.CountReply).count)
        assertEquals(emptyMap<Any, Any>(), (call("getVideoTracks", id()) as wj.TrackMapMessage).tracks)
        assertEquals(-1L, text("getVideoTrack"))
        call("setSpuDelay", delay(300_000))
        call("setAudioDelay", delay(-200_000))
        // Delays read back exactly as set, negative values included.
        assertEquals(300_000L, text("getSpuDelay"))
        assertEquals(-200_000L, text("getAudioDelay"))
        call("setVideoAspectRatio", IdValueReply(11).apply { id = 1L; value = "16:9" })
        call("setVideoScale", IdValuePair(10, false).apply { id = 1L; value = 1.5 })
        assertEquals("16:9", text("getVideoAspectRatio"))
        assertEquals(1.5, text("getVideoScale"))
        // Not playing: no snapshot.
        assertNull((call("takeSnapshot", id()) as tg.TextReply).text)
    }

    @Test
    fun renderersAreFoundAndCastToAndPlaybackRecorded() {
        create()
        val tv = RendererItem("chromecast-1", "Living room TV")
        // The TV is announced before scanning starts, and it still appears in the device list once
        // scanning runs.
        RendererDiscoverer.announce(tv)
        assertEquals(listOf("microdns_renderer"), (call("getAvailableRendererServices", id()) as wj.InfoHolder).items)
        call("startRendererScanning", IdRecord().apply { this.id = 1L })
        RendererDiscoverer.announce(RendererItem("speaker-2", "Kitchen"))
        assertEquals(mapOf("chromecast-1" to "Living room TV", "speaker-2" to "Kitchen"),
            (call("getRendererDevices", id()) as wc.RendererDeviceMap).devices)
        call("castToRenderer", IdBox().apply { this.id = 1L; rendererId = "chromecast-1" })
        // Casting sets the very same RendererItem on the media player and starts playback.
        assertSame(tv, player.mediaPlayer.renderer)
        assertEquals(true, text("isPlaying"))
        call("stopRendererScanning", id())
        // Stopping the scan empties the device list.
        assertEquals(emptyMap<Any, Any>(), (call("getRendererDevices", id()) as wc.RendererDeviceMap).devices)
        // Recording returns true and sets the record directory; stopping returns true and clears
        // it.
        assertEquals(true, (call("startRecording", TwoSlot().apply { first = 1L; second = "/sdcard/rec" }) as ValueBox).value)
        assertEquals("/sdcard/rec", player.mediaPlayer.recordDirectory)
        assertEquals(true, text("stopRecording"))
        assertNull(player.mediaPlayer.recordDirectory)
    }

    @Test
    fun aPlayerWithoutLibVlcAnswersDefaultsAndAnUnknownIdAnError() {
        // Before create the player has no libVLC, so the calls answer defaults: false, -1, "" and
        // -1.
        assertEquals(false, text("isPlaying"))
        assertEquals(-1L, text("getVolume"))
        assertEquals("", text("getVideoAspectRatio"))
        assertEquals(-1L, (call("getSpuTracksCount", id()) as uh.CountReply).count)
        // No player exists for id 2, so the reply is an error list whose second element is
        // "NullPointerException".
        val error = call("isPlaying", id(2)) as List<*>
        assertEquals("NullPointerException", error[1])
        create()
        // Disposing marks the player disposed and releases its media player, after which play
        // answers with a NullPointerException error.
        call("dispose", id())
        assertEquals(true, player.isDisposed && player.mediaPlayer.released)
        assertEquals("NullPointerException", (call("play", id()) as List<*>)[1])
    }
}
