/*
 * Stand-in for Firebase Functions' client (its servers are not rebuilt): a callable call posts
 * {"data": ...} as JSON to a URL the caller gives (a base URL and the function's name) through the
 * served OkHttp, with the caller's credentials as headers, and answers the decoded "data" (or
 * "result") of the reply; an HTTP error fails with the status code it maps to. A stream publisher
 * holds a streaming call's parts and what it received.
 */
package functions

import app.support.shim.AppUtilities
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject
import shared.Codec

typealias FunctionsErrorCode = StatusCode

class FunctionsException(message: String, val code: FunctionsErrorCode, cause: Throwable? = null, val details: Any? = null) :
    Exception(message, cause)

class CallContext(val authToken: String?, val instanceIdToken: String?, val appCheckToken: String?) {
    fun addHeaders(request: Request.Builder) {
        authToken?.let { request.header("Authorization", "Bearer $it") }
        instanceIdToken?.let { request.header("Firebase-Instance-ID-Token", it) }
        appCheckToken?.let { request.header("X-Firebase-AppCheck", it) }
    }
}

class CallOptions(val timeoutMillis: Long = 70_000) {
    fun configureClient(client: OkHttpClient): OkHttpClient =
        client.newBuilder().callTimeout(timeoutMillis, TimeUnit.MILLISECONDS).readTimeout(timeoutMillis, TimeUnit.MILLISECONDS).build()
}

class FunctionsClient(private val baseUrl: String, private val client: OkHttpClient = OkHttpClient()) {
    fun urlFor(name: String) = URL("${baseUrl.trimEnd('/')}/$name")

    fun call(url: URL, data: Any?, context: CallContext?, options: CallOptions): Task<Any?> {
        val source = TaskCompletionSource<Any?>()
        val body = JSONObject().put("data", Codec.encode(data)).toString().toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(url).post(body).also { context?.addHeaders(it) }.build()
        options.configureClient(client).newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                source.trySetException(FunctionsException(e.message ?: "Call failed", FunctionsErrorCode.UNAVAILABLE, e))
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string() ?: "" }
                val json = runCatching { JSONObject(text) }.getOrNull()
                val code = AppUtilities.httpToStatusCode(response.code)
                if (code != FunctionsErrorCode.OK) {
                    val error = json?.optJSONObject("error")
                    source.trySetException(FunctionsException(error?.optString("message")?.ifEmpty { null } ?: code.name,
                        code, null, Codec.decode(error?.opt("details"))))
                    return
                }
                val result = json?.let { it.opt("data") ?: it.opt("result") }
                if (result == null) source.trySetException(FunctionsException("Response is missing data field.", FunctionsErrorCode.INTERNAL))
                else source.trySetResult(Codec.decode(result))
            }
        })
        return source.task
    }
}

class StreamPublisher(val client: OkHttpClient, val url: URL, val data: Any?, val options: CallOptions) {
    @Volatile var call: Call? = null
    val messages = CopyOnWriteArrayList<Any?>()
    @Volatile var result: Any? = null
    @Volatile var error: FunctionsException? = null

    fun notifyError(exception: FunctionsException) {
        error = exception
    }
}
