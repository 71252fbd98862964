/*
 * Plays files from the test Samba share through the smbmedia data source. Each test opens real SMB
 * sessions against SambaServer and registers them under ids in its own SmbSessionRegistry. Reads
 * then go through the data source that DocumentMapper builds, where the first segment of an
 * smbmedia URI names the session id. The tests cover whole and ranged reads, the error codes for
 * unknown sessions, missing files and starts past the end, closing the registry, and which
 * transfers the listener counts.
 */
package smb

import com.hierynomus.smbj.auth.AuthenticationContext
import android.net.Uri
import androidx.media3.datasource.DataSourceException
import android.support.v4.media.session.s_2
import app.player.CounterState
import display.DisplayModeHelper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import service.ServiceHolder
import source.DocumentMapper

@RunWith(RobolectricTestRunner::class)
class SmbPlaybackTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own empty registry.
     */
    private val registry = SmbSessionRegistry()
    private val clip = SambaServer.clip

    /** Opens the share as NetworkMediaPlugin.connect does and registers the session. */
    private fun connect(id: String): Session {
        val client = registry.newClient()
        // The first use of SambaServer.port starts smbd for the whole JVM.
        val connection = client.connect(SambaServer.port, "127.0.0.1")
        val authenticated = connection.authenticate(AuthenticationContext(SambaServer.USER, SambaServer.PASSWORD.toCharArray(), ""))
        val session = Session(registry, client, connection, authenticated, authenticated.connectShare("media") as dc.f_2)
        // The id under which a session is registered becomes the first segment of the smbmedia
        // URIs that reach it.
        registry.sessionsById[id] = session
        return session
    }

    /** The data source that VideoPlayerController's factory makes. */
    private fun source(): j1.h =
        DocumentMapper(s_2(RuntimeEnvironment.getApplication(), j1.g { throw AssertionError("not smbmedia") }), registry).o()

    private fun spec(path: String, position: Long = 0, length: Long = -1) =
        j1.k_2(Uri.parse("smbmedia://$path"), position, length)

    /**
     * Reads in 50 000-byte chunks until the source returns -1 and gives back everything read.
     */
    private fun readAll(source: j1.h): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        val buffer = ByteArray(50_000)
        while (true) {
            val count = source.read(buffer, 0, buffer.size)
            if (count == -1) return out.toByteArray()
            out.write(buffer, 0, count)
        }
    }

    @Test
    fun readsAFileWholeAndFromAnOffsetWithALength() {
        connect("s1")
        val source = source()
        // Opening with the default length -1 gives the whole 200 000 bytes. Opening at 70 000 with
        // length 100 000 gives exactly bytes 70 000 to 169 999.
        assertEquals(200_000L, source.c(spec("s1/films/clip.bin")))
        assertArrayEquals(clip, readAll(source))
        assertEquals(100_000L, source.c(spec("s1/films/clip.bin", 70_000, 100_000)))
        assertArrayEquals(clip.copyOfRange(70_000, 170_000), readAll(source))
        source.close()
    }

    @Test
    fun unknownSessionsMissingFilesAndStartsPastTheEndFail() {
        connect("s1")
        val source = source()
        // Each case must fail with its own error. An id with no session gives "session_closed", a
        // missing file gives "not_found", and a start at 200 001, one byte past the end, gives a
        // DataSourceException with reason 2008.
        assertEquals("session_closed", (assertThrows(SmbException::class.java) { source.c(spec("nobody/films/clip.bin")) }).code)
        assertEquals("not_found", (assertThrows(SmbException::class.java) { source.c(spec("s1/films/none.bin")) }).code)
        assertEquals(2008, assertThrows(DataSourceException::class.java) { source.c(spec("s1/films/clip.bin", 200_001)) }.reason)
    }

    @Test
    fun closingTheRegistryClosesEverySession() {
        val sessions = listOf(connect("s1"), connect("s2"))
        // Closing the registry disconnects every registered connection. Afterwards a lookup of
        // "s1" fails as a closed session.
        registry.close()
        sessions.forEach { assertFalse(it.connection.connection.isConnected) }
        assertEquals("session_closed", (assertThrows(SmbException::class.java) { source().c(spec("s1/films/clip.bin")) }).code)
    }

    @Test
    fun theTransferListenerCountsSmbmediaBytesOnly() {
        connect("s1")
        val counter = CounterState(true)
        val meter = ServiceHolder().apply { activeCounter.set(counter) }
        val listener = app.player.SmbTransferListener(DisplayModeHelper().apply { registry = meter; target = counter })
        val source = source()
        source.n(listener)
        source.c(spec("s1/films/clip.bin"))
        readAll(source)
        // Reports 50 bytes for an http URI. The counter must not change, so the total stays at the
        // 200 000 read over smbmedia.
        listener.onBytesTransferred(null, j1.k_2(Uri.parse("http://host/clip.bin"), 0, -1), true, 50)
        assertEquals(200_000L, counter.bytesWritten.get())
    }
}
