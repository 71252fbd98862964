/*
 * Tests CastingSession.post against local TLS servers that use throwaway self-signed certificates,
 * pinned by SHA-256 fingerprint. A prepared CastingChannel is set on the session before each post,
 * and a Wi-Fi network is faked before every test. Each reply is awaited while the main looper is
 * idled, so the session can answer on the main thread. The cases are a signed state command that
 * connects the channel, one error code per kind of server failure, cancellation by disconnect, a
 * refused port and a non-Wi-Fi network.
 */
package app.casting

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import encoding.Encoders
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import reply.DisplayCallback
import java.io.OutputStream
import java.math.BigInteger
import java.net.InetAddress
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Date
import java.util.concurrent.CountDownLatch
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class CastRequestTest {
    /** A TLS server on 127.0.0.1 with a new self-signed certificate; each request gets [respond]. */
    class TlsServer(val respond: (OutputStream) -> Unit) : AutoCloseable {
        val certificate: X509Certificate
        private val socket: SSLServerSocket

        init {
            // The certificate is self-signed: subject and issuer are the same name, the serial is
            // 1, and it is valid from now for 86,400,000 ms, one day.
            val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
            val name = X500Name("CN=receiver")
            val holder = JcaX509v3CertificateBuilder(
                name, BigInteger.ONE, Date(), Date(System.currentTimeMillis() + 86_400_000L), name, keys.public,
            ).build(JcaContentSignerBuilder("SHA256withRSA").build(keys.private))
            certificate = JcaX509CertificateConverter().getCertificate(holder)
            // load(null) creates an empty PKCS12 store. The key and its one-certificate chain use
            // an empty password, which must also be given to the KeyManagerFactory.
            val store = KeyStore.getInstance("PKCS12").apply {
                load(null)
                setKeyEntry("tls", keys.private, CharArray(0), arrayOf(certificate))
            }
            val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, CharArray(0)) }
            val context = SSLContext.getInstance("TLS").apply { init(managers.keyManagers, null, null) }
            // Port 0 lets the system choose a free port, read back through port. The backlog is 4,
            // and only the loopback address is bound.
            socket = context.serverSocketFactory.createServerSocket(0, 4, InetAddress.getByName("127.0.0.1")) as SSLServerSocket
            thread(isDaemon = true) {
                while (!socket.isClosed) {
                    // accept() throws once close() has shut the socket, and that ends the loop.
                    val client = runCatching { socket.accept() }.getOrNull() ?: break
                    // Each client gets its own daemon thread, so a respond that hangs does not
                    // block later connections; runCatching drops any I/O failure.
                    thread(isDaemon = true) {
                        runCatching {
                            client.use {
                                // Reads the request head; the POST body is empty.
                                val input = it.getInputStream()
                                var tail = 0
                                // tail keeps the last four bytes read; the request head ends at
                                // the blank line, CR LF CR LF.
                                while (tail != 0x0d0a0d0a) tail = (tail shl 8) or input.read()
                                respond(it.getOutputStream())
                            }
                        }
                    }
                }
            }
        }

        val port get() = socket.localPort

        override fun close() = socket.close()
    }

    /** Records the one reply and the thread it came on. */
    class Reply : DisplayCallback {
        /**
         * value stays null until an answer comes, and await treats null as not yet answered.
         */
        var value: Any? = null
        var thread: Thread? = null
        override fun success(result: Any?) = answer(result)
        /**
         * An error is recorded as code and details only, without the message, so tests compare
         * just those two.
         */
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = answer(listOf(errorCode, errorDetails))
        override fun notImplemented() = answer("notImplemented")
        private fun answer(value: Any?) {
            this.value = value
            thread = Thread.currentThread()
        }
    }

    private val context: Context = RuntimeEnvironment.getApplication()
    private val session = CastingSession(context)
    private val servers = ArrayList<TlsServer>()

    /** A new active network, on Wi-Fi. */
    @Before
    @Suppress("DEPRECATION")
    fun connectWifi() {
        // Robolectric's ConnectivityManager shadow gets a connected Wi-Fi network, which is also
        // made the active one, followed by Wi-Fi transport capabilities.
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val info = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED,
        )
        shadowOf(manager).addNetwork(ShadowNetwork.newInstance(ConnectivityManager.TYPE_WIFI), info)
        shadowOf(manager).setActiveNetworkInfo(info)
        setTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    @After
    fun closeServers() = servers.forEach { it.close() }

    private fun setTransport(transport: Int) {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(transport)
        // Replaces the capabilities of the active network, so a test can switch it to cellular
        // part-way through.
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    }

    /**
     * Each header must end in CR LF. Connection: close lets the client read the body until the
     * socket closes.
     */
    private fun server(status: String, headers: String, body: String) =
        TlsServer { output ->
            output.write("HTTP/1.1 $status\r\n${headers}Connection: close\r\n\r\n$body".toByteArray())
        }.also { servers += it }

    /**
     * Content-Length is taken from the string length, which matches the byte count only for ASCII
     * bodies such as these.
     */
    private fun respond(status: String, body: String) = server(status, "Content-Length: ${body.length}\r\n", body)

    /** Prepares and binds a controller key pair, as prepareController and launchPath do. */
    private fun prepare(): CastingChannel {
        // A 43-character token is passed to launchPath together with its SHA-256 encoding, and the
        // channel becomes the session's prepared channel.
        val token = "t".repeat(43)
        return CastingChannel().also {
            it.launchPath(token, Encoders.sha256Encoded(token.toByteArray()))
            session.preparedChannel = it
        }
    }

    /**
     * By default the pin is the SHA-256 encoding of the server's own certificate, so it matches
     * unless a test passes another one.
     */
    private fun post(server: TlsServer, path: String, pin: String = Encoders.sha256Encoded(server.certificate.encoded)): Reply {
        val reply = Reply()
        session.post(mapOf("host" to "127.0.0.1", "port" to server.port, "path" to path, "fingerprint" to pin), reply)
        await(reply)
        return reply
    }

    private fun await(reply: Reply) {
        // Waits at most 20 s, idling the main looper between checks so that a reply posted there
        // gets delivered.
        val end = System.currentTimeMillis() + 20_000
        while (reply.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun signedStateCommandSucceedsAndConnectsTheController() {
        val channel = prepare()
        // The channel's signed path for the state command is recorded on the session and is also
        // the path posted.
        session.lastStatePath = channel.commandPath("state", null)
        val reply = post(respond("200 OK", """{"state":"playing"}"""), session.lastStatePath!!)
        assertEquals("""{"state":"playing"}""", reply.value)
        // The reply must come on the main looper's thread, and a success makes the prepared
        // channel the connected one.
        assertSame(Looper.getMainLooper().thread, reply.thread)
        assertSame(channel, session.connectedChannel)
    }

    @Test
    fun eachServerFailureMapsToItsCode() {
        prepare()
        val other = respond("200 OK", "{}")
        // A pin of 64 zeros matches no certificate, so the post fails on the pin with
        // casting_tls_pin.
        assertEquals(listOf("casting_tls_pin", null), post(other, "/v1/health", "0".repeat(64)).value)
        assertEquals(
            listOf("casting_http_rejected", mapOf("stage" to "response", "status" to 403)),
            post(respond("403 Forbidden", "{}"), "/v1/health").value,
        )
        // This body is longer than 17,000 characters and is sent without a Content-Length; the
        // session refuses it with casting_response_size.
        assertEquals(listOf("casting_response_size", null), post(server("200 OK", "", "{\"a\":\"${"x".repeat(17_000)}\"}"), "/v1/health").value)
        // A JSON array is valid JSON but not an object, and it is refused as invalid.
        assertEquals(listOf("casting_response_invalid", null), post(respond("200 OK", "[1]"), "/v1/health").value)
        // None of these failures leaves a connected channel.
        assertEquals(null, session.connectedChannel)
    }

    @Test
    fun cancelNoWifiAndDeadServerMapToTheirCodes() {
        prepare()
        val reached = CountDownLatch(1)
        // This server reads the request head, counts the latch down, then holds the connection for
        // 30 s without answering.
        val hanging = TlsServer {
            reached.countDown()
            Thread.sleep(30_000)
        }.also { servers += it }
        val reply = Reply()
        session.post(mapOf("host" to "127.0.0.1", "port" to hanging.port, "path" to "/v1/health",
            "fingerprint" to Encoders.sha256Encoded(hanging.certificate.encoded)), reply)
        // Disconnecting only after the request has reached the server checks that a post still in
        // flight gets cancelled.
        reached.await(20, java.util.concurrent.TimeUnit.SECONDS)
        session.disconnect()
        await(reply)
        assertEquals(listOf("casting_cancelled", null), reply.value)

        // A fresh channel is prepared for the next post.
        prepare()
        // Opening and closing a ServerSocket yields a port with nothing listening on it, so the
        // connection is refused.
        val dead = ServerSocket(0).use { it.localPort }
        val refused = Reply()
        session.post(mapOf("host" to "127.0.0.1", "port" to dead, "path" to "/v1/health", "fingerprint" to "0".repeat(64)), refused)
        await(refused)
        assertEquals(listOf("casting_network", null), refused.value)
        // With the active network on cellular, even the live server with the correct pin answers
        // casting_network.
        setTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        assertEquals(listOf("casting_network", null), post(hanging, "/v1/health").value)
    }
}
