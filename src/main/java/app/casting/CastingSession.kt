/*
 * The cast sender's session (RequestTask names it CastingClient). It holds the controller key pair
 * that prepareController made and, once a signed state command to the receiver has succeeded with
 * it, the connected one. post sends a signed path as a pinned HTTPS POST on a worker thread, with a
 * deadline that closes the connection, and answers the Flutter result on the main thread.
 */
package app.casting

import android.content.Context
import android.os.Handler
import android.os.Looper
import callbacks.CastCallback
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import tasks.TaskUtils

typealias CastingClient = CastingSession

class CastingSession(@JvmField val context: Context) {
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    var preparedChannel: CastingChannel? = null
    @JvmField
    var connectedChannel: CastingChannel? = null
    @JvmField
    var lastStatePath: String? = null
    @JvmField
    var lastLaunchPath: String? = null
    private val requests = ConcurrentHashMap<UUID, CastRequest>()
    private val executor = Executors.newCachedThreadPool()
    private val timer = Executors.newSingleThreadScheduledExecutor()

    fun discardPreparedController() {
        preparedChannel = null
        lastStatePath = null
        lastLaunchPath = null
    }

    /** Drops both key pairs and cancels the requests in flight, which then answer cancelled. */
    fun disconnect() {
        discardPreparedController()
        connectedChannel = null
        for (request in requests.values) {
            request.cancelled.set(true)
            request.connection?.disconnect()
        }
    }

    /**
     * POSTs arguments' path to https://host:port with the receiver's certificate fingerprint as
     * the pin. The reply is the response body, or the error casting_<failure code>.
     */
    fun post(arguments: Map<*, *>, result: CastCallback) {
        val signer = connectedChannel ?: preparedChannel ?: throw CastingException("disconnected")
        val request = CastRequest(
            this,
            arguments["host"] as String,
            (arguments["port"] as Number).toInt(),
            arguments["path"] as String,
            arguments["fingerprint"] as String,
            System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MILLIS),
        )
        val requestId = UUID.randomUUID()
        requests[requestId] = request
        // At the deadline the open connection is closed, which ends a blocked connect or read.
        val timeout = timer.schedule({ request.connection?.disconnect() }, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)
        executor.execute(RequestTask(request, timeout, this, requestId, signer, result, 0))
    }

    companion object {
        /** The receiver waits up to 12 s for a launch to be admitted. */
        const val TIMEOUT_MILLIS = 15_000L

        /**
         * Runs on the main thread with a finished request. A successful state command signed by
         * the prepared key pair connects it; then the result goes to Flutter.
         */
        @JvmStatic
        fun deliverResult(
            result: TaskUtils,
            callback: CastCallback,
            requestId: UUID,
            signer: RequestSigner,
            request: CastRequest,
            client: CastingClient,
        ) {
            client.requests.remove(requestId)
            if (result is Success && signer === client.preparedChannel && request.path == client.lastStatePath) {
                client.connectedChannel = signer
                client.preparedChannel = null
            }
            when (result) {
                is Success -> callback.success(result.body)
                is Failure -> callback.error("casting_${result.code}", null, result.details)
            }
        }
    }
}
