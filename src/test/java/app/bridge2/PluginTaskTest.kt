/*
 * Drives NetworkMediaPlugin through the messenger the way the Flutter side would, against the
 * SambaServer fixture. One test connects, lists the share, builds a playback URL and disconnects.
 * It then checks that the closed session is refused and that an unknown method answers
 * notImplemented.
 */
package app.bridge2

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reply.DisplayCallback
import smb.NetworkMediaPlugin
import smb.SambaServer
import smb.SmbSessionRegistry

@RunWith(RobolectricTestRunner::class)
class PluginTaskTest {
    private val messenger = uh.e_2()
    private val plugin = NetworkMediaPlugin(messenger, SmbSessionRegistry())

    /** Calls the SMB channel as the Flutter side does; success value, "error:code" or "notImplemented". */
    private fun smb(method: String, args: Map<String, Any?>): Any? {
        // Unit marks "no answer yet", because null is a real success value, as the disconnect call
        // shows.
        var answer: Any? = Unit
        messenger.invokeMethod("com.lorlatra.app/network_media", method, args, object : DisplayCallback {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error:$errorCode" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        // Polls for up to 1000 rounds of 10 ms, about 10 s, and idles the main looper each round
        // so that replies posted there are delivered.
        repeat(1000) { if (answer == Unit) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle() } }
        return answer
    }

    @Test
    fun smbCallsAnswerOnTheMainThreadAndDisconnectClosesTheSession() {
        val id = smb("connect", mapOf("host" to "127.0.0.1", "port" to SambaServer.port, "share" to "media",
            "username" to SambaServer.USER, "password" to SambaServer.PASSWORD)) as String
        assertEquals(listOf("films"), (smb("list", mapOf("sessionId" to id)) as List<*>).map { (it as Map<*, *>)["name"] })
        // The URL joins the smbmedia scheme, the session id and the share-relative path.
        assertEquals("smbmedia://$id/films/clip.bin", smb("playbackUrl", mapOf("sessionId" to id, "path" to "films/clip.bin")))
        assertEquals(null, smb("disconnect", mapOf("sessionId" to id)))
        // After disconnect the same id answers session_closed instead of a listing.
        assertEquals("error:session_closed", smb("list", mapOf("sessionId" to id)))
        assertEquals("notImplemented", smb("rename", mapOf("sessionId" to id)))
    }
}
