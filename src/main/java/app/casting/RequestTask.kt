/*
 * Runs one job chosen by kind, reading its inputs from six untyped slots. Kind 0 performs a cast
 * request on a worker thread: it requires a Wi-Fi network, opens a pinned HTTPS POST to the
 * request's host, reads a bounded body, and maps every outcome to a Success or a Failure code. It
 * then cancels the request's timeout future and posts a kind 1 task to the client's handler, which
 * passes the result to CastingClient.deliverResult. Any other kind parses and runs a query and
 * reports to a ResultHandler.
 */
package app.casting

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import callbacks.CastCallback
import com.google.android.gms.tasks.Tasks
import java.io.ByteArrayOutputStream
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.Proxy
import java.net.SocketTimeoutException
import java.net.URL
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.Future
import java.util.concurrent.ScheduledFuture
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import kotlin.jvm.internal.Ref
import parsing.QueryParser
import queries.AppHandle
import queries.QueryError
import queries.QueryOptions
import queries.QueryParameters
import queries.QueryPlugin
import results.ResultHandler
import app.support.shim.AppUtilities
import storage.ReprepareMode
import tasks.TaskUtils

/**
 * Shared runnable; [kind] selects which job runs with the captured values.
 */
class RequestTask(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Builds a kind 1 task and moves the arguments into the slots that branch reads: request
     * first, result second, client third, requestId fourth, signer fifth and callback sixth.
     */
    constructor(
        result: TaskUtils,
        callback: CastCallback,
        requestId: UUID,
        signer: RequestSigner,
        request: CastRequest,
        client: CastingClient,
    ) : this(request, result, client, requestId, signer, callback, 1)

    override fun run() {
        when (kind) {
            0 -> {
                val request = first as CastRequest
                val timeoutFuture: Future<*> = second as ScheduledFuture<*>
                val client = third as CastingClient
                val requestId = fourth as UUID
                val signer = fifth as RequestSigner
                val callback = sixth as CastCallback
                // PinTrustManager sets this when the server certificate fails the pin, so the
                // catch block can tell a pin failure apart from other TLS errors.
                val pinMismatch = Ref.BooleanRef()
                val result: TaskUtils = try {
                    run request@{
                        if (request.cancelled.get()) {
                            return@request Failure("cancelled")
                        }
                        // A remainingMillis of 0 is treated as the deadline having passed, and it
                        // is checked before any network work starts.
                        if (request.remainingMillis() == 0L) {
                            return@request Failure("timeout")
                        }
                        val manager = request.owner.context
                            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val network = manager.activeNetwork ?: return@request Failure("network")
                        val capabilities = manager.getNetworkCapabilities(network)
                            ?: return@request Failure("network")
                        // Only local Wi-Fi connections are used for casting control.
                        if (!capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return@request Failure("network")
                        }
                        // A fresh SSLContext is built per request and trusts only a certificate
                        // matching request.pin. It has no key managers, so no client certificate
                        // is offered.
                        val trustManagers = arrayOf<TrustManager>(PinTrustManager(request, pinMismatch))
                        val context = SSLContext.getInstance("TLS")
                        context.init(null, trustManagers, SecureRandom())
                        val url = URL("https://${request.host}:${request.port}${request.path}")
                        // Opening through this network object with no proxy keeps the connection
                        // on the Wi-Fi network checked above.
                        val connection = network.openConnection(url, Proxy.NO_PROXY) as HttpsURLConnection
                        request.connection = connection
                        // This check runs again after the connection is stored on the request, so
                        // a cancel that arrived while it was being opened stops here, and the
                        // finally block still disconnects it.
                        if (request.cancelled.get()) {
                            return@request Failure("cancelled")
                        }
                        connection.sslSocketFactory = context.socketFactory
                        connection.hostnameVerifier = PinVerifier(request)
                        // One remaining budget bounds both the connect and the first read. A 0
                        // here means the deadline passed between checks.
                        val timeout = request.remainingMillis().toInt()
                        if (timeout == 0) {
                            return@request Failure("timeout")
                        }
                        connection.connectTimeout = timeout
                        connection.readTimeout = timeout
                        connection.instanceFollowRedirects = false
                        connection.useCaches = false
                        connection.requestMethod = "POST"
                        // Together with opening and closing the output stream, this sends a POST
                        // with an empty body.
                        connection.setFixedLengthStreamingMode(0)
                        connection.doOutput = true
                        connection.outputStream.use { }
                        val responseCode = connection.responseCode
                        if (responseCode != 200) {
                            return@request Failure(
                                "http_rejected",
                                mapOf("stage" to "response", "status" to responseCode),
                            )
                        }
                        // Responses are capped at 16 KiB.
                        if (connection.contentLengthLong > 16384L) {
                            return@request Failure("response_size")
                        }
                        val stream = ByteArrayOutputStream()
                        connection.inputStream.use { input ->
                            val buffer = ByteArray(2048)
                            while (true) {
                                val remaining = request.remainingMillis()
                                if (remaining <= 0L) {
                                    return@request Failure("timeout")
                                }
                                // The read timeout shrinks to what is left before each read, so
                                // the whole body must arrive within the deadline instead of each
                                // read getting a full timeout.
                                connection.readTimeout = remaining.toInt()
                                val read = input.read(buffer)
                                if (read < 0) {
                                    break
                                }
                                // The cap is checked before writing. With 16000 bytes buffered, a
                                // 2048-byte read gives 18048 and fails, so no more than 16384
                                // bytes are ever kept.
                                if (stream.size() + read > 16384) {
                                    return@request Failure("response_size")
                                }
                                stream.write(buffer, 0, read)
                            }
                        }
                        if (request.cancelled.get()) {
                            return@request Failure("cancelled")
                        }
                        if (request.remainingMillis() == 0L) {
                            return@request Failure("timeout")
                        }
                        // A decoder from newDecoder reports malformed UTF-8 by throwing rather
                        // than replacing the bad bytes, and the catch below turns that into a
                        // failure code.
                        val body = Charsets.UTF_8.newDecoder()
                            .decode(ByteBuffer.wrap(stream.toByteArray()))
                            .toString()
                        if (!AppUtilities.isValidJson(body)) {
                            return@request Failure("response_invalid")
                        }
                        Success(body)
                    }
                } catch (e: Exception) {
                    // Order matters here. Cancellation and an expired deadline win over the pin
                    // flag and the exception type, so a disconnect caused by a cancel or a timeout
                    // is reported as such and not as a transport error.
                    val code = if (request.cancelled.get()) {
                        "cancelled"
                    } else if (request.remainingMillis() == 0L) {
                        "timeout"
                    } else if (pinMismatch.element) {
                        "tls_pin"
                    } else if (e is SocketTimeoutException) {
                        "timeout"
                    } else if (e is ConnectException || e is NoRouteToHostException) {
                        "network"
                    } else {
                        "transport"
                    }
                    Failure(code)
                } finally {
                    // This runs on every path, including the early returns from the labelled
                    // block, so the connection is closed and cleared before the result is posted.
                    request.connection?.disconnect()
                    request.connection = null
                }
                // Passing false cancels the timeout future without interrupting it. The result is
                // then handed to the client's handler thread.
                timeoutFuture.cancel(false)
                client.handler.post(RequestTask(result, callback, requestId, signer, request, client))
            }
            1 -> {
                val result = second as TaskUtils
                val client = third as CastingClient
                val requestId = fourth as UUID
                val signer = fifth as RequestSigner
                val request = first as CastRequest
                CastingClient.deliverResult(result, sixth as CastCallback, requestId, signer, request, client)
            }
            else -> {
                val options = first as QueryOptions
                val app = second as AppHandle
                val path = third as String?
                val isGroup = fourth as Boolean?
                val parameters = fifth as QueryParameters
                val result = sixth as ResultHandler
                try {
                    val source = QueryParser.parseSource(options.source)
                    val query: ReprepareMode? =
                        QueryParser.parseQuery(QueryPlugin.instanceFor(app), path, isGroup, parameters)
                    // A null query from the parser is reported as invalid_query. Exceptions from
                    // parsing or fetching go to TaskUtils.sendError.
                    if (query == null) {
                        result.error(
                            QueryError(
                                "invalid_query",
                                "An error occurred while parsing query arguments, see native logs for more information. Please report this issue.",
                                null,
                            ),
                        )
                    } else {
                        // Tasks.await blocks this thread until the fetch completes, so this branch
                        // must not run on the main thread.
                        result.success(
                            QueryParser.toResult(Tasks.await(query.fetch(source)), QueryParser.parseFormat(options.format)),
                        )
                    }
                } catch (e: Exception) {
                    TaskUtils.sendError(result, e)
                }
            }
        }
    }
}
