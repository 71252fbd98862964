/*
 * Gathers many small single-method interface implementations into one class, plus static helpers
 * in the companion. A few methods switch on the integer mode chosen by the constructor; most
 * callbacks are fixed no-ops or constants. The instance side checks status codes, creates digests
 * or key factories, trims stack traces, parses cached settings JSON and rewraps registrar
 * components. The companion builds event bus handler subscriptions in a fixed order: a
 * HandlerContext comes from the configuration, createHandlerInvocation reflects and wraps the
 * invocation, and buildInvocationChain layers dispatchers around it. It also checks JSON shape and
 * certificate hashes, and maps HTTP codes and render mode names.
 */
package app.support.shim

import android.util.JsonReader
import android.util.JsonToken
import base.ContextHolder
import callback.MediaSessionListener
import clock.TimeSource
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.ComponentRegistrar
import common.SessionSettings
import common.SharedFactory
import component.RegisteredComponent
import config.BusConfig
import crypto.EngineSource
import encoding.Encoders
import errors.HandlerSetupException
import eventbus.AsyncDispatcher
import eventbus.BatchDeliverer
import eventbus.EventDispatcher
import eventbus.FilterSubscriber
import eventbus.IterableDispatcher
import eventbus.SynchronizedDispatcher
import eventbus.WrappingSubscriber
import event.MediaSessionEvent
import executor.ExecutorHandle
import failure.FailureException
import failure.FailureHandler
import features.FeatureFlags
import format.TrackFormat
import functions.StatusCode
import handler.HandlerMetadata
import handler.InvocationMode
import java.io.StringReader
import java.lang.reflect.Modifier
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.Executors
import menu.MenuModel
import menu.MenuPresenterCallback
import org.json.JSONException
import org.json.JSONObject
import provider.InstanceProvider
import registry.RegistrarProcessor
import render.RenderMode
import settings.CachedSettings
import settings.SettingsParser
import stacktrace.StackTraceTrimmer
import status.StatusValidator
import subscription.HandlerContext
import subscription.HandlerSubscription
import subtitle.SubtitleParser
import subtitle.SubtitleParserFactory
import timing.TimestampMapper
import util.refset.ReferenceSet

class AppUtilities : SuccessContinuation<Void, Boolean>, SubtitleParserFactory, MediaSessionListener, EngineSource,
    InstanceProvider, TimestampMapper, SettingsParser, MenuPresenterCallback, StatusValidator, StackTraceTrimmer,
    FailureHandler, RegistrarProcessor {

    /**
     * Read by isValidStatus (8), getDigestOrKeyFactory (11), and equals and toString (0); any
     * other value takes the default branch of each.
     */
    @JvmField
    val mode: Int

    /**
     * Sets mode 17 and then runs a modular setup pass whose results stay local. Modulus must be
     * odd, since only odd values have the inverse modulo 2^32 that the Newton steps converge to.
     */
    constructor(modulus: Int) {
        mode = 17
        // Precomputed powers are never read afterwards
        val powers = HashMap<Int, Int>()
        val exponent = modulus - 2
        // For modulus 201 the exponent is 199, binary 11000111, so bitLength is 8.
        val bitLength = 32 - Integer.numberOfLeadingZeros(exponent)
        val negated = -modulus
        // Newton iterations towards the inverse of -modulus modulo 2^32
        var inverse = (2 - negated * negated) * negated
        inverse = (2 - negated * inverse) * inverse
        inverse = (2 - negated * inverse) * inverse
        inverse = (2 - negated * inverse) * inverse
        // Visits bits 1 up to bitLength-1 of the exponent. With modulus 201, bit 7 stores key 64
        // from low; because bit 7 of 199 is set, its mask 127 keeps 71, so the keys end up 64 and
        // 71.
        for (bit in 1 until bitLength) {
            val low = 1 shl (bit - 1)
            // Bit counts below 64 are never stored, so for small moduli such as 5 (exponent 3) the
            // map stays empty.
            if (low >= 64 && !powers.containsKey(low)) {
                powers[low] = multiplyModPow(modulus, inverse, low)
            }
            var mask = 1 shl bit
            if ((exponent and mask) != 0) {
                // Turning the single bit into all lower bits keeps only the exponent's bits
                // beneath the set one.
                mask--
                val masked = mask and exponent
                if (masked >= 64 && !powers.containsKey(masked)) {
                    powers[masked] = multiplyModPow(modulus, inverse, masked)
                }
            }
        }
    }

    constructor(mode: Int, marker: Byte) {
        this.mode = mode
    }

    /**
     * Mode 13 matches none of the switches, so every mode-dependent method takes its default
     * branch.
     */
    constructor(timeSource: TimeSource) {
        mode = 13
    }

    override fun getSupportLevel(format: TrackFormat): Int = 1
    override fun supportsFormat(format: TrackFormat): Boolean = false
    /**
     * Always throws, consistent with supportsFormat returning false for every format.
     */
    override fun createParser(format: TrackFormat): SubtitleParser {
        throw IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) = Unit

    override fun onOpenSubMenu(menu: MenuModel): Boolean = false

    /**
     * Rethrows the given exception as is; the Nothing return type lets callers use the call as an
     * expression that never completes.
     */
    override fun throwUnchecked(throwable: FailureException): Nothing {
        throw throwable
    }

    override fun passThrough(value: Long): Long = value

    /**
     * Every call starts a separate single-thread executor rather than sharing one.
     */
    override fun get(): ExecutorHandle = ExecutorHandle(Executors.newSingleThreadExecutor(), 3)

    /**
     * Mode 8 accepts zero and two further fixed codes; every other mode accepts only zero.
     */
    override fun isValidStatus(code: Long): Boolean = when (mode) {
        8 -> code == 0L || code == 2147483654L || code == 3221225487L
        else -> code == 0L
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getDigestOrKeyFactory(asymmetric: String, provider: Provider?): Any = when (mode) {
        11 -> if (provider == null) {
            KeyFactory.getInstance(asymmetric)
        } else {
            KeyFactory.getInstance(asymmetric, provider)
        }
        else -> if (provider == null) {
            MessageDigest.getInstance(asymmetric)
        } else {
            MessageDigest.getInstance(asymmetric, provider)
        }
    }

    override fun trimStackTrace(stackTrace: Array<StackTraceElement?>): Array<StackTraceElement?> {
        // Traces of up to 1024 frames come back as the same array. Longer ones keep the first and
        // last 512; for example, 2000 frames keep indexes 0 to 511 and 1488 to 1999.
        if (stackTrace.size <= 1024) {
            return stackTrace
        }
        val trimmed = arrayOfNulls<StackTraceElement>(1024)
        stackTrace.copyInto(trimmed, 0, 0, 512)
        stackTrace.copyInto(trimmed, 512, stackTrace.size - 512, stackTrace.size)
        return trimmed
    }

    override fun onMediaSessionChanged(context: android.support.v4.media.session.s_2, event: MediaSessionEvent) = Unit

    @Throws(JSONException::class)
    override fun parseSettings(current: TimeSource, json: JSONObject): CachedSettings {
        // Missing keys fall back to the defaults given here, such as a cache duration of 3600
        // seconds.
        val settingsVersion = json.optInt("settings_version", 0)
        val cacheDuration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val backoffSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)

        val sessions = if (json.has("session")) {
            val sessionObj = json.getJSONObject("session")
            val maxEvents = sessionObj.optInt("max_custom_exception_events", 8)
            SessionSettings(maxEvents, 7, 0.toByte())
        } else {
            // Without a session object, an empty JSONObject supplies the default, so max events is
            // 8 in both branches.
            val maxEvents = JSONObject().optInt("max_custom_exception_events", 8)
            SessionSettings(maxEvents, 7, 0.toByte())
        }

        // Unlike session, features is required: getJSONObject throws JSONException when it is
        // absent, which this method declares.
        val featuresObj = json.getJSONObject("features")
        val crashlytics = featuresObj.optBoolean("collect_reports", true)
        val sessionEvents = featuresObj.optBoolean("collect_anrs", false)
        val context = featuresObj.optBoolean("collect_build_ids", false)
        val features = FeatureFlags(crashlytics, sessionEvents, context)

        val expiresAt = if (json.has("expires_at")) {
            json.optLong("expires_at")
        } else {
            // Without expires_at, the expiry is now plus the cache duration in milliseconds; the
            // default 3600 gives 3,600,000 ms, one hour ahead.
            System.currentTimeMillis() + cacheDuration * 1000L
        }

        return CachedSettings(expiresAt, sessions, features, uploadRate, backoffBase, backoffSeconds)
    }

    /**
     * Ignores the previous result and returns an already completed task holding true.
     */
    override fun then(result: Void?): Task<Boolean> = Tasks.forResult(true)

    override fun equals(other: Any?): Boolean = when (mode) {
        // In mode 0, any AppUtilities instance counts as equal to this one; other modes fall back
        // to identity.
        0 -> this === other || (other != null && AppUtilities::class.java == other.javaClass)
        else -> super.equals(other)
    }

    // Equal mode-0 instances hash alike.
    override fun hashCode(): Int = when (mode) {
        0 -> AppUtilities::class.java.hashCode()
        else -> super.hashCode()
    }

    override fun toString(): String = when (mode) {
        0 -> "MemoryEagerGcSettings{}"
        else -> super.toString()
    }

    // Wraps the factory of every named component
    fun processRegistrar(registrar: ComponentRegistrar): List<RegisteredComponent> {
        val list = ArrayList<RegisteredComponent>()
        // Order is kept, and components whose name is null are added unchanged; the cast assumes
        // registrar.components holds only RegisteredComponent.
        @Suppress("UNCHECKED_CAST")
        for (registered in registrar.components as List<RegisteredComponent>) {
            var component = registered
            val name = component.name
            if (name != null) {
                val factory = SharedFactory(5, name, component)
                // Every other field is copied, so only the factory differs from the original.
                component = RegisteredComponent(
                    name,
                    component.providedTypes,
                    component.dependencies,
                    component.instantiation,
                    component.kind,
                    factory,
                    component.publishedEvents
                )
            }
            list.add(component)
        }
        return list
    }

    companion object {
        @JvmStatic
        fun multiplyModPow(base: Int, exponent: Int, modulus: Int): Int {
            var result = 1
            var remaining = modulus
            val baseLong = base.toLong()
            var term = exponent

            while (remaining >= 32) {
                val product = (term * result).toLong() and 0xFFFFFFFFL
                result = (product * baseLong + result ushr 32).toInt()
                remaining -= 32
            }

            if (remaining > 0) {
                // The last round uses only the leftover low bits; for example, 71 bits run two
                // full rounds and one 7-bit round.
                val mask = (term * result) and (-1 ushr (32 - remaining))
                val product = mask.toLong() and 0xFFFFFFFFL
                result = (product * baseLong + result ushr remaining).toInt()
            }

            return result
        }

        @JvmStatic
        fun buildInvocationChain(context: HandlerContext, invocation: EventDispatcher): BatchDeliverer {
            val metadata = context.metadata
            // IterableDispatcher is always innermost. WrappingSubscriber wraps it when enabled, and
            // FilterSubscriber, when added, is the outermost layer.
            var chain: BatchDeliverer = IterableDispatcher(context, invocation)

            if (metadata.enveloped) {
                chain = WrappingSubscriber(chain)
            }

            val condition = metadata.condition
            // A condition made only of spaces or control characters, all at or below ' ', counts
            // as absent, so on its own it adds no filter.
            if (metadata.filters.size > 0 || (condition != null && condition.trim { it <= ' ' }.isNotEmpty())) {
                chain = FilterSubscriber(chain)
            }

            return chain
        }

        @JvmStatic
        @Throws(HandlerSetupException::class)
        fun createHandlerInvocation(context: HandlerContext): EventDispatcher {
            val metadata = context.metadata
            val invocationClass = metadata.invocationType

            // Non-static member classes are rejected because their constructors need an enclosing
            // instance, which the reflective call below cannot supply.
            if (invocationClass.isMemberClass) {
                val flags = invocationClass.modifiers
                if (!Modifier.isStatic(flags)) {
                    throw HandlerSetupException("The handler invocation must be top level class or nested STATIC inner class")
                }
            }

            val invocation = try {
                // getConstructor finds only a public constructor taking exactly a HandlerContext.
                // The NoSuchMethodException catch must stay before the general one to keep its
                // specific message.
                invocationClass.getConstructor(HandlerContext::class.java).newInstance(context) as EventDispatcher
            } catch (error: NoSuchMethodException) {
                throw HandlerSetupException(
                    "The provided handler invocation did not specify the necessary constructor ${invocationClass.simpleName}(SubscriptionContext);",
                    error
                )
            } catch (error: Exception) {
                throw HandlerSetupException(
                    "Could not instantiate the provided handler invocation ${invocationClass.simpleName}",
                    error
                )
            }

            val desiredInvocation = if (metadata.synchronizedInvocation) {
                // The invocation must implement ContextHolder, or the cast throws
                // ClassCastException, which this method does not wrap.
                val synchronizedInvocation =
                    SynchronizedDispatcher((invocation as ContextHolder).context as HandlerContext, 4)
                synchronizedInvocation.handler = invocation
                synchronizedInvocation
            } else {
                invocation
            }

            // Asynchronous wrapping goes outside any synchronized wrapper.
            return if (metadata.invocationMode == InvocationMode.Asynchronously) {
                AsyncDispatcher(desiredInvocation)
            } else {
                desiredInvocation
            }
        }

        @JvmStatic
        fun createEventBusHandler(configuration: BusConfig, dispatcher: HandlerMetadata): HandlerSubscription {
            try {
                // An absent property gives null handlers, while a value of another type fails the
                // cast and is wrapped below.
                val handlers = configuration.getProperty("bus.handlers.error") as Collection<*>?
                val subscription = HandlerContext(configuration, dispatcher, handlers)
                val invocation = createHandlerInvocation(subscription)
                val chain = buildInvocationChain(subscription, invocation)
                // The subscriber set is backed by a WeakHashMap, whose keys are weakly held.
                return HandlerSubscription(subscription, chain, ReferenceSet(WeakHashMap<Any, Any>()))
            } catch (error: HandlerSetupException) {
                // Setup errors pass through unchanged so they are not wrapped twice; anything
                // else, such as a ClassCastException, is wrapped once.
                throw error
            } catch (error: Exception) {
                throw HandlerSetupException(error)
            }
        }

        @JvmStatic
        fun isValidJson(json: String): Boolean {
            return try {
                // Accepts only one top-level object. Arrays, scalars, empty or malformed input, or
                // text after the closing brace all give false, through the catch or the
                // END_DOCUMENT check.
                JsonReader(StringReader(json)).use { reader ->
                    reader.beginObject()
                    while (reader.hasNext()) {
                        reader.nextName()
                        reader.skipValue()
                    }
                    reader.endObject()
                    reader.peek() == JsonToken.END_DOCUMENT
                }
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun matchesCertificateHash(expectedHash: String, certificate: X509Certificate): Boolean {
            return try {
                val encoded = certificate.encoded
                val hash = Encoders.sha256Encoded(encoded)
                // Compares the bytes of the computed hash string with those of expectedHash, so
                // both must share the same text format and case. Any failure, such as a
                // certificate encoding error, returns false.
                MessageDigest.isEqual(hash.toByteArray(), expectedHash.toByteArray())
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun httpToStatusCode(httpCode: Int): StatusCode = when (httpCode) {
            200 -> StatusCode.OK
            499 -> StatusCode.CANCELLED
            400 -> StatusCode.INVALID_ARGUMENT
            401 -> StatusCode.UNAUTHENTICATED
            403 -> StatusCode.PERMISSION_DENIED
            404 -> StatusCode.NOT_FOUND
            409 -> StatusCode.ABORTED
            429 -> StatusCode.RESOURCE_EXHAUSTED
            500 -> StatusCode.INTERNAL
            501 -> StatusCode.UNIMPLEMENTED
            503 -> StatusCode.UNAVAILABLE
            504 -> StatusCode.DEADLINE_EXCEEDED
            else -> StatusCode.UNKNOWN
        }

        @JvmStatic
        fun parseRenderMode(mode: String?): RenderMode = when (mode?.lowercase(Locale.ROOT)) {
            "header-preview", "header_preview", "headerpreview" -> RenderMode.HEADER_PREVIEW
            else -> RenderMode.STANDARD
        }
    }
}
