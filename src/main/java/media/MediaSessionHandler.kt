/*
 * One class plays several unrelated roles, and each constructor fixes kind and sets what target,
 * sink, holder and enabled hold. Kind 1 wraps a track output and caches text-track sinks. Kind 2
 * gates request starts through a MetadataMap, kind 3 posts toggle tasks, and kind 0 watches
 * spatializer state. Kind 5 builds a name=value string, kind 6 forwards media keys over a Flutter
 * channel, and kind 7 assembles a Custom Tabs launch. Each method casts the fields to the types
 * its own constructor stored, so calling it on an instance of another kind fails with a cast or
 * null error.
 */
package media

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.session.MediaSession
import android.opengl.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.os.Looper
import android.support.v4.media.session.m_2
import android.support.v4.media.session.s_2
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import app.casting.PlatformCallHandler
import audio.AudioServices
import audio.DeviceCallbackBridge
import audio.ToggleTask
import background.Workers
import com.lorlatra.app.MainActivity
import compat.BackgroundLaunch
import events.EventListener
import exec.HandlerExecutor
import extractor.OutputSink
import extractor.SeekPoints
import extractor.TrackSink
import holders.UnconditionalValueNode
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import math.TimedQueue
import metadata.MetadataMap
import nodes.ValueNode
import options.OptionsBuilder
import queues.TaskQueues
import tabs.LaunchRequest
import tasks.DeferredTask
import text.TextParserFactory
import text.TextTrackSink
import util.HandlerFactory
import util.TaskHandler
import view.LaunchOptions
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

/** Multi-purpose holder; the meaning of its fields depends on [kind]. */
class MediaSessionHandler : OutputSink {
    /**
     * Fixed by the constructor; toString switches on it, with custom output for kinds 5 and 8.
     */
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    val sink: Any?
    @JvmField
    var holder: Any? = null
    /**
     * Its meaning depends on kind. It is the forwarding gate (6), the instant-apps extra (7),
     * immersive audio available (0), omit nulls (5), large capacity (2) or the current active
     * state (3). For kind 1 it records that a track of a type other than 3 or 5 was requested.
     */
    @JvmField
    var enabled: Boolean = false

    /**
     * Stores every field as passed; with kind 8, toString reads target as a database id and holder
     * as a host.
     */
    constructor(target: Any?, sink: Any?, holder: Any?, enabled: Boolean, kind: Int) {
        this.kind = kind
        this.target = target
        this.sink = sink
        this.holder = holder
        this.enabled = enabled
    }

    /**
     * Registers PlatformCallHandler kind 4 on a new media-session channel. enabled starts false and
     * holder null, so forwardMediaKey sends nothing until enabled is set.
     */
    constructor(activity: MainActivity, messenger: BinaryMessenger) {
        kind = 6
        target = activity
        val channel = MethodChannel(messenger, MEDIA_SESSION_CHANNEL_NAME)
        sink = channel
        channel.setMethodCallHandler(PlatformCallHandler(this, 4))
    }

    constructor(kind: Int) {
        this.kind = kind
        // Kind 7 starts from a VIEW intent with enabled=true; any other kind gets two 16-float
        // arrays and a TimedQueue.
        when (kind) {
            7 -> {
                target = Intent("android.intent.action.VIEW")
                sink = OptionsBuilder(27, false)
                enabled = true
            }
            else -> {
                target = FloatArray(16)
                sink = FloatArray(16)
                holder = TimedQueue(3, 0.toByte())
            }
        }
    }

    constructor(output: OutputSink, parserFactory: TextParserFactory) {
        kind = 1
        target = output
        sink = parserFactory
        // Caches one TextTrackSink per text-track id.
        holder = SparseArray<TextTrackSink>()
    }

    constructor(context: Context, looper: Looper, callbackLooper: Looper, listener: EventListener, handlerFactory: HandlerFactory) {
        kind = 3
        target = context.applicationContext
        // holder posts on looper, while DeviceCallbackBridge gets its own handler on
        // callbackLooper for reaching listener.
        holder = handlerFactory.createHandler(looper, null)
        sink = DeviceCallbackBridge(this, handlerFactory.createHandler(callbackLooper, null), listener)
    }

    constructor(context: Context?, runnable: Runnable, forceDisabled: Boolean?) {
        kind = 0
        val manager: AudioManager? = if (context == null) {
            null
        } else {
            AudioServices.audioManager(context)
        }
        // A null context, no AudioManager or forceDisabled=true leaves every field null and
        // enabled false; forceDisabled=null counts as not disabled.
        if (manager != null && (forceDisabled == null || !forceDisabled)) {
            val spatializer = manager.spatializer
            target = spatializer
            // Any immersive audio level other than 0 counts as enabled.
            enabled = spatializer.immersiveAudioLevel != 0
            // requireNonNull makes construction throw on a thread without a Looper; listener
            // callbacks are delivered through a HandlerExecutor on that thread's handler.
            val handler = Handler(Objects.requireNonNull<Looper?>(Looper.myLooper())!!)
            sink = handler
            val listener = SpatializerStateListener(runnable)
            holder = listener
            spatializer.addOnSpatializerStateChangedListener(HandlerExecutor(handler, 2), listener)
        } else {
            target = null
            enabled = false
            sink = null
            holder = null
        }
    }

    constructor(className: String) {
        kind = 5
        // The same sentinel node starts both sink and holder. sink stays at the head for toString,
        // and holder follows the tail that appendField and putString extend.
        val head = ValueNode(26)
        sink = head
        holder = head
        enabled = false
        target = className
    }

    constructor(workers: Workers, largeCapacity: Boolean) {
        kind = 2
        holder = workers
        sink = AtomicReference<Any?>(null)
        enabled = largeCapacity
        // Capacity is 8192 when largeCapacity is set, else 1024; the mark on target starts false
        // and tryStartRequest sets it.
        val map = MetadataMap(if (largeCapacity) 8192 else 1024)
        target = AtomicMarkableReference(map, false)
    }

    override fun setSeekMap(seekPoints: SeekPoints) {
        (target as OutputSink).setSeekMap(seekPoints)
    }

    fun appendField(value: Any?, name: String?) {
        val node = ValueNode(26)
        (holder as ValueNode).next = node
        holder = node
        node.value = value
        node.name = name
    }

    fun putLong(key: String?, value: Long) {
        putString(key, value.toString())
    }

    fun putBoolean(key: String?, value: Boolean) {
        putString(key, value.toString())
    }

    /**
     * An UnconditionalValueNode is printed even when its value is null and nulls are being
     * omitted. putLong and putBoolean store their string form through it, so putLong("n", 5) adds
     * n=5.
     */
    fun putString(key: String?, value: String?) {
        val node: ValueNode = UnconditionalValueNode(26)
        (holder as ValueNode).next = node
        holder = node
        node.value = value
        node.name = key
    }

    override fun endTracks() {
        val tracks = holder as SparseArray<*>
        (target as OutputSink).endTracks()
        // Text sinks are marked ended only after track has seen a type other than 3 or 5.
        if (enabled) {
            for (i in 0 until tracks.size()) {
                (tracks.valueAt(i) as TextTrackSink).ended = true
            }
        }
    }

    fun prepareCustomTabLaunch(): LaunchRequest {
        val intent = target as Intent
        // A null session binder is added only when no session extra exists, so one already present
        // is kept.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            val bundle = Bundle()
            bundle.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(bundle)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", enabled)
        intent.putExtras(Bundle())
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        val sdkInt = Build.VERSION.SDK_INT

        // Takes the Accept-Language tag from the first adjusted default locale, such as en-US. No
        // header is added if the list or tag is empty, and an existing Accept-Language header is
        // never overwritten.
        val primaryLocale = LocaleList.getAdjustedDefault()
        val languageTag: String? = if (primaryLocale.size() > 0) {
            primaryLocale.get(0).toLanguageTag()
        } else null
        if (!TextUtils.isEmpty(languageTag)) {
            val headers: Bundle = if (intent.hasExtra("com.android.browser.headers")) intent.getBundleExtra("com.android.browser.headers")!! else Bundle()
            if (!headers.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", languageTag)
                intent.putExtra("com.android.browser.headers", headers)
            }
        }
        // ActivityOptions are created on first need and shared by both SDK branches. On SDK 36 and
        // above, background interaction is allowed unless the intent's
        // DISABLE_BACKGROUND_INTERACTION extra is true. Below 34, holder is left as it was, and a
        // null holder gives a null options bundle.
        if (sdkInt >= 34) {
            if (holder == null) {
                holder = ActivityOptions.makeBasic()
            }
            LaunchOptions.configure(holder as ActivityOptions)
        }
        if (sdkInt >= 36) {
            if (holder == null) {
                holder = ActivityOptions.makeBasic()
            }
            val allowInteraction = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false)
            BackgroundLaunch.setInteractionAllowed(holder as ActivityOptions, allowInteraction)
        }
        val options = holder as ActivityOptions?
        val activityOptionsBundle = if (options != null) options.toBundle() else null
        return LaunchRequest(29, intent, activityOptionsBundle)
    }

    fun forwardMediaKey(key: String, origin: String) {
        // While enabled is false, which release forces, nothing is sent.
        if (!enabled) return
        // The controller package is looked up only for origin "transport" with a session in
        // holder; otherwise the log shows "none".
        val mediaSession = if (origin == "transport") holder as s_2? else null
        val controllerInfo = if (mediaSession != null) (mediaSession.a_3 as m_2).getCurrentControllerInfo() else null
        val controller = (if (controllerInfo != null) controllerInfo.impl.packageName else null) ?: "none"
        val activityWindow = target as? Activity
        val hasWindowFocus = activityWindow?.hasWindowFocus()
        Log.i(
            TAG,
            "forwarding player media key=$key origin=$origin controller=$controller windowFocus=$hasWindowFocus"
        )
        (sink as MethodChannel).invokeMethod(MEDIA_KEY_ACTION_PRESSED, key, null)
    }

    /**
     * enabled is cleared first, so forwardMediaKey stops sending even if releasing the session
     * fails. holder is then released if set, and it is set to null in every case.
     */
    fun release() {
        enabled = false
        val compat = holder as s_2?
        if (compat != null) {
            val mediaSession = compat.a_3 as m_2
            val mediaSessionImpl: MediaSession = mediaSession.mSessionFwk
            mediaSession.mExtraControllerCallbacks.kill()
            // Only on SDK 27 are pending messages on the framework session's private mCallback
            // handler removed through reflection; any failure is logged and teardown continues.
            if (Build.VERSION.SDK_INT == 27) {
                try {
                    val callbackField = mediaSessionImpl.javaClass.getDeclaredField("mCallback")
                    callbackField.setAccessible(true)
                    val callbackHandler = callbackField.get(mediaSessionImpl) as Handler?
                    if (callbackHandler != null) {
                        callbackHandler.removeCallbacksAndMessages(null)
                    }
                } catch (e: Exception) {
                    Log.w("MediaSessionCompat", "Exception happened while accessing MediaSession.mCallback.", e)
                }
            }
            mediaSessionImpl.setCallback(null)
            mediaSession.b.a.set(null)
            mediaSessionImpl.release()
        }
        holder = null
    }

    /**
     * A call matching the current state posts nothing. Otherwise it posts ToggleTask kind 0 to
     * turn on or kind 1 to turn off, and enabled flips immediately, before the task runs.
     */
    fun setActive(active: Boolean) {
        val handler = holder as TaskHandler?
        if (active == enabled) return
        if (active) {
            handler!!.post(ToggleTask(this, 0))
            enabled = true
        } else {
            handler!!.post(ToggleTask(this, 1))
            enabled = false
        }
    }

    /**
     * If MetadataMap.update refuses under the lock, the method returns false with no other effect;
     * otherwise it sets the mark on target. A new DeferredTask is then submitted only if
     * compareAndSet can place it in the empty sink slot. If a task already occupies the slot, the
     * method returns true without submitting another.
     */
    fun tryStartRequest(clientDedupeId: String?, requestLabel: String?): Boolean {
        synchronized(this) {
            if (!((target as AtomicMarkableReference<*>).reference as MetadataMap).update(clientDedupeId, requestLabel)) {
                return false
            }
            @Suppress("UNCHECKED_CAST")
            val reference = target as AtomicMarkableReference<MetadataMap>
            reference.set(reference.reference, true)
        }
        val task = DeferredTask(this, 12)
        @Suppress("UNCHECKED_CAST")
        val pending = sink as AtomicReference<Any?>
        do {
            if (pending.compareAndSet(null, task)) {
                ((holder as Workers).queues as TaskQueues).worker.submit(task)
                return true
            }
        } while (pending.get() == null)
        return true
    }

    override fun track(id: Int, type: Int): TrackSink {
        @Suppress("UNCHECKED_CAST")
        val tracks = holder as SparseArray<TextTrackSink>
        val output = target as OutputSink
        // Any type other than 3 or 5 sets enabled, which endTracks reads later.
        if (type != 3 && type != 5) {
            enabled = true
        }
        // Only type 3 is wrapped; every other type goes straight to the wrapped output.
        if (type != 3) {
            return output.track(id, type)
        }
        // A second call for the same text id returns the cached sink, so output.track is called
        // once per text id.
        val existing = tracks.get(id)
        if (existing != null) {
            return existing
        }
        val created = TextTrackSink(output.track(id, type), sink as TextParserFactory)
        tracks.put(id, created)
        return created
    }

    override fun toString(): String {
        when (kind) {
            5 -> {
                // When enabled, null-valued nodes are skipped unless they are
                // UnconditionalValueNode. Example: target "X" with appendField(null, "a"),
                // putString("b", null) and appendField(3, "c") gives X{b=null, c=3}.
                val omitNullValues = enabled
                val builder = StringBuilder(32)
                builder.append(target as String)
                builder.append('{')
                var node = (sink as ValueNode).next as ValueNode?
                var separator = ""
                while (node != null) {
                    val value = node.value
                    if (node is UnconditionalValueNode || value != null || !omitNullValues) {
                        builder.append(separator)
                        val name = node.name as String?
                        if (name != null) {
                            builder.append(name)
                            builder.append('=')
                        }
                        // Arrays are printed by deepToString on a one-element wrapper with the
                        // outer brackets cut off, so an int array prints as [1, 2] rather than an
                        // identity string.
                        if (value != null && value.javaClass.isArray) {
                            val text = Arrays.deepToString(arrayOf(value))
                            builder.append(text, 1, text.length - 1)
                        } else {
                            builder.append(value)
                        }
                        separator = ", "
                    }
                    node = node.next as ValueNode?
                }
                return builder.append('}').toString()
            }
            8 -> return "DatabaseInfo(databaseId:" + target + " host:" + (holder as String?) + ")"
            else -> return super.toString()
        }
    }

    companion object {
        private const val MEDIA_SESSION_CHANNEL_NAME = "com.lorlatra.app/media_session"
        private const val MEDIA_KEY_ACTION_PRESSED = "mediaKeyPressed"
        private const val TAG = "MediaSessionHandler"

        /** Sets [matrix] to a Y-axis rotation built from elements 8 and 10 of [rotation]. */
        @JvmStatic
        fun recenterMatrix(matrix: FloatArray, rotation: FloatArray) {
            // Builds the rotation from (x, z) = (rotation[8], rotation[10]) scaled to unit length.
            // Example: x=3 and z=4 give length 5, cos 0.8 and sin 0.6, written to elements 0, 2, 8
            // (as -sin) and 10, with the rest left as identity.
            Matrix.setIdentityM(matrix, 0)
            val z = rotation[10]
            val x = rotation[8]
            val length = Math.sqrt((x * x + z * z).toDouble()).toFloat()
            val cos = rotation[10] / length
            matrix[0] = cos
            val sin = rotation[8]
            matrix[2] = sin / length
            matrix[8] = -sin / length
            matrix[10] = cos
        }
    }
}
