/*
 * Stand-in for Firebase Functions' streaming response reader: it reads the server-sent events of a
 * streaming call into its publisher (each "message" in turn, then the "result"), and fails it with
 * the status code of an HTTP error or with a failed connection.
 */
package callbacks

import app.support.shim.AppUtilities
import functions.FunctionsErrorCode
import functions.FunctionsException
import functions.StreamPublisher
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import shared.Codec

class CallbackDispatcher(private val publisher: StreamPublisher, kind: Int) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        publisher.notifyError(FunctionsException(e.message ?: "Stream failed", FunctionsErrorCode.UNAVAILABLE, e))
    }

    override fun onResponse(call: Call, response: Response) = response.use {
        val code = AppUtilities.httpToStatusCode(it.code)
        if (code != FunctionsErrorCode.OK) return publisher.notifyError(FunctionsException(code.name, code))
        val source = it.body!!.source()
        while (true) {
            val line = source.readUtf8Line() ?: break
            if (!line.startsWith("data:")) continue
            val event = JSONObject(line.removePrefix("data:").trim())
            when {
                event.has("message") -> publisher.messages.add(Codec.decode(event.get("message")))
                event.has("result") -> publisher.result = Codec.decode(event.get("result"))
                event.has("error") -> publisher.notifyError(FunctionsException(
                    event.getJSONObject("error").optString("message"), FunctionsErrorCode.INTERNAL))
            }
        }
    }
}
