/*
 * Checks two roles of FlexibleHandler. Answering "log" calls, it writes redacted lines to the
 * Android log and treats other methods as not implemented. One built with 17 serializes a
 * CrashReport to UTF-8 JSON. Handlers built with 0 to 3 parse single elements of that JSON back
 * into files, rollout assignments, threads and binary images, throwing IllegalStateException that
 * names any missing required property.
 */
package app.codec

import android.support.v4.media.session.s_2
import android.util.JsonReader
import android.util.Log
import app.report.BinaryImage
import app.report.CrashReport
import app.report.ReportFile
import app.report.ReportFrame
import app.report.ReportThread
import app.report.RolloutAssignment
import app.report.RolloutVariant
import java.io.StringReader
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import reply.DisplayCallback

@RunWith(RobolectricTestRunner::class)
class FlexibleHandlerTest {
    @Test
    fun logWritesARedactedLineAtEachLevel() {
        val answers = ArrayList<Any?>()
        val result = object : DisplayCallback {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(errorCode) }
            override fun notImplemented() { answers.add("notImplemented") }
        }
        val handler = FlexibleHandler(0)
        // Per the level list asserted below, letters match regardless of case ("d" is debug), and
        // an unrecognised one such as "X" falls back to INFO.
        for (level in listOf("V", "d", "I", "W", "E", "X")) {
            handler.onMethodCall(s_2("log", mapOf("tag" to "Player", "level" to level, "message" to "open http://tv/live token=abc")), result)
        }
        handler.onMethodCall(s_2("log", mapOf("message" to "no tag")), result)
        // The assertion below expects this 30-character tag cut to its first 23 characters.
        handler.onMethodCall(s_2("log", mapOf("tag" to "A".repeat(30), "message" to "long")), result)
        handler.onMethodCall(s_2("flush", null), result)

        val lines = ShadowLog.getLogsForTag("Player")
        assertEquals(listOf(Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.INFO), lines.map { it.type })
        // Every level writes the same text: the URL becomes [URL] and the token value becomes
        // [REDACTED].
        assertEquals(setOf("open [URL] token=[REDACTED]"), lines.map { it.msg }.toSet())
        assertEquals("no tag", ShadowLog.getLogsForTag("LorlaTra").single().msg)
        assertEquals("long", ShadowLog.getLogsForTag("A".repeat(23)).single().msg)
        // The eight log calls each succeed with null; "flush" is not a handled method.
        assertEquals(List(8) { null } + "notImplemented", answers)
    }

    @Test
    fun crashlyticsParsersReadAReportItsThreadsFramesAndBinaryImages() {
        val report = CrashReport("18.6", "1:app", listOf(ReportThread("main", 4, listOf(ReportFrame(16, "run", null, 3, 4)))),
            listOf(BinaryImage(4096, 512, "libapp.so", "uuid-1")), listOf(ReportFile("log", byteArrayOf(1, 2))),
            listOf(RolloutAssignment(RolloutVariant("r1", "v1"), "key", "on", 7)))
        // The report is serialized once, then each array element is fed back as its own JSON text,
        // making this a round trip through both directions.
        val json = JSONObject(String(FlexibleHandler(17).apply(report) as ByteArray, Charsets.UTF_8))
        fun parse(kind: Int, value: Any) = FlexibleHandler(kind).parse(JsonReader(StringReader(value.toString())))

        val file = parse(0, json.getJSONArray("files")[0]) as ReportFile
        assertEquals("log", file.filename)
        assertArrayEquals(byteArrayOf(1, 2), file.contents)
        val rollout = parse(1, json.getJSONArray("rolloutAssignments")[0]) as RolloutAssignment
        assertEquals(listOf("r1", "v1", "key", "on", 7L), listOf(rollout.rolloutVariant.rolloutId, rollout.rolloutVariant.variantId,
            rollout.parameterKey, rollout.parameterValue, rollout.templateVersion))
        val thread = parse(2, json.getJSONArray("threads")[0]) as ReportThread
        val frame = thread.frames.single()
        assertEquals(listOf("main", 4, 16L, "run", 3L), listOf(thread.name, thread.importance, frame.pc, frame.symbol, frame.offset))
        val image = parse(3, json.getJSONArray("binaries")[0]) as BinaryImage
        assertEquals(listOf(4096L, 512L, "libapp.so", "uuid-1"), listOf(image.baseAddress, image.size, image.name, image.uuid))

        // Each malformed input omits exactly one required field and expects that field's name in
        // the message.
        assertEquals("Missing required properties: size", assertThrows(IllegalStateException::class.java) {
            parse(3, """{"baseAddress":1,"name":"lib"}""")
        }.message)
        assertEquals("Missing required properties: importance", assertThrows(IllegalStateException::class.java) {
            parse(2, """{"name":"main","frames":[]}""")
        }.message)
        assertEquals("Missing required properties: templateVersion", assertThrows(IllegalStateException::class.java) {
            parse(1, """{"parameterKey":"k","parameterValue":"v","rolloutVariant":{"rolloutId":"r","variantId":"v"}}""")
        }.message)
    }
}
