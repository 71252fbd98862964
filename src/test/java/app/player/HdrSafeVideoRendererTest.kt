/*
 * Gives the HDR-safe renderer a dolby-vision 4K input with the device flag on and checks three
 * paths. The input format is rewritten to plain HEVC with replaced colour info. The codec
 * MediaFormat asks for SDR, BT.709, limited-range output only for such input. Output format
 * changes report a frame rate through the renderer's callback, taken from the MediaFormat when it
 * has one and from the input format otherwise.
 */
package app.player

import android.media.MediaFormat
import android.support.v4.media.session.s_2
import media.player.ColorDetails
import media.player.FormatBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

// A sandbox of its own, so FeatureFlags initialises here under the device this test sets.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.player.hdr"])
class HdrSafeVideoRendererTest {
    @Test
    fun rewritesDolbyVisionToSdrHevcWhenTheFlagIsOn() {
        ShadowBuild.setManufacturer("Amazon")
        ShadowBuild.setModel("AFTKRT")
        // Read only after the Build fields are set, because the flag resolves from them on first
        // use in this sandbox.
        assertTrue(FeatureFlags.sanitizeDolbyVision)
        val rates = mutableListOf<Pair<Double?, String>>()
        // Collects each frame rate and reason the renderer reports.
        val renderer = HdrSafeVideoRenderer(RuntimeEnvironment.getApplication(), null, null, false, null, null) { rate, reason ->
            rates += rate to reason
        }
        val dolbyVision = FormatBuilder().apply {
            sampleMimeType = "video/dolby-vision"; codecs = "dvhe.05.06"; width = 3840; height = 2160; frameRate = 24f
            colorInfo = ColorDetails(6, 2, 6)
        }.build()

        val holder = s_2("", null).apply { b = dolbyVision }
        renderer.onInputFormatChanged(holder)
        val sanitized = renderer.inputFormat
        // The MIME type becomes video/hevc and codecs is dropped, while the 3840 dimension
        // survives the rewrite.
        assertEquals("video/hevc", sanitized.sampleMimeType)
        assertNull(sanitized.codecs)
        assertSame(ColorDetails.h, sanitized.colorInfo)
        assertEquals(3840, sanitized.v)
        val hevc = FormatBuilder().apply { sampleMimeType = "video/hevc" }.build()
        renderer.onInputFormatChanged(s_2("", null).apply { b = hevc })
        // Input that needs no rewrite passes through as the very same instance.
        assertSame(hevc, renderer.inputFormat)

        val codecFormat = renderer.getMediaFormat(dolbyVision, "video/hevc", bi.a_2(3840, 2160, 1 shl 20), 30f, false, 0)
        assertEquals(MediaFormat.COLOR_TRANSFER_SDR_VIDEO, codecFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER))
        assertEquals(MediaFormat.COLOR_STANDARD_BT709, codecFormat.getInteger(MediaFormat.KEY_COLOR_STANDARD))
        assertEquals(MediaFormat.COLOR_RANGE_LIMITED, codecFormat.getInteger(MediaFormat.KEY_COLOR_RANGE))
        assertEquals(MediaFormat.COLOR_TRANSFER_SDR_VIDEO, codecFormat.getInteger(MediaFormat.KEY_COLOR_TRANSFER_REQUEST))
        // Only the rewritten case carries the transfer request key; a plain HEVC format at
        // 1920x1080 has none.
        assertFalse(renderer.getMediaFormat(hevc, "video/hevc", bi.a_2(1920, 1080, 1 shl 20), 30f, false, 0).containsKey(MediaFormat.KEY_COLOR_TRANSFER_REQUEST))

        // With a frame-rate key the reported rate is 30 from the MediaFormat; with no MediaFormat
        // it falls back to the format's own 24.
        renderer.onOutputFormatChanged(dolbyVision, MediaFormat().apply { setInteger(MediaFormat.KEY_FRAME_RATE, 30) })
        renderer.onOutputFormatChanged(dolbyVision, null)
        assertEquals(listOf(30.0 to "videoOutputFormatChanged", 24.0 to "videoOutputFormatChanged"), rates)
        assertFalse(renderer.H0(RuntimeEnvironment.getApplication(), e2.d0_2()).r)
    }
}
