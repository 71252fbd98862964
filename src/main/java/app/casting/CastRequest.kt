/*
 * One cast command in flight: where it goes, the certificate pin it must meet, its deadline, the
 * session that owns it, a cancel flag, and the connection while one is open, so that a cancel or
 * the deadline can close it.
 */
package app.casting

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.net.ssl.HttpsURLConnection

class CastRequest(
    @JvmField val owner: CastingSession,
    @JvmField val host: String,
    @JvmField val port: Int,
    @JvmField val path: String,
    @JvmField val pin: String,
    private val deadlineNanos: Long,
) {
    @JvmField
    val cancelled = AtomicBoolean(false)

    @Volatile
    @JvmField
    var connection: HttpsURLConnection? = null

    /** Milliseconds left before the deadline; 0 once it has passed. */
    fun remainingMillis(): Long = TimeUnit.NANOSECONDS.toMillis(deadlineNanos - System.nanoTime()).coerceAtLeast(0L)
}
