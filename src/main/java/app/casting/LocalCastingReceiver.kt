/*
 * Runs a TLS server on the device's Wi-Fi IPv4 address and turns request paths into health,
 * pairing-confirmation, launch and playback-control answers, each a status code plus a JSON body.
 * startReceiver creates or reuses the Android Keystore identity and binds the socket. It then
 * starts an accept thread tagged with the current connectionEpoch and returns host, port,
 * certificate fingerprint and a fresh one-time pairing proof. handleRequest runs off the main
 * thread, posts each pairing, launch or control step to the main looper, and blocks on a latch
 * with a timeout. stopServer advances connectionEpoch so older requests are refused, and clears
 * pairing, session and pending-launch state.
 */
package app.casting

import accept.AcceptLoopTask
import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import android.util.Log
import callback.VersionedResultHandler
import channel.DocumentCacheTable
import com.lorlatra.app.MainActivity
import app.dispatch.DispatchRunnable
import launch.LaunchRequestTask
import messaging.BinaryMessenger
import network.ReceiverNetworkCallback
import app.bridge2.CancelRequest
import session.PairingSession
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.math.BigInteger
import java.net.BindException
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLServerSocket
import javax.security.auth.x500.X500Principal
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/** Minimal pinned-TLS/JSON receiver for local casting. */
class LocalCastingReceiver(
    activity: MainActivity,
    messenger: BinaryMessenger,
) {
    /**
     * Platform channel for main-thread calls; init attaches its task listener, and stopServer
     * sends cancelLaunch over it.
     */
    @JvmField val channel = DocumentCacheTable(messenger, "tivi_dude/fire_tv_casting")
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * With a core size and a queue of MAX_CONNECTIONS, at most four tasks run and four wait. A
     * further submission is rejected by AbortPolicy with RejectedExecutionException, and idle
     * threads, core ones too, end after 30 seconds.
     */
    val executor = ThreadPoolExecutor(
        MAX_CONNECTIONS,
        MAX_CONNECTIONS,
        30,
        TimeUnit.SECONDS,
        ArrayBlockingQueue(MAX_CONNECTIONS),
        ThreadPoolExecutor.AbortPolicy(),
    ).apply { allowCoreThreadTimeOut(true) }
    val preferences: SharedPreferences = activity.getSharedPreferences(
        "fire_tv_casting_receiver",
        Context.MODE_PRIVATE,
    )
    /**
     * Key for the last bound port, so a later start tries the same port before an ephemeral one.
     */
    val portKey = "listener_port"
    val connectivityManager =
        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var serverSocket: SSLServerSocket? = null
    var boundAddress: InetAddress? = null
    var pairingFingerprint: String? = null
    /**
     * Volatile because handleRequest reads it on worker threads. While it is false, startReceiver
     * reports receiver_not_ready and every request gets 403.
     */
    @Volatile var ready = false
    /** MainActivity's name for [ready]. */
    var running by ::ready
    var networkCallbackRegistered = false
    var restartAttempts = 0
    var activeSession: PairingSession? = null
    @JvmField var pendingLaunch: CancelRequest? = null
    /**
     * Each stopServer increments this. An accept loop and its requests carry the value from when
     * they started, and handleRequest refuses any mismatch, so work from a closed server cannot
     * touch new state.
     */
    @Volatile var connectionEpoch = 0L
    /**
     * restored = true makes a busy saved port fail the start instead of moving to a new port.
     */
    val restartTask = Runnable { startReceiver(restored = true) }
    val networkCallback = ReceiverNetworkCallback(this, 1)
    val sequenceCounter = AtomicLong(0L)
    /**
     * The single outstanding pairing proof and its deadline. buildPairingResponse sets it;
     * stopServer or the first matching confirmation clears it.
     */
    val pairingState = AtomicReference<PairingState?>(null)

    init {
        channel.setTaskListener(PlatformCallHandler(this, 3))
    }

    /**
     * Checks run in a fixed order: epoch and readiness, the health path, the general path shape,
     * then the three routed forms. Anything unmatched gets 403. Callers must not be on the main
     * thread, since the pairing, launch and control branches post to the main looper and block
     * waiting for it.
     */
    fun handleRequest(path: String, epoch: Long): Pair<Int, JSONObject> {
        if (epoch != connectionEpoch || !ready) {
            return forbiddenResponse()
        }
        if (path == "/v1/health") {
            return Pair(200, JSONObject().put("ready", true))
        }
        if (
            !path.startsWith("/") ||
            path.contains('?') ||
            path.contains('#')
        ) {
            return forbiddenResponse()
        }
        // The leading slash is dropped, so "/v1/pair-confirm/P/N" splits into v1, pair-confirm, P
        // and N, four parts.
        val parts = path.substring(1).split('/')
        if (
            parts.size == 4 &&
            parts[0] == "v1" &&
            parts[1] == "pair-confirm"
        ) {
            val providedProof = parts[2]
            val encodedName = parts[3]
            val state = pairingState.get() ?: return forbiddenResponse()
            // A proof from buildPairingResponse is 32 random bytes in unpadded URL-safe Base64,
            // always 43 characters. Expiry is read on the elapsed-realtime clock, and
            // MessageDigest.isEqual compares in constant time.
            if (
                providedProof.length != 43 ||
                state.expiresAt <= SystemClock.elapsedRealtime() ||
                !MessageDigest.isEqual(
                    providedProof.toByteArray(Charsets.UTF_8),
                    state.proof.toByteArray(Charsets.UTF_8),
                )
            ) {
                return forbiddenResponse()
            }
            // A dash means no name. Otherwise the decoded text is trimmed and cut to 40
            // characters. An empty result, or one holding control or format characters, becomes a
            // null name rather than a refusal, but bad Base64 refuses the request.
            val name = if (encodedName == "-") {
                null
            } else {
                val decoded = decodeBase64Token(encodedName)
                    ?: return forbiddenResponse()
                decoded.toString(Charsets.UTF_8)
                    .trim()
                    .take(40)
                    .takeIf { it.isNotEmpty() && it.none { char ->
                        char.isISOControl() ||
                            Character.getType(char).toByte() ==
                            Character.FORMAT
                    } }
            }
            // Only one request may consume the pending pairing state.
            if (!pairingState.compareAndSet(state, null)) {
                return forbiddenResponse()
            }
            // The main-thread side is given SHA-256 of the proof as 64 lowercase hex characters,
            // not the proof itself.
            val confirmationProof = MessageDigest.getInstance("SHA-256")
                .digest(providedProof.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
            val approvalLatch = CountDownLatch(1)
            val approved = AtomicBoolean(false)
            mainHandler.post(
                PairingConfirmTask(
                    epoch,
                    this,
                    approvalLatch,
                    confirmationProof,
                    name,
                    approved,
                ),
            )
            // The pairing state was already consumed above. A timeout or refusal here therefore
            // leaves no proof to retry with, and a new pairing response is needed.
            if (!approvalLatch.await(2, TimeUnit.SECONDS) || !approved.get()) {
                return forbiddenResponse()
            }
            return Pair(200, JSONObject())
        }
        // Launch tokens are exactly 43 URL-safe characters, the same length as a pairing proof.
        if (parts.size == 2 && parts[0] == "v1" && LAUNCH_TOKEN_RE.matches(parts[1])) {
            val launchId = UUID.randomUUID().toString()
            val latch = CountDownLatch(1)
            val cancelled = AtomicBoolean()
            val pending = CancelRequest()
            pending.launchId = launchId
            pending.latch = latch
            pending.cancelled = cancelled
            pending.admitted = false
            pending.result = null
            mainHandler.post(LaunchRequestTask(epoch, this, pending, parts[1]))
            // On timeout, the lock on pending settles the race with the main thread. If admitted
            // is already set, the request falls through and succeeds. Otherwise cancelled is set,
            // a DispatchRunnable is posted with the pending request, and 403 is returned.
            val completed = latch.await(LAUNCH_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            if (!completed) {
                val timedOut = synchronized(pending) {
                    if (pending.admitted) {
                        false
                    } else {
                        cancelled.set(true)
                        true
                    }
                }
                if (timedOut) {
                    Log.w("SampleLocalCasting", "stage=admission_timeout")
                    mainHandler.post(DispatchRunnable(3, this, pending))
                    return forbiddenResponse()
                }
            }
            // stopServer can also release this latch after setting cancelled; a request woken that
            // way returns 403 unless admitted was already set.
            return if (pending.admitted) {
                Pair(200, JSONObject())
            } else {
                forbiddenResponse()
            }
        }
        // Control paths have seven parts: /v1/control/session/sequence/command/position/proof,
        // e.g. /v1/control/abc/5/seek/90/token. Position is a dash when absent, and a non-numeric
        // sequence or position refuses the request.
        if (parts.size != 7 || parts[0] != "v1" || parts[1] != "control") {
            return forbiddenResponse()
        }
        val sessionId = parts[2]
        val sequence = parts[3].toLongOrNull() ?: return forbiddenResponse()
        val command = parts[4]
        val positionMs = if (parts[5] == "-") {
            null
        } else {
            parts[5].toLongOrNull() ?: return forbiddenResponse()
        }
        val proof = decodeBase64Token(parts[6])
            ?: return forbiddenResponse()
        val latch = CountDownLatch(1)
        // The result starts as 403, so if ControlCommandTask releases the latch without setting
        // it, the request is still refused.
        val result = Ref.ObjectRef<Pair<Int, JSONObject>>()
        result.element = forbiddenResponse()
        mainHandler.post(
            ControlCommandTask(
                epoch,
                this,
                sessionId,
                sequence,
                command,
                positionMs,
                proof,
                latch,
                result,
            ),
        )
        // stop may wait 10 seconds, every other command 7.
        return if (latch.await(if (command == "stop") 10L else 7L, TimeUnit.SECONDS)) {
            result.element
        } else {
            forbiddenResponse()
        }
    }

    /**
     * restartTask runs this on the main looper. When callback is non-null, it gets exactly one
     * onSuccess or onError.
     */
    fun startReceiver(
        callback: VersionedResultHandler? = null,
        restored: Boolean = false,
    ) {
        if (!ready) {
            callback?.onError("receiver_not_ready", null, null)
            return
        }
        try {
            val address = findLocalAddress()
            val currentServer = serverSocket
            val currentFingerprint = pairingFingerprint
            // An open socket on the same address with a known fingerprint is reused. The response
            // still creates a new pairing proof, replacing any earlier one.
            if (
                currentServer != null &&
                !currentServer.isClosed &&
                boundAddress == address &&
                currentFingerprint != null
            ) {
                callback?.onSuccess(
                    buildPairingResponse(
                        currentServer,
                        address,
                        currentFingerprint,
                    ),
                )
                return
            }
            // Any partly started server is torn down first, which also advances connectionEpoch.
            stopServer()
            val identityStore = KeyStore.getInstance(IDENTITY_PROVIDER)
                .apply { load(null) }
            // The RSA key pair is generated only when the alias is missing, so the fingerprint
            // stays the same across restarts. Its certificate is valid from one minute ago to ten
            // years ahead.
            if (!identityStore.containsAlias(IDENTITY_ALIAS)) {
                val expires = Calendar.getInstance()
                    .apply { add(Calendar.YEAR, 10) }.time
                val generator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA,
                    IDENTITY_PROVIDER,
                )
                generator.initialize(
                    KeyGenParameterSpec.Builder(
                        IDENTITY_ALIAS,
                        KeyProperties.PURPOSE_DECRYPT or
                            KeyProperties.PURPOSE_SIGN or
                            KeyProperties.PURPOSE_VERIFY,
                    )
                        .setKeySize(2048)
                        .setDigests(
                            KeyProperties.DIGEST_NONE,
                            KeyProperties.DIGEST_SHA256,
                            KeyProperties.DIGEST_SHA512,
                        )
                        .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                        .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_NONE,
                            KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                        )
                        .setCertificateSubject(X500Principal("CN=Sample Local Casting"))
                        .setCertificateSerialNumber(BigInteger.ONE)
                        .setCertificateNotBefore(Date(System.currentTimeMillis() - 60_000))
                        .setCertificateNotAfter(expires)
                        .build(),
                )
                generator.generateKeyPair()
            }
            val certificate = identityStore.getCertificate(IDENTITY_ALIAS) as X509Certificate
            val key = identityStore.getKey(IDENTITY_ALIAS, null) as PrivateKey
            verifyKeyPair(key, certificate)
            // SHA-256 of the DER-encoded certificate in lowercase hex; this is the value returned
            // for pinning.
            val fingerprint = MessageDigest.getInstance("SHA-256")
                .digest(certificate.encoded)
                .joinToString("") { "%02x".format(it) }

            val context = SSLContext.getInstance("TLS").apply {
                init(arrayOf(PrivateKeyManager(key, certificate)), null, null)
            }
            // A saved value of 0 means no port yet and lets the system choose. If the saved port
            // is busy, a fresh start falls back to an ephemeral port, but a restored start, or one
            // already asking for port 0, rethrows.
            val existingPort = preferences.getInt(portKey, 0)
            val server = try {
                createTlsServerSocket(context, address, existingPort)
            } catch (error: BindException) {
                if (restored || existingPort == 0) {
                    throw error
                }
                createTlsServerSocket(context, address, 0)
            }
            // The port is written only when it changed, e.g. saved 0 and bound 41234 stores 41234.
            if (server.localPort != existingPort) {
                preferences.edit().putInt(portKey, server.localPort).apply()
            }
            serverSocket = server
            boundAddress = address
            pairingFingerprint = fingerprint
            // The accept thread gets the epoch current now; the next stopServer makes it stale.
            val epoch = connectionEpoch
            Thread(AcceptLoopTask(this, server, epoch, 2), "SampleCastingAccept")
                .apply { isDaemon = true }.start()
            registerNetworkCallback()
            Log.i("SampleLocalCasting", "stage=receiver_ready restored=$restored")
            callback?.onSuccess(
                buildPairingResponse(server, address, fingerprint),
            )
        } catch (error: Exception) {
            // Any failure lands here, including no Wi-Fi or no usable address from
            // findLocalAddress, and leaves the server stopped.
            logFailure("startup", error)
            stopServer()
            callback?.onError("receiver_unavailable", null, null)
        }
    }

    /**
     * Works when nothing is running, and even then it advances the epoch.
     */
    fun stopServer() {
        connectionEpoch += 1
        try {
            serverSocket?.close()
        } catch (_: IOException) {
        }
        serverSocket = null
        boundAddress = null
        pairingFingerprint = null
        pairingState.set(null)
        activeSession = null
        val pending = pendingLaunch
        if (pending != null) {
            // Setting cancelled and releasing the latch under the same lock handleRequest uses for
            // its timeout check means the waiting request wakes to a consistent admitted/cancelled
            // pair.
            synchronized(pending) {
                (pending.cancelled as AtomicBoolean).set(true)
                (pending.latch as CountDownLatch).countDown()
            }
            channel.setValue("cancelLaunch", pending.launchId as String, null)
        }
        pendingLaunch = null
    }

    /** MainActivity's names for closing the server and for no longer following the network. */
    fun closeSockets() = stopServer()

    fun stopListening() = unregisterNetworkCallback()

    /**
     * A saved port means the receiver ran before; homeReady brings it back on that port, and the
     * direct start makes any queued restart redundant.
     */
    val pendingRouteKey get() = portKey

    fun resumePendingRoute() = startReceiver(restored = true)

    fun clearPendingRoute() = mainHandler.removeCallbacks(restartTask)

    fun unregisterNetworkCallback() {
        // A queued restart is dropped even when no callback is registered.
        mainHandler.removeCallbacks(restartTask)
        if (!networkCallbackRegistered) {
            return
        }
        networkCallbackRegistered = false
        runCatching { connectivityManager.unregisterNetworkCallback(networkCallback) }
    }

    fun registerNetworkCallback() {
        if (networkCallbackRegistered) {
            return
        }
        // If registration fails the flag stays false, so a later call tries again.
        networkCallbackRegistered = runCatching {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }.isSuccess
    }

    /**
     * Acts only when ready and no open socket exists. It resets restartAttempts and replaces any
     * queued restart with one posted now.
     */
    fun scheduleRestart() {
        if (ready && (serverSocket == null || serverSocket?.isClosed == true)) {
            restartAttempts = 0
            mainHandler.removeCallbacks(restartTask)
            mainHandler.post(restartTask)
        }
    }

    /**
     * Throws when there is no active network, when the network lacks Wi-Fi transport, or when it
     * has no site-local or loopback IPv4 address. In the last case first throws
     * NoSuchElementException. A device's Wi-Fi has no loopback address; runs and tests under
     * Robolectric give the network 127.0.0.1.
     */
    fun findLocalAddress(): InetAddress {
        val network = requireNotNull(connectivityManager.activeNetwork)
        val capabilities =
            requireNotNull(connectivityManager.getNetworkCapabilities(network))
        require(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
        val link = requireNotNull(connectivityManager.getLinkProperties(network))
        return link.linkAddresses
            .map { it.address }
            .first { it is Inet4Address && (it.isSiteLocalAddress || it.isLoopbackAddress) }
    }

    fun buildPairingResponse(
        server: ServerSocket,
        address: InetAddress,
        fingerprint: String,
    ): Map<String, Any> {
        // Each call makes a new 32-byte secret, so any earlier proof stops matching.
        val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
        val proof = Base64.encodeToString(
            secret,
            Base64.URL_SAFE or
                Base64.NO_PADDING or
                Base64.NO_WRAP,
        )
        // Expires PAIRING_WINDOW_SECONDS later on the elapsed-realtime clock, e.g. now + 135 000
        // ms, a clock unaffected by wall-clock changes.
        val state = PairingState(
            proof,
            SystemClock.elapsedRealtime() +
                PAIRING_WINDOW_SECONDS * 1_000L,
        )
        pairingState.set(state)
        return mapOf(
            "host" to address.hostAddress,
            "port" to server.localPort,
            "fingerprint" to fingerprint,
            "confirmationProof" to proof,
        )
    }

    companion object {
        private const val PAIRING_WINDOW_SECONDS = 135L
        private const val LAUNCH_TIMEOUT_SECONDS = 12L
        private const val MAX_CONNECTIONS = 4
        /**
         * Limit applied by readRequestLine.
         */
        private const val MAX_REQUEST_HEADER_BYTES = 2_048
        private const val IDENTITY_PROVIDER = "AndroidKeyStore"
        private const val IDENTITY_ALIAS = "tivi_dude_casting_tls_v2"
        private val LAUNCH_TOKEN_RE = Regex(
            """[A-Za-z0-9_-]{43}""",
        )

        /**
         * Logs only class names, never exception messages.
         */
        fun logFailure(stage: String, error: Exception) {
            val type = error.javaClass.simpleName
            val cause = error.cause?.javaClass?.simpleName ?: "none"
            Log.w("SampleLocalCasting", "stage=$stage type=$type cause=$cause")
        }

        /**
         * Allows only TLS 1.2 and two ECDHE-RSA AES-GCM suites; require fails if the provider
         * supports neither. The backlog is 8. On any failure the socket is closed before the error
         * is rethrown.
         */
        fun createTlsServerSocket(
            context: SSLContext,
            address: InetAddress,
            port: Int,
        ): SSLServerSocket {
            val factory = context.serverSocketFactory
            val server = factory.createServerSocket() as SSLServerSocket
            return try {
                server.reuseAddress = true
                server.enabledProtocols = arrayOf("TLSv1.2")
                server.enabledCipherSuites = server.supportedCipherSuites
                    .filter {
                        it == "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256" ||
                            it == "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"
                    }
                    .toTypedArray()
                    .also { require(it.isNotEmpty()) }
                server.bind(InetSocketAddress(address, port), 8)
                server
            } catch (error: Exception) {
                runCatching { server.close() }
                throw error
            }
        }

        /** Round-trips random bytes through the key pair to make sure the stored identity is usable. */
        fun verifyKeyPair(key: PrivateKey, certificate: X509Certificate) {
            // If either cipher step or the final check fails, the exception reaches
            // startReceiver's catch and startup is abandoned.
            val probe = ByteArray(32).also { SecureRandom().nextBytes(it) }
            val encrypted = Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
                init(Cipher.ENCRYPT_MODE, key)
                doFinal(probe)
            }
            val decrypted = Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
                init(Cipher.DECRYPT_MODE, certificate.publicKey)
                doFinal(encrypted)
            }
            check(MessageDigest.isEqual(probe, decrypted))
        }

        /**
         * Every refusal, whatever its cause, has the same status and an empty body.
         */
        fun forbiddenResponse(): Pair<Int, JSONObject> = Pair(
            403,
            JSONObject(),
        )

        /** Reads one CRLF-terminated line of printable ASCII, without the line ending. */
        fun readRequestLine(input: BufferedInputStream): String {
            // The line may be at most 2 048 bytes including the CR. End of stream, a line not
            // ending in CR, an overlong line, or any byte other than printable ASCII or CR throws
            // IllegalArgumentException. Only the final CR is stripped.
            val output = ByteArrayOutputStream()
            while (output.size() <= MAX_REQUEST_HEADER_BYTES) {
                val byte = input.read()
                require(byte >= 0)
                if (byte == '\n'.code) {
                    val requestLine = output.toByteArray()
                    require(requestLine.isNotEmpty() && requestLine.last().toInt() == 13)
                    return String(requestLine, 0, requestLine.size - 1, Charsets.US_ASCII)
                }
                require(byte in 32..126 || byte == '\r'.code)
                output.write(byte)
            }
            throw IllegalArgumentException()
        }

        fun decodeBase64Token(value: String): ByteArray? {
            // Accepts 1 to 160 URL-safe characters, at most 120 decoded bytes. Anything else, or a
            // decoder error, gives null.
            if (!Regex("[A-Za-z0-9_-]{1,160}").matches(value)) {
                return null
            }
            return runCatching {
                Base64.decode(
                    value,
                    Base64.URL_SAFE or
                        Base64.NO_PADDING or
                        Base64.NO_WRAP,
                )
            }.getOrNull()
        }

    }
}
