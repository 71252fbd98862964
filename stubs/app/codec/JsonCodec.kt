/*
 * Stand-in for Crashlytics' report JSON transform: it writes a crash report as JSON (byte arrays
 * and binary image uuids in Base64 without line breaks) and reads lists and thread frames back.
 */
package app.codec

import android.util.Base64
import android.util.JsonReader
import app.report.BinaryImage
import app.report.CrashReport
import app.report.ReportFile
import app.report.ReportFrame
import app.report.ReportThread
import app.report.RolloutAssignment
import org.json.JSONArray
import org.json.JSONObject

fun interface JsonObjectParser {
    fun parse(reader: JsonReader): Any?
}

object JsonCodec {
    @JvmField val ENCODER = Encoder()

    class Encoder {
        fun encode(report: CrashReport): String = JSONObject()
            .put("sdkVersion", report.sdkVersion).put("gmpAppId", report.gmpAppId)
            .put("threads", array(report.threads)).put("binaries", array(report.binaries))
            .put("files", array(report.files)).put("rolloutAssignments", array(report.rollouts)).toString()

        private fun array(items: List<Any>) = JSONArray(items.map(::toJson))

        private fun toJson(item: Any): JSONObject = when (item) {
            is ReportThread -> JSONObject().put("name", item.name).put("importance", item.importance).put("frames", array(item.frames))
            is ReportFrame -> JSONObject().put("pc", item.pc).put("symbol", item.symbol).put("file", item.file)
                .put("offset", item.offset).put("importance", item.importance)
            is BinaryImage -> JSONObject().put("baseAddress", item.baseAddress).put("size", item.size).put("name", item.name)
                .put("uuid", item.uuid?.let { base64(it.toByteArray(CrashReport.CHARSET)) })
            is ReportFile -> JSONObject().put("filename", item.filename).put("contents", base64(item.contents))
            is RolloutAssignment -> JSONObject().put("parameterKey", item.parameterKey).put("parameterValue", item.parameterValue)
                .put("templateVersion", item.templateVersion).put("rolloutVariant", JSONObject()
                    .put("rolloutId", item.rolloutVariant.rolloutId).put("variantId", item.rolloutVariant.variantId))
            else -> throw IllegalArgumentException("Not part of a report: $item")
        }

        private fun base64(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @JvmStatic
    fun readList(reader: JsonReader, parser: JsonObjectParser): List<Any?> {
        val items = ArrayList<Any?>()
        reader.beginArray()
        while (reader.hasNext()) items.add(parser.parse(reader))
        reader.endArray()
        return items
    }

    /** A frame: pc and symbol are required, file, offset and importance optional. */
    @JvmStatic
    fun readFrame(reader: JsonReader): ReportFrame {
        var pc: Long? = null
        var symbol: String? = null
        var file: String? = null
        var offset = 0L
        var importance = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "pc" -> pc = reader.nextLong()
                "symbol" -> symbol = reader.nextString()
                "file" -> file = reader.nextString()
                "offset" -> offset = reader.nextLong()
                "importance" -> importance = reader.nextInt()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // Crashlytics' own frame builder also requires offset and importance and throws when
        // either is missing, while this stub sets them to 0.
        if (pc == null || symbol == null) {
            throw IllegalStateException("Missing required properties:" + (if (pc == null) " pc" else "") + (if (symbol == null) " symbol" else ""))
        }
        return ReportFrame(pc, symbol, file, offset, importance)
    }
}
