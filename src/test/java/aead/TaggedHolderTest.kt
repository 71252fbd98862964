/*
 * Checks four unrelated behaviours under Robolectric. They are the restoration channel's replies
 * and its wait for data, header printing, reading of the cached settings file, and a
 * number-theoretic transform over a vector of polynomials. Each test builds its own objects, and
 * only the temporary folder is shared; it gives the settings test an empty directory.
 */
package aead

import channels.RestorationState
import http.HeadersBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import reply.DisplayCallback
import settings.FileStore
import java.io.File
import java.math.BigInteger

@RunWith(RobolectricTestRunner::class)
class TaggedHolderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Records every reply in the order it arrives, so a test can index replies by the order of its
     * calls; an error keeps only its code.
     */
    private class Answer : DisplayCallback {
        val answers = ArrayList<Any?>()
        override fun success(result: Any?) { answers.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(errorCode) }
        override fun notImplemented() { answers.add("notImplemented") }
    }

    @Test
    fun restorationChannelStoresAndReturnsItsState() {
        val messenger = uh.e_2()
        RestorationState(messenger, false)
        val answer = Answer()
        messenger.invokeMethod("flutter/restoration", "put", byteArrayOf(1, 2, 3), answer)
        messenger.invokeMethod("flutter/restoration", "get", null, answer)
        messenger.invokeMethod("flutter/restoration", "drop", null, answer)
        // Put answers null, get answers a map of the enabled flag and the stored bytes, and the
        // unknown method drop answers notImplemented.
        assertNull(answer.answers[0])
        val state = answer.answers[1] as Map<*, *>
        assertEquals(true, state["enabled"])
        assertArrayEquals(byteArrayOf(1, 2, 3), state["data"] as ByteArray)
        assertEquals("notImplemented", answer.answers[2])

        // While enabled and before the engine's data arrives, a get waits.
        val waiting = uh.e_2()
        val pending = RestorationState(waiting, true)
        waiting.invokeMethod("flutter/restoration", "get", null, answer)
        // The count is still three, so the get added no reply while waiting; the channel only
        // notes that a get is outstanding.
        assertEquals(3, answer.answers.size)
        assertEquals(true, pending.requested)
    }

    @Test
    fun headersPrintOneNameValuePerLine() {
        val builder = HeadersBuilder()
        builder.namesAndValues += listOf("Host", "example.org", "Accept", "*/*")
        // The builder's list alternates names and values, so four entries print as two "name:
        // value" lines, each ending in a newline.
        assertEquals("Host: example.org\nAccept: */*\n", TaggedHolder(builder).toString())
    }

    @Test
    fun settingsFileReaderReadsTheCachedSettingsJson() {
        val reader = TaggedHolder(FileStore(folder.root))
        // A missing file here and a malformed one below both give null rather than an exception.
        assertNull(reader.readCachedSettings())
        val file = File(folder.root, "com.crashlytics.settings.json")
        file.writeText("""{"settings_version": 3, "cache_duration": 86400}""")
        assertEquals(3, reader.readCachedSettings()!!.getInt("settings_version"))
        file.writeText("{not json")
        assertNull(reader.readCachedSettings())
    }

    @Test
    fun dilithiumNttEvaluatesEachPolynomialAtTheOddPowersOfTheRoot() {
        val vector = TaggedHolder(vlcplayer.MatrixParams(2, 2))
        val polynomials = vector.payload as Array<vlcplayer.VlcPlayerHandler>
        polynomials[1].primary = IntArray(256) { if (it == 1) 1 else 0 } // x
        vector.applyTransform()
        val q = BigInteger.valueOf(8380417)
        val x = polynomials[1].primary as IntArray
        for (i in 0 until 256) {
            // Entry i must equal 1753 to the power 2·r(i)+1 modulo q, where r reverses the eight
            // low bits of i. For i = 1, Integer.reverse gives 0x80000000, and ushr 24 turns that
            // into 128, so the exponent is 257; for i = 0 the exponent is 1.
            val power = BigInteger.valueOf(1753).modPow(BigInteger.valueOf(2L * (Integer.reverse(i) ushr 24) + 1), q)
            assertEquals(power, BigInteger.valueOf(x[i].toLong()).mod(q))
        }
        // The first polynomial was never set, and it must still be all zeros after the transform.
        assertEquals(List(256) { 0 }, (polynomials[0].primary as IntArray).toList())
    }
}
