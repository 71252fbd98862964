/*
 * Checks that SmbSocketFactory makes sockets that are linked back to the factory and that connect
 * in both forms: by address and port at once, or created unconnected and connected later. It also
 * checks that the factory's connectTimeout is 20 000. A second test checks that
 * SharedPrefsUtils.deletePrefs removes a named preferences file.
 */
package smb

import org.robolectric.RuntimeEnvironment
import app.prefs.SharedPrefsUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SmbSocketTest {
    @Test
    fun socketsConnectWithTheFactoryTimeout() {
        // Connections complete in the listen backlog without any accept() call, so the server
        // socket only needs to be open.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { server ->
            val factory = SmbSocketFactory()
            factory.createSocket(InetAddress.getLoopbackAddress(), server.localPort).use { socket ->
                assertTrue(socket.isConnected)
                assertTrue((socket as SmbSocket).factory === factory)
            }
            factory.createSocket().use { socket ->
                socket.connect(InetSocketAddress(InetAddress.getLoopbackAddress(), server.localPort))
                assertTrue(socket.isConnected)
            }
            // The default connect timeout the factory holds is 20 000.
            assertEquals(20_000, factory.connectTimeout)
        }
    }

    @Test
    fun namedPreferencesFileIsDeleted() {
        val context = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the file exists before deletePrefs runs.
        context.getSharedPreferences("cast", 0).edit().putString("k", "v").commit()
        assertTrue(SharedPrefsUtils.deletePrefs(context, "cast"))
        // After the delete, the key is no longer visible through the same preferences name.
        assertFalse(context.getSharedPreferences("cast", 0).contains("k"))
    }
}
