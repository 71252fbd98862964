/*
 * Covers assorted helpers on MediaCodecHelper under Robolectric: creating a decoder by name,
 * releasing it when configuration throws, a byte-header check, Base64 list encoding, buffer-pool
 * clamping, a ListPreference summary and a Firebase Auth task continuation. A custom MediaCodec
 * shadow counts native releases in a static counter, which each codec test resets first.
 */
package app.media

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Base64
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter
import androidx.preference.ListPreference
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.internal.firebase_auth_api.h
import com.google.firebase.auth.FirebaseAuthException
import java.io.ByteArrayInputStream
import java.io.ObjectInputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaCodecHelperTest.ReleaseRecordingCodec::class])
class MediaCodecHelperTest {
    @Implements(MediaCodec::class)
    class ReleaseRecordingCodec : ShadowMediaCodec() {
        @Implementation
        protected fun native_release() {
            released++
        }
    }

    /**
     * Fills h's a with a codec info named "OMX.test.decoder" and its b with the given format; the
     * second test passes null to force a failure.
     */
    private fun config(format: MediaFormat?) = h().apply {
        a = MediaCodecInfo().apply { a = "OMX.test.decoder" }
        b = format
    }

    @Test
    fun codecIsCreatedConfiguredAndStartedByName() {
        released = 0
        val adapter = MediaCodecHelper().b(config(MediaFormat.createAudioFormat("audio/mp4a-latm", 48000, 2))) as SynchronousMediaCodecAdapter
        assertEquals("OMX.test.decoder", adapter.codec.name)
        assertEquals(48000, adapter.codec.inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE))
        // Only a started codec hands out input buffers.
        assertTrue(adapter.codec.dequeueInputBuffer(0) >= 0)
        assertEquals(0, released)
    }

    @Test
    fun codecIsReleasedWhenConfigurationFails() {
        released = 0
        try {
            // The test expects a RuntimeException for a null format and exactly one release, so a
            // failed configure must not leak the codec.
            MediaCodecHelper().b(config(null))
            fail()
        } catch (expected: RuntimeException) {
        }
        assertEquals(1, released)
    }

    @Test
    fun smb2HeaderIsRecognised() {
        val helper = MediaCodecHelper()
        // Accepted: -2 followed by the letters S, M, B. Rejected: a different first byte, or only
        // three bytes in total.
        assertTrue(helper.e(byteArrayOf(-2, 'S'.code.toByte(), 'M'.code.toByte(), 'B'.code.toByte(), 0x40)))
        assertFalse(helper.e(byteArrayOf(-1, 'S'.code.toByte(), 'M'.code.toByte(), 'B'.code.toByte())))
        assertFalse(helper.e(byteArrayOf(-2, 'S'.code.toByte(), 'M'.code.toByte())))
    }

    @Test
    fun stringListEncodesToBase64() {
        val list = listOf("a", "b c")
        val bytes = Base64.decode(MediaCodecHelper().encodeList(list), 0)
        // The string is Base64 (flags 0) of a Java-serialized list, so reading it back with
        // ObjectInputStream must give an equal list.
        assertEquals(list, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
    }

    @Test
    fun bufferPoolSizeIsClamped() {
        // Sizes are clamped into 4096..1048576: 100 rises to 4096, 65536 passes unchanged, and
        // 2,000,000 drops to 1048576.
        assertEquals(4096, MediaCodecHelper.createBufferPool(100).b)
        assertEquals(65536, MediaCodecHelper.createBufferPool(65536).b)
        assertEquals(1048576, MediaCodecHelper.createBufferPool(2_000_000).b)
    }

    @Test
    fun listPreferenceSummaryIsTheChosenEntryOrNotSet() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("Not set", MediaCodecHelper().h(ListPreference(context)))
        val chosen = ListPreference(context).apply {
            setEntries(arrayOf("Off", "Auto"))
            setEntryValues(arrayOf("0", "1"))
            setValue("1")
        }
        assertEquals("Auto", MediaCodecHelper().h(chosen))
    }

    @Test
    fun signOutFailureBecomesSuccess() {
        val helper = MediaCodecHelper()
        // Only the sign-out error code is turned into a successful task with a null result; any
        // other failure comes back as the very same task instance.
        val signedOut = helper.then(Tasks.forException(FirebaseAuthException("ERROR_INTERNAL_SUCCESS_SIGN_OUT", "signed out"))) as Task<*>
        assertTrue(signedOut.isSuccessful)
        assertNull(signedOut.result)
        val other = Tasks.forException<Any?>(FirebaseAuthException("ERROR_USER_DISABLED", "disabled"))
        assertSame(other, helper.then(other))
    }

    companion object {
        @JvmField
        var released = 0
    }
}
