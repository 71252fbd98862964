/*
 * Stand-in for Firebase transport's log backend: the read timeout and the JSON encoder of log
 * batches (a batch is {"logRequest": [...]}); PlayerLock is a send's outcome (status, the redirect
 * of a 301, 302 or 307, and the wait before the next request).
 */
package backend

import json.JsonEncoder
import json.JsonEncoderConfig
import java.net.URL

class HttpBackend(val readTimeout: Int) {
    class Encoder(val config: JsonEncoderConfig)

    val encoder = Encoder(
        JsonEncoderConfig(mapOf(t4.LogBatch::class.java to JsonEncoder { batch, writer -> writer.add("logRequest", (batch as t4.LogBatch).logRequests) }), emptyMap(), null, true)
    )
}

class PlayerLock(val status: Int, val redirect: URL?, val waitMillis: Long)
