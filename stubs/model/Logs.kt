/*
 * Stand-in for Firebase transport's log request batch (t4.LogBatch) and the log service's answer:
 * how long to wait before the next request (nextRequestWaitMillis, a number or a string).
 */
package model

import android.util.JsonReader
import java.io.Reader

typealias LogRequestBatch = t4.LogBatch

class LogResponse(val waitMillis: Long) {
    companion object {
        fun parse(reader: Reader): LogResponse {
            val json = JsonReader(reader)
            json.beginObject()
            while (json.hasNext()) {
                if (json.nextName() == "nextRequestWaitMillis") return LogResponse(json.nextString().toLong())
                json.skipValue()
            }
            throw java.io.IOException("Response is missing nextRequestWaitMillis")
        }
    }
}
