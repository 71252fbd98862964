/*
 * Checks a callable-function request end to end against a local JDK HTTP server. ResultHandler
 * builds the call from a function name or URL, the data and a call-context task. The returned task
 * carries the decoded result or a mapped error. The handlers record the posted body and
 * Authorization header for later checks.
 */
package app.bridge

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import functions.CallContext
import functions.CallOptions
import functions.FunctionsClient
import functions.FunctionsException
import functions.StatusCode
import java.net.InetSocketAddress
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import shared.Codec

class FunctionsCallTest {
    private fun respond(exchange: HttpExchange, code: Int, body: String) {
        // The string's length serves as the byte count, which holds only because every body here
        // is ASCII.
        exchange.sendResponseHeaders(code, body.length.toLong())
        exchange.responseBody.use { it.write(body.toByteArray()) }
    }

    private fun <T : Task<*>> await(task: T): T {
        val deadline = System.currentTimeMillis() + 10000
        while (!task.isComplete && System.currentTimeMillis() < deadline) Thread.sleep(5)
        return task
    }

    @Test
    fun callPostsDataAndAnswersTheDecodedResultAndHttpErrorsMapToCodes() {
        // Port 0 lets the system choose a free port, which the base URL reads back from
        // server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        var posted: JSONObject? = null
        var auth: String? = null
        server.createContext("/double") {
            posted = JSONObject(it.requestBody.reader().readText())
            auth = it.requestHeaders.getFirst("Authorization")
            // n comes back as a typed Int64 wrapper holding the string "42", which the test
            // expects decoded to 42L.
            respond(it, 200, """{"result":{"n":{"@type":"type.googleapis.com/google.protobuf.Int64Value","value":"42"},"ok":[true]}}""")
        }
        server.createContext("/missing") { respond(it, 404, """{"error":{"status":"NOT_FOUND","message":"no such function"}}""") }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            val client = FunctionsClient(base)
            val context = Tasks.forResult<Any?>(CallContext("tok", null, null))

            val call = await(ResultHandler(client, "double", mapOf("n" to 21L, "name" to "a"), CallOptions(), 2).then(context) as Task<*>)
            assertEquals(mapOf("n" to 42L, "ok" to listOf(true)), call.result)
            // The client posts its data under "data", encoded so that decoding gives back 21L.
            assertEquals(mapOf("data" to mapOf("n" to 21L, "name" to "a")), Codec.decode(posted))
            // The context's token is sent as a bearer Authorization header.
            assertEquals("Bearer tok", auth)

            val missing = await(ResultHandler(client, URL("$base/missing"), null, CallOptions(), 0).then(context) as Task<*>)
            val error = missing.exception as FunctionsException
            // The body's status NOT_FOUND becomes the error code, and its message becomes the
            // exception's message.
            assertEquals(StatusCode.NOT_FOUND, error.code)
            assertEquals("no such function", error.message)

            val noContext = IllegalStateException("no token")
            // A failed context task passes its same exception on to the returned task.
            assertSame(noContext, (ResultHandler(client, "double", null, CallOptions(), 2).then(Tasks.forException(noContext)) as Task<*>).exception)
        } finally {
            // Stopping inside finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
