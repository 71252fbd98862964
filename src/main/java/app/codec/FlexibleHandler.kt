/*
 * Adapts one class to many callback, parser and factory interfaces, with the integer kind fixed at
 * construction choosing what each override does. Most overrides switch on kind and fall back to a
 * default branch for any other value. A few (onFailure, onSuccess, then(value)) ignore kind
 * entirely. The JSON parse path is recursive: parseReportThread builds a second instance with kind 4,
 * whose parse falls to JsonCodec.readFrame for each list element. No mutable state is shared
 * between calls, so one instance can serve repeated invocations.
 */
package app.codec

import app.auth.TokenUnavailableException
import app.buffer.MethodCallHandler
import app.bundled.BundledRecognizer
import app.channel.DisplayCallback
import app.clients.ClientFactory
import app.errors.ReleaseTimeoutException
import app.support.shim.ErrorCode
import app.support.shim.FirestoreException
import app.functions.ValueFunction
import app.player.LogRedactor
import app.options.RecognizerOptions
import app.report.BinaryImage
import app.report.CrashReport
import app.report.ReportFile
import app.report.ReportThread
import app.report.RolloutAssignmentBuilder
import app.report.RolloutVariant
import app.results.RawResult
import app.results.ResultMapper
import app.rpc.PendingCall
import app.rpc.StatusException
import app.rpc.StatusRuntimeException
import app.status.StatusConverter
import app.text.StringUtils
import app.tokens.TokenResult
import app.vision.CompactRecognizer
import app.vision.Recognizer
import app.vision.StandardRecognizer

import android.content.Context
import android.support.v4.media.session.s_2
import android.util.Base64
import android.util.JsonReader
import android.util.Log

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import io.flutter.view.i_2

import java.nio.charset.Charset

import media.analytics.AnalyticsSession
import media.effect.ShaderErrorListener
import media.exoplayer.ExoPlayerImpl
import media.exoplayer.PlaybackError
import media.modules.Module
import media.modules.ModuleFactory
import media.modules.alt.AlternateModule
import media.modules.extended.ExtendedModule
import media.modules.standard.StandardModule
import media.player.Commands
import media.player.Flags
import media.player.PlaybackException
import media.player.PlayerListener
import media.util.Clock
import media.util.FlagsListener
import media.util.ListenerEvent
import media.util.MediaLog

import unnamed.LogMessageBuilder

class FlexibleHandler(val kind: Int) :
    JsonObjectParser, ModuleFactory,
    OnSuccessListener<Any?>, Continuation<Any?, Any?>,
    i_2, ValueFunction, ShaderErrorListener, ClientFactory, ListenerEvent, FlagsListener,
    SuccessContinuation<Any?, Any?>,
    MethodCallHandler
{
    // Handles only the "log" method, compared against call.a_3; any other method is answered with
    // notImplemented so the caller is not left waiting.
    override fun onMethodCall(call: s_2, result: DisplayCallback) {
        if (call.a_3 == "log") {
            // A missing or null tag falls back to the fixed default, and a missing message becomes
            // an empty string before redaction.
            val tag = call.a("tag") as String? ?: "LorlaTra"
            val message = LogRedactor.redact(call.a("message") as String? ?: "")
            // Upper-casing makes the level case-insensitive, so "w" logs as a warning. A level
            // such as "X" matches no branch and is logged at info.
            val levelStr = (call.a("level") as String? ?: "I").uppercase()

            // Every branch passes the tag through StringUtils.truncate with 23, so a long tag is
            // shortened the same way whatever the level.
            when (levelStr) {
                "V" -> Log.v(StringUtils.truncate(23, tag), message)
                "D" -> Log.d(StringUtils.truncate(23, tag), message)
                "I" -> Log.i(StringUtils.truncate(23, tag), message)
                "W" -> Log.w(StringUtils.truncate(23, tag), message)
                "E" -> Log.e(StringUtils.truncate(23, tag), message)
                else -> Log.i(StringUtils.truncate(23, tag), message)
            }

            // The reply is sent only after logging, and always carries null.
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    // With kind 17 a CrashReport is encoded to JSON text and then to UTF-8 bytes. Every other kind
    // wraps a Clock in an AnalyticsSession. A value of the wrong type fails the cast with
    // ClassCastException.
    override fun apply(value: Any?): Any? = when (kind) {
        17 -> {
            val json = JsonCodec.ENCODER.encode(value as CrashReport)
            json.toByteArray(Charset.forName("UTF-8"))
        }
        else -> AnalyticsSession(value as Clock)
    }

    // Kinds 0 to 3 select the hand-written row parsers. Any other kind, including the 4 used for
    // thread frames, delegates to JsonCodec.readFrame.
    override fun parse(reader: JsonReader): Any? = when (kind) {
        0 -> parseReportFile(reader)
        1 -> parseRolloutAssignment(reader)
        2 -> parseReportThread(reader)
        3 -> parseBinaryImage(reader)
        else -> JsonCodec.readFrame(reader)
    }

    // Always returns exactly one module: kind 5 gives the alternate module, kind 21 the extended
    // one, and anything else the standard one.
    override fun createModules(): Array<Module> = when (kind) {
        5 -> arrayOf(AlternateModule())
        21 -> arrayOf(ExtendedModule())
        else -> arrayOf(StandardModule())
    }

    // Only logs the exception under a kind-dependent tag. It does not rethrow it, so processing
    // continues after the error.
    override fun onError(exception: PlaybackException) {
        when (kind) {
            19 -> MediaLog.error(
                "BaseGlShaderProgram",
                "Exception caught by default BaseGlShaderProgram errorListener.",
                exception
            )
            else -> MediaLog.error(
                "DebugViewShaderProgram",
                "Exception caught by errorListener.",
                exception
            )
        }
    }

    // Kind 12 gives a bundled recognizer, kind 13 a compact one, and all other kinds a standard
    // one. Any exception thrown by those constructors reaches the caller.
    @Throws(Exception::class)
    fun createFactory(context: Context, options: RecognizerOptions): Recognizer =
        when (kind) {
            12 -> BundledRecognizer(context, options)
            13 -> CompactRecognizer(context, options)
            else -> StandardRecognizer(context, options)
        }

    // Kind 23 reports a playback error that wraps a release-timeout exception. All other kinds
    // only signal a state change.
    override fun invoke(value: Any?) {
        val listener = value as PlayerListener
        if (kind == 23) {
            val timeout = ReleaseTimeoutException("Player release timed out.")
            listener.onPlayerError(PlaybackError(2, timeout, 1003))
        } else {
            listener.onStateChanged()
        }
    }

    // Runs for every kind and, despite its name, reports no failure: it wraps the flags in
    // Commands and passes them to onEvents.
    override fun onFailure(value: Any?, flags: Flags) {
        val playerListener = value as PlayerListener
        playerListener.onEvents(Commands(flags))
    }

    // OnSuccessListener.onSuccess
    override fun onSuccess(value: Any?) {
        // Completes the pending call whatever kind this instance has.
        val call = value as PendingCall
        call.complete()
    }

    // Kind 11 converts a failed void task into a FirestoreException. All other kinds pull a token
    // string out of a token task.
    override fun then(task: Task<Any?>): Any? = when (kind) {
        11 -> {
            @Suppress("UNCHECKED_CAST")
            val voidTask = task as Task<Void>

            if (voidTask.isSuccessful) {
                voidTask.result // null
            } else {
                val exception = voidTask.exception

                // Status-carrying exceptions are translated by StatusConverter from their status.
                // Anything else passes through unchanged.
                val taskException = when (exception) {
                    is StatusException -> StatusConverter.toException(exception.status)
                    is StatusRuntimeException -> StatusConverter.toException(exception.status)
                    else -> exception
                }

                // A FirestoreException is rethrown as-is so its own error code survives.
                if (taskException is FirestoreException) {
                    throw taskException
                }

                // Other failures are wrapped with code UNKNOWN, keeping the message and the
                // original as cause. If the task failed with no exception, the !! throws
                // NullPointerException instead.
                throw FirestoreException(
                    taskException!!.message,
                    ErrorCode.UNKNOWN,
                    taskException
                )
            }
        }

        else -> {
            // On success the result must be a TokenResult, or the cast throws.
            if (task.isSuccessful) {
                (task.result as TokenResult).token
            } else {
                val exception = task.exception
                // An unavailable token is not treated as an error, so the continuation yields
                // null. Every other exception propagates.
                if (exception !is TokenUnavailableException) {
                    throw exception!!
                }
                null
            }
        }
    }

    // SuccessContinuation.then
    override fun then(value: Any?): Task<Any?> {
        // Runs for every kind. A null RawResult is allowed by the nullable cast. The mapped value
        // is returned as an already-completed task, so callers chaining on it do not wait.
        val mapped = ResultMapper.map(value as RawResult?)
        return Tasks.forResult<Any?>(mapped)
    }

    /**
     * case 0 — fields: filename (String), contents (byte[])
     */
    private fun parseReportFile(reader: JsonReader): ReportFile {
        // Unknown keys are skipped, so extra fields in the JSON do not break parsing.
        reader.beginObject()
        var filename: String? = null
        var contents: ByteArray? = null

        while(reader.hasNext()) {
            val name = reader.nextName()
            when (name) {
                "filename" -> {
                    filename = reader.nextString()
                    if (filename == null) throw NullPointerException("Null filename")
                }
                "contents" -> {
                    // Flag 2 is Base64.NO_WRAP, so the contents string is expected without line
                    // breaks.
                    contents = Base64.decode(reader.nextString(), 2)
                    if (contents == null) throw NullPointerException("Null contents")
                }
                else -> { reader.skipValue() }
            }
        }
        reader.endObject()
        // Both fields are required. For example, if neither appears, the message lists " filename
        // contents" after the fixed prefix.
        if (filename != null && contents != null) {
            return ReportFile(filename, contents)
        } else {
            val missing =  StringBuilder()
            if (filename == null) { missing.append(" filename") }
            if (contents == null) { missing.append(" contents") }
            throw IllegalStateException(LogMessageBuilder.concat("Missing required properties:", missing))
        }
    }

    /**
     * case 1 —:
     * fields: parameterKey, parameterValue, variantId, rolloutId, templateVersion
     */
    private fun parseRolloutAssignment(reader: JsonReader): Any? {
        // The builder collects fields as they arrive, and build() is left to decide what a valid
        // result needs.
        val builder = RolloutAssignmentBuilder()
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.nextName()) {
                "parameterKey" -> {
                    builder.parameterKey = reader.nextString() ?: throw NullPointerException("Null parameterKey")
                }
                "parameterValue" -> {
                    builder.parameterValue = reader.nextString() ?: throw NullPointerException("Null parameterValue")
                }
                "rolloutVariant" -> {
                    // rolloutId and variantId are read only inside this nested object, not at the
                    // top level. Both must be present before a RolloutVariant is created.
                    reader.beginObject()
                    var rolloutId: String? = null
                    var variantId: String? = null

                    while (reader.hasNext()) {
                        when (reader.nextName()) {
                            "rolloutId" -> rolloutId = reader.nextString() ?: throw NullPointerException("Null rolloutId")
                            "variantId" -> variantId = reader.nextString() ?: throw NullPointerException("Null variantId")
                            else -> reader.skipValue()
                        }
                    }

                    reader.endObject()
                    if (rolloutId == null || variantId == null) {
                        val sb = StringBuilder()
                        if (rolloutId == null) sb.append(" rolloutId")
                        if (variantId == null) sb.append(" variantId")
                        throw IllegalStateException(LogMessageBuilder.concat("Missing required properties:", sb))
                    }
                    builder.rolloutVariant = RolloutVariant(rolloutId, variantId)
                }
                "templateVersion" -> {
                    builder.templateVersion = reader.nextLong()
                    // A long has no null to signal absence, so bit 1 of setFlags records that
                    // templateVersion was actually read.
                    builder.setFlags = builder.setFlags or 1
                }
                else -> {
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return builder.build()
    }

    /**
     * case 2 — ReportThread:
     * fields: frames (List), importance (int), name (String)
     */
    private fun parseReportThread(reader: JsonReader):  ReportThread {
        reader.beginObject()

        var frames: List<*>? = null

        var name: String? = null
        // The flag is needed because an explicit importance of 0 would otherwise look the same as
        // a missing field.
        var importanceSet = false
        var importance = 0

        while (reader.hasNext()) {
            val field = reader.nextName()
            when (field) {
                "frames" -> {
                    // Each frame element is parsed by a kind-4 handler, which sends it to
                    // JsonCodec.readFrame.
                    frames = JsonCodec.readList(reader, FlexibleHandler(4))
                    if (frames == null) { throw NullPointerException("Null frames") }
                }
                "name" -> {
                    name = reader.nextString()
                    if (name == null) { throw NullPointerException("Null name") }
                }
                "importance" -> {
                    importance = reader.nextInt()
                    importanceSet = true
                }
                else -> { reader.skipValue() }
            }
        }

        reader.endObject()
        // All three fields are required. The unchecked cast only changes the static element type
        // of the list.
        return if (importanceSet && name != null && frames != null) {
            @Suppress("UNCHECKED_CAST")
            ReportThread(name, importance, frames as List<Nothing>)
        } else {
            val missing =  StringBuilder()
            if (name == null) { missing.append(" name") }

            if (!importanceSet) { missing.append(" importance") }
            if (frames == null) { missing.append(" frames") }
            throw IllegalStateException(LogMessageBuilder.concat("Missing required properties:", missing))
        }
    }

    /**
     * case 3 — BinaryImage:
     * fields: baseAddress (long), size (long), name (String), uuid (String)
     * uuid is read as Base64 (NO_WRAP) and decoded with the report charset
     */
    private fun parseBinaryImage(reader: JsonReader):  BinaryImage {
        reader.beginObject()

        var name: String? = null
        var uuid: String? = null

        // Bit 1 marks baseAddress and bit 2 marks size, so 3 means both were read. For example, a
        // row with only baseAddress leaves setFlags at 1 and reports " size" as missing.
        var setFlags = 0
        var baseAddress: Long = 0
        var size: Long = 0

        while (reader.hasNext()) {
            val field = reader.nextName()
            when (field) {
                "name" -> {
                    name = reader.nextString()
                    if (name == null) {
                        throw NullPointerException("Null name")
                    }
                }
                "size" -> {
                    size = reader.nextLong()
                    setFlags = setFlags or 2
                }
                "uuid" -> {
                    // The uuid is decoded from NO_WRAP Base64 into bytes, then turned into text
                    // using CrashReport.CHARSET.
                    val decoded = Base64.decode(reader.nextString(), 2)
                    uuid = String(decoded, CrashReport.CHARSET)
                }
                "baseAddress" -> {
                    baseAddress = reader.nextLong()
                    setFlags = setFlags or 1
                }
                else -> {
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // uuid is optional and stays null if absent. Only baseAddress, size and name are checked.
        if (setFlags == 3 && name != null) {
            return BinaryImage(baseAddress, size, name, uuid)
        } else {
            val missing = StringBuilder()
            if ((setFlags and 1) == 0) {
                missing.append(" baseAddress")
            }

            if ((setFlags and 2) == 0) {
                missing.append(" size")
            }

            if (name == null) {
                missing.append(" name")
            }

            throw IllegalStateException(LogMessageBuilder.concat("Missing required properties:", missing))
        }
    }

    // The player argument is not used. Kind 24 matches no special case, so every override takes
    // its default branch.
    constructor(player: ExoPlayerImpl) : this(24)
}
