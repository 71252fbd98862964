/*
 * Checks the player pipeline pieces. It covers which renderers, codec adapter factory and audio
 * sink the extended renderers factory produces for its flags, and the single retry of a codec
 * configure failure. It also covers the HTTP retry delays for each kind of error and how the HLS
 * factory routes items by URL and MIME type. Players are built through a supplier around the
 * factory. The data source factory throws if any source tries to load, so only construction is
 * tested.
 */
package app.player

import android.media.MediaCodec
import android.net.Uri
import androidx.media3.common.util.Util
import androidx.media3.decoder.ffmpeg.FfmpegAudioRenderer
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import com.google.android.gms.internal.firebase_auth_api.h
import media.player.FormatBuilder
import media.player.MediaEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class PipelineTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Throws on use, so any test that actually opened a source would fail.
     */
    private val noData = j1.g { throw UnsupportedOperationException() }

    /**
     * Only the URL and the optional MIME type vary; everything else is empty.
     */
    private fun item(url: String, mime: String? = null) =
        MediaEntry("", null, e1.d0_2(Uri.parse(url), mime, null, emptyList<Any>(), emptyList<Any>(), 0), null, null, null)

    private fun build(factory: DefaultRenderersFactory) = ExoPlayerImpl(m1.m_2(context).apply { renderersFactorySupplier = m1.l_2(factory, 3) })

    @Test
    fun extendedFactoryBuildsTheRenderersAndSinkItsFlagsSelect() {
        val logs = mutableListOf<String>()
        // All three flags are on, and the extension mode is set before the player reads the
        // factory.
        val mp2 = ExtendedRenderersFactory(context, true, true, true) { logs += it }.apply { extensionRendererMode = 2 }
        val player = build(mp2)
        // In this configuration the MP2 renderer is present and the FFmpeg audio renderer is not.
        assertTrue(player.renderers.any { it is Mp2AudioRenderer })
        assertFalse(player.renderers.any { it is FfmpegAudioRenderer })
        assertTrue(mp2.getCodecAdapterFactory() is CodecRetryDecoder)
        // The retry wrapper is built once and the same instance is handed out on every call.
        assertSame(mp2.getCodecAdapterFactory(), mp2.getCodecAdapterFactory())
        // With ffmpeg, the sink plays PCM only.
        val sink = player.audioSink as o1.a0_2
        assertTrue(sink.supportsFormat(Util.getPcmFormat(2, 2, 48000)))
        assertFalse(sink.supportsFormat(FormatBuilder().apply { sampleMimeType = "audio/ac3" }.build()))

        val plain = ExtendedRenderersFactory(context, false, false, false) { }.apply { extensionRendererMode = 2 }
        assertTrue(build(plain).renderers.any { it is FfmpegAudioRenderer })
        // With the flags off, the getter returns the stock adapter factory without wrapping it.
        assertSame(plain.codecAdapterFactory, plain.getCodecAdapterFactory())
    }

    @Test
    fun codecRetryRetriesOnlyTheNamedFailureOnce() {
        // The constructor is not public, so reflection builds the exception.
        val failure = MediaCodec.CodecException::class.java.getDeclaredConstructor(Int::class.java, Int::class.java, String::class.java)
            .apply { isAccessible = true }.newInstance(Int.MIN_VALUE, 0, "configure failed")
        var attempts = 0
        val codec = object : MediaCodecAdapter {}
        // Even attempt numbers throw and odd ones return the codec, so a retried call succeeds.
        val flaky = v1.i_2 { if (attempts++ % 2 == 0) throw failure else codec }
        fun config(name: String, mime: String) =
            h(MediaCodecInfo(name, mime, true), null, FormatBuilder().apply { sampleMimeType = mime }.build(), null, null, null)
        val logs = mutableListOf<String>()
        val retry = CodecRetryDecoder(flaky, true) { logs += it }

        assertSame(codec, retry.b(config("c2.dolby.eac3.decoder", "audio/eac3")))
        // Attempt 0 failed and the retry at attempt 1 returned the codec.
        assertEquals(2, attempts)
        assertTrue(logs.last().startsWith("codecInitRetry outcome=success"))
        // The retry is spent, and another codec never gets one.
        for (name in listOf("c2.dolby.eac3.decoder", "c2.android.aac.decoder")) {
            try {
                retry.b(config(name, "audio/eac3"))
                fail()
            } catch (expected: MediaCodec.CodecException) {
            }
            // A failing call leaves attempts odd. The bump makes the next call start on an even,
            // throwing attempt, whose retry would land on an odd one and return the codec, so
            // fail() catches any retry.
            attempts++
        }
    }

    @Test
    fun httpRetryPolicyStopsOnClientErrorsAndDefersOtherwise() {
        val policy = HttpRetryPolicy(-1)
        fun delay(error: IOException, count: Int = 2) = policy.getRetryDelayMsFor(a3.e0_2(null, null, error, count))
        // A 404 is not retried, unlike the statuses below.
        assertEquals(-9223372036854775807L, delay(j1.t_2(404)))
        // 408, 429 and 503 each still get a one-second retry.
        assertEquals(1000L, delay(j1.t_2(408)))
        assertEquals(1000L, delay(j1.t_2(429)))
        assertEquals(1000L, delay(j1.t_2(503)))
        // A plain IOException at the ninth error count waits 5 s.
        assertEquals(5000L, delay(IOException("reset"), 9))
    }

    @Test
    fun hlsFactoryRoutesByContentType() {
        val hls = HlsMediaSource.Factory(noData)
        val factory = HlsSourceFactory(DefaultMediaSourceFactory(noData, g2.l_2()), hls)
        val policy = HttpRetryPolicy(-1)
        // The policy set on the routing factory reaches both HLS and non-HLS sources.
        factory.e(policy)
        val playlist = factory.c(item("https://host/live/index.m3u8"))
        assertTrue(playlist is HlsMediaSource)
        assertSame(policy, playlist.policy)
        // An HLS MIME type routes a URL without the .m3u8 extension to HLS too.
        assertTrue(factory.c(item("https://host/feed", "application/x-mpegURL")) is HlsMediaSource)
        val file = factory.c(item("https://host/film.mp4"))
        assertFalse(file is HlsMediaSource)
        assertSame(policy, file.policy)
    }
}
