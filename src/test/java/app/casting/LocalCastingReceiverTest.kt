/*
 * Runs LocalCastingReceiver inside a Robolectric MainActivity and talks to it two ways: through
 * the messenger, as the Flutter side does, and over real TLS sockets from other threads. Calls the
 * receiver makes to the Flutter side are recorded in sent and answered by the handlers in calls,
 * so each test decides how Flutter responds. The receiver's answers depend on main-thread work, so
 * every socket request is awaited while the main looper is idled. The tests cover health and
 * pairing, launch admission with signed single-use commands, refusal of unadmitted launches,
 * concurrent connections and stopping.
 */
package app.casting

import android.os.Looper
import android.support.v4.media.session.s_2
import com.lorlatra.app.MainActivity
import encoding.Encoders
import example.FlutterApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import reply.DisplayCallback
import java.io.IOException
import java.security.MessageDigest
import java.security.cert.X509Certificate
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.Future
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class LocalCastingReceiverTest {
    private val messenger = uh.e_2()
    private val channel = "tivi_dude/fire_tv_casting"
    private val sent = ArrayList<Pair<String, Any?>>()
    private val calls = HashMap<String, (s_2, DisplayCallback) -> Unit>()
    private lateinit var receiver: LocalCastingReceiver
    private lateinit var start: Map<*, *>
    /**
     * Set by the test's trust manager to the leaf certificate of the latest handshake.
     */
    private var serverCertificate: X509Certificate? = null

    @Before
    fun startReceiver() {
        keystore.AndroidKeyStore.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        FlutterApp.onWifi(activity)
        // Records each outgoing call as its method and arguments.
        messenger.flutterSide = { name, message -> (message as? s_2)?.let { sent.add(it.a_3 as String to it.b) } }
        // A call with no registered handler gets no answer, which leaves the receiver waiting on
        // it.
        messenger.flutterAnswer = { _, call, result -> calls[call.a_3]?.invoke(call, result) }
        receiver = LocalCastingReceiver(activity, messenger)
        // Before homeReady, startReceiver is refused with receiver_not_ready. Afterwards it
        // answers a map that the tests read for host, port, fingerprint and confirmationProof.
        assertEquals("receiver_not_ready", invoke("startReceiver"))
        invoke("homeReady")
        start = invoke("startReceiver") as Map<*, *>
    }

    /** Calls the receiver's channel as the Flutter side does; an error answers its code. */
    private fun invoke(method: String, arguments: Any? = null): Any? {
        // The answer is read as soon as invokeMethod returns, so this helper relies on the reply
        // arriving during the call.
        var answer: Any? = null
        messenger.invokeMethod(channel, method, arguments, object : DisplayCallback {
            override fun success(result: Any?) { answer = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = errorCode }
            override fun notImplemented() = throw AssertionError(method)
        })
        return answer
    }

    /** Sends one request over TLS from another thread while the main looper runs; answers status and body. */
    private fun request(path: String): Pair<Int, String> = await(send(path))

    /** Sends one request over TLS from another thread; its answer is status and body. */
    private fun send(path: String): Future<Pair<Int, String>> {
        // Accepts any server chain but keeps the leaf, so the test checks the pin itself by
        // hashing that certificate against the advertised fingerprint.
        val trust = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) = Unit
            override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) { serverCertificate = chain[0] }
            override fun getAcceptedIssuers() = arrayOf<X509Certificate>()
        }
        val tls = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trust), null) }
        // Each request gets a new single-thread executor, which keeps the blocking socket off the
        // main thread that must be idled for the receiver to answer.
        return Executors.newSingleThreadExecutor().submit(Callable {
            (tls.socketFactory.createSocket(start["host"] as String, start["port"] as Int) as SSLSocket).use { socket ->
                socket.outputStream.write("POST $path HTTP/1.1\r\nHost: tv\r\nContent-Length: 0\r\n\r\n".toByteArray())
                // readBytes reads until the receiver closes the connection. The status is the text
                // between the first two spaces of the status line, and the body follows the blank
                // line.
                val response = socket.inputStream.readBytes().toString(Charsets.UTF_8)
                response.substringAfter(' ').substringBefore(' ').toInt() to response.substringAfter("\r\n\r\n")
            }
        })
    }

    /** Runs the main looper until done holds. */
    private fun idleUntil(done: () -> Boolean) {
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun await(future: Future<Pair<Int, String>>): Pair<Int, String> {
        idleUntil { future.isDone }
        return try {
            future.get()
        } catch (e: java.util.concurrent.ExecutionException) {
            // Unwraps the failure so callers see the socket's own exception, such as the
            // IOException after stopReceiver.
            throw e.cause!!
        }
    }

    /** The Flutter side admits each launch for [signer]'s key, bound as a cast sender binds it. */
    private fun admitLaunches(signer: RequestSigner) {
        // Admits each launch with a session id set to the SHA-256 encoding of its token and the
        // signer's public key in base64url. The signer is bound to that session before the launch
        // request is answered.
        calls["requestLaunch"] = { call, result ->
            val token = call.a<String>("token")!!
            val sessionId = Encoders.sha256Encoded(token.toByteArray())
            val route = mapOf("sessionId" to sessionId, "controllerPublicKey" to Encoders.base64UrlEncode(signer.keyPair.public.encoded), "launchId" to call.a<String>("launchId"))
            assertEquals(true, invoke("admitRoute", route))
            signer.verifyAndBind(token, sessionId)
            result.success(null)
        }
    }

    @Test
    fun healthAndPairingAnswerOverPinnedTls() {
        assertEquals("127.0.0.1", start["host"])
        assertEquals(43, (start["confirmationProof"] as String).length)
        assertEquals(200 to """{"ready":true}""", request("/v1/health"))
        // The advertised fingerprint is the lowercase hex SHA-256 of the certificate presented in
        // the handshake.
        assertEquals(start["fingerprint"], MessageDigest.getInstance("SHA-256").digest(serverCertificate!!.encoded).joinToString("") { "%02x".format(it) })

        calls["confirmPairing"] = { call, result -> result.success(call.a<String>("name") == "Phone") }
        // The pairing path carries the confirmation proof and the base64url device name, and
        // Flutter confirms only the name Phone.
        val path = "/v1/pair-confirm/${start["confirmationProof"]}/${Encoders.base64UrlEncode("Phone".toByteArray())}"
        assertEquals(200 to "{}", request(path))
        // The same path gets 403 the second time, and only one confirmPairing call reaches
        // Flutter.
        assertEquals(403, request(path).first)
        assertEquals(listOf("confirmPairing"), sent.map { it.first })
    }

    @Test
    fun admittedLaunchTakesSignedCommandsOnce() {
        val signer = RequestSigner()
        admitLaunches(signer)
        calls["castControl"] = { call, result -> result.success(mapOf("command" to call.a<String>("command"))) }
        // A 43-character path segment asks for a launch, which admitLaunches admits.
        assertEquals(200, request("/v1/" + "L".repeat(43)).first)
        val play = signer.signCommand("play", null)
        assertEquals(200 to """{"command":"play"}""", request(play))
        // Replaying the same signed play request is refused.
        assertEquals(403, request(play).first)
        val seek = signer.signCommand("seek", 90L)
        // A seek is refused when its last segment is replaced by 96 A characters, and also when
        // its position is changed from 90 to 91 under the old signature.
        assertEquals(403, request(seek.substringBeforeLast('/') + "/" + "A".repeat(96)).first)
        assertEquals(403, request(seek.replace("/seek/90/", "/seek/91/")).first)
        assertEquals(listOf("requestLaunch", "castControl"), sent.map { it.first })
        // For play, Flutter gets the command with a null positionMs.
        assertEquals(mapOf("command" to "play", "positionMs" to null), sent[1].second)
    }

    @Test
    fun unadmittedLaunchIsRefusedAndCancelled() {
        // This handler never answers, so the launch is never admitted.
        calls["requestLaunch"] = { _, _ -> }
        assertEquals(403, request("/v1/" + "U".repeat(43)).first)
        shadowOf(Looper.getMainLooper()).idle()
        // After the refusal the pending launch is cleared, and a cancelLaunch with the same
        // launchId follows the requestLaunch.
        assertEquals(null, receiver.pendingLaunch)
        val launchId = (sent[0].second as Map<*, *>)["launchId"]
        assertEquals(listOf("requestLaunch" to mapOf("launchId" to launchId, "token" to "U".repeat(43)), "cancelLaunch" to launchId), sent)
        // Commands from no admitted session are refused.
        assertEquals(403, request(RequestSigner().apply { verifyAndBind("U".repeat(43), Encoders.sha256Encoded("U".repeat(43).toByteArray())) }.signCommand("stop", null)).first)
    }

    @Test
    fun aRequestWaitingOnTheMainThreadLeavesOtherConnectionsServed() {
        // No requestLaunch handler is registered, so this launch waits on the Flutter side with no
        // answer.
        val launch = send("/v1/" + "W".repeat(43))
        idleUntil { sent.isNotEmpty() }
        // The Flutter side has not answered the launch, and health is answered meanwhile.
        assertEquals(200, request("/v1/health").first)
        assertTrue(!launch.isDone)
        invoke("stopReceiver")
        // Stopping the receiver ends the waiting launch with 403.
        assertEquals(403, await(launch).first)
    }

    @Test
    fun stopReceiverRefusesLaterRequests() {
        assertEquals(200, request("/v1/health").first)
        invoke("stopReceiver")
        // A closed server refuses the connection; one the closing accept loop still took gets 403.
        assertEquals(403, runCatching { request("/v1/health").first }.getOrElse { assertTrue(it is IOException); 403 })
        assertTrue(!receiver.ready)
    }
}
