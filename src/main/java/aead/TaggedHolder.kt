/*
 * Wraps one untyped payload and an integer kind, and lets a single class serve as extractor
 * factory, Flutter method handler, binder call, task listener and several small helpers. Each
 * constructor stores a payload of one type under a fixed kind, and each method casts payload back
 * to the type it needs. Calling a method on an instance built for another payload therefore throws
 * ClassCastException. Only onMethodCall, toString and accept branch on kind; every other method
 * relies on the caller pairing it with the right constructor.
 */
package aead

import adapter.ConsumerHandler
import adapter.ConsumerSubscription
import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Parcel
import android.support.v4.media.session.s_2
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.buffer.MessageCodec
import app.buffer.MessageSender
import app.buffer.MethodCallHandler
import app.buffer.MethodCodec
import app.player.TrackCachingExtractor
import auth.AuthClient
import auth.AuthRequest
import auth.AuthServiceProxy
import binder.BaseProxy
import binder.ParcelHelper
import callback.ClientApi
import callback.TaskResultBinder
import channels.DisplayCallback
import channels.RestorationState
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.internal.firebase_auth_api.eb_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.iid.FirebaseInstanceId
import common.StreamUtils
import component.Source
import component.SourceWrapper
import dart.CodeExecutor
import dash.DashSource
import engine.EnginePolicy
import engine.EngineWrapper
import extractor.DefaultExtractorFactory
import extractor.ExtractorFactory
import extractor.KeyedEntry
import extractor.MediaExtractor
import formats.WrappableExtractor
import functions.ResultCallback
import handlers.SharedHandler
import holders.ValueHolder
import http.HeadersBuilder
import inject.InstanceProvider
import input.KeyEventChannel
import listeners.HolderListener
import localization.LocaleHelper
import messaging.Channel
import response.CompositeResponse
import service.ServiceClient
import service.ServiceParcels
import service.ServiceProxy
import settings.FileStore
import spell.SpellCheckChannel
import time.TimeSync
import util.ArrayBounds
import vlcplayer.MatrixParams
import vlcplayer.VlcPlayerHandler
import vlcplayer.ZqRoot

import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Proxy
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Security
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

import javax.crypto.NoSuchPaddingException

import org.json.JSONObject

// kind selects which of the implemented behaviours this instance provides.
class TaggedHolder(var payload: Any?, val kind: Int) : EnginePolicy, MethodCallHandler, InstanceProvider,
    RemoteCall<Any?, Any?>, HolderListener, OnCompleteListener<Any?>, ExtractorFactory {
    // The payload under its name as aead.HostWrapper.
    val host get() = payload
    /**
     * Kind 15 holds an ArrayList presized to that capacity, not filled to that size; addItem and
     * addSpread append to it.
     */
    constructor(capacity: Int):this(ArrayList<Any?>(capacity), 15)
    /**
     * Configures the wrapped DefaultExtractorFactory but returns this rather than the delegate, so
     * chained calls keep going through this wrapper and its extractor wrapping.
     */
    override fun setFlags(flags: Int): ExtractorFactory {
        (payload as DefaultExtractorFactory).setFlags(flags)
        return this
    }
    override fun setHandler(handler: SharedHandler?): ExtractorFactory {
        (payload as DefaultExtractorFactory).setHandler(handler)
        return this
    }

    /**
     * Every extractor the delegate creates passes through wrapExtractors before it is returned.
     */
    override fun createExtractors(): Array<MediaExtractor> {
        return wrapExtractors((payload as DefaultExtractorFactory).createExtractors())
    }



    /**
     * payload must be the caller's CountDownLatch. The count drops on completion whatever the
     * task's outcome, because the task itself is never inspected.
     */
    override fun onComplete(task: Task<Any?>) {
        val latch = payload as CountDownLatch
        val instanceStore: eb_2 = FirebaseInstanceId.j
        latch.countDown()
    }

    /**
     * Kind 7 serves restoration requests against a RestorationState; any other kind treats payload
     * as a SpellCheckChannel.
     */
    override fun onMethodCall(call: s_2, result: DisplayCallback) {
        if (kind == 7) {
            val state = payload as RestorationState
            val method = call.a_3 as String
            val arguments: Any? = call.b
            when (method) {
                "get" -> {
                    // A get marks the state as requested. While data has not yet arrived and the
                    // state is enabled, the result is parked in pendingResult to be answered
                    // later; otherwise it is answered at once with the packed data, which may be
                    // null.
                    state.requested = true
                    if (!state.received && state.enabled) {
                        state.pendingResult = result
                    } else {
                        result.success(RestorationState.packData(state.data as ByteArray?))
                    }
                }
                "put" -> {
                    // A put replaces the stored bytes with the arguments, null included, and
                    // acknowledges with a null success.
                    state.data = arguments as ByteArray?
                    result.success(null)
                }
                else -> result.notImplemented()
            }
            return
        }
        val handler = payload as SpellCheckChannel
        // With no plugin attached the call returns without ever answering result.
        if (handler.plugin == null) {
            return
        }
        val method = call.a_3 as String
        val arguments: Any? = call.b
        when (method) {
            "SpellCheck.initiateSpellCheck" -> try {
                // Arguments must be a list holding the locale first and the text second. A wrong
                // type or a short list throws something other than IllegalStateException, which
                // the catch below does not handle.
                val args = arguments as ArrayList<*>
                val locale = args[0] as String
                val text = args[1] as String
                (handler.plugin as io.flutter.plugin.editing.g_2).a(locale, text, result)
            } catch (e: IllegalStateException) {
                // Only IllegalStateException is turned into an "error" reply carrying its message.
                result.error("error", e.message, null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Creates params.dimension entries, each built from the same params, under kind 27; toString
     * and applyTransform work on this array.
     */
    constructor(params: MatrixParams):this(Array(params.dimension) { VlcPlayerHandler(params) }, 27)
    constructor(messenger: MessageSender):this(Channel(messenger, "flutter/keyevent", MessageCodec.INSTANCE, null, 14), 5)
    /**
     * The delegated call leaves payload null; the body then stores the navigation channel, not the
     * handler, as payload once the handler is attached.
     */
    constructor(executor: CodeExecutor):this(null, 6) {
        val handler = SharedHandler(14)
        val channel = Channel(executor, "flutter/navigation", MethodCodec.INSTANCE, null, 15)
        payload = channel
        channel.setHandler(handler)
    }
    /**
     * Kind 14 points at the settings file inside store.filesDir that readCachedSettings reads.
     */
    constructor(store: FileStore):this(File(store.filesDir as File, "com.crashlytics.settings.json"), 14)
    constructor(
        c: Char,
        kind: Int
    ):this(null, kind)
    /**
     * kind picks the payload: 9 gives the map used by registerByFirstKey, 11 a 32-element float
     * array, 17 an AtomicInteger at zero, and any other value a KeyEventChannel for applyFlag.
     */
    constructor(kind: Int, flag: Byte):this(when(kind){
        9 -> {
            LinkedHashMap<Any?, Any?>()
        }
        11 -> {
            FloatArray(32)
        }
        17 -> AtomicInteger(0)
        else -> {
            KeyEventChannel()
        }
    }, kind)
    /**
     * Only id is kept, as the payload of kind 0.
     */
    constructor(
        id: UUID,
        sampleRate: Int,
        privateData: ByteArray?,
        schemeDatas: Array<UUID>
    ):this(id, 0)
    /**
     * Copies the builder's flat list, which alternates name and value, into an array; kind 1
     * toString prints it as pairs.
     */
    constructor(field: HeadersBuilder) : this((field.namesAndValues as ArrayList<String>).toTypedArray(), 1)
    /**
     * Only the response is kept; accept's non-13 branch sends it.
     */
    constructor(api: ClientApi, field: CompositeResponse) : this(field, 29)
    fun registerByFirstKey(
        identifier: KeyedEntry
    ) {
        // Entries are keyed by their first key only, and the first one registered wins. For
        // example, an entry with keys [a, b] followed by one with [a, c] leaves the first in
        // place, and an entry with no keys is skipped.
        val map = payload as LinkedHashMap<Any?, Any?>
        val keys = identifier.keys
        if (keys.size > 0 && !map.containsKey(keys[0])) {
            map[identifier.keys[0]] = identifier
        }
    }
    // Tries the preferred providers first, then falls back to the default one.
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(uuid: String?): Any? {
        val holder = payload as EngineWrapper

        val providers = arrayOf(
            "GmsCore_OpenSSL",
            "AndroidOpenSSL"
        )
        val listProviders = ArrayList<Provider>()
        for(provider in providers) {
            // Security.getProvider returns null for a provider that is not installed, so continue
            // drops that name.
            val installed = Security.getProvider(provider) ?: continue
            listProviders.add(installed)
        }

        var ex: Exception? = null
        // Providers are tried in listed order and the first successful create is returned;
        // failures are swallowed so the next provider can be tried.
        for(provider in listProviders) {
            try {
                return holder.create(uuid, provider)
            } catch (e: Exception) {
                if (ex == null) ex = e
            }
        }
        // Reached when no listed provider is installed or every one failed; exceptions from this
        // call reach the caller.
        return holder.create(uuid, null)
    }
    override fun createExtractors(
        uri: Uri,
        responseHeaders: Map<String, List<String>>
    ): Array<MediaExtractor> {
        // The uri and response headers pass to the delegate unchanged before the same wrapping is
        // applied.
        val extractors: Array<MediaExtractor> =
            (payload as DefaultExtractorFactory).createExtractors(uri, responseHeaders)
        return wrapExtractors(extractors)
    }
    fun addItem(field: Any?) {
        (payload as ArrayList<Any?>).add(field)
    }
    fun applyFlag(keyCode: Int, keyDown: Boolean) {
        val channel = payload as KeyEventChannel
        // Only key-down events are recorded; key-up is ignored.
        if (keyDown) {
            channel.add(keyCode)
        }
    }

    /**
     * payload must be a ClassLoader. The listener is a dynamic proxy implementing
     * java.util.function.Consumer, built and registered entirely through reflection, so the
     * tracker needs no compile-time type. The returned subscription keeps the remove method, the
     * tracker and the same proxy instance, so removal can later pass the identical listener that
     * was added.
     */
    fun registerWindowLayoutListener(windowInfoTracker:Any,valueType: kotlin.jvm.internal.ClassReference,activity:Activity,consumer: ResultCallback): ConsumerSubscription {
        val handler = ConsumerHandler(valueType, consumer)
        val listener = Proxy.newProxyInstance(payload as ClassLoader, arrayOf(loadConsumerClass()), handler)
        // A tracker without a method of exactly this name and these parameter types makes
        // getMethod throw NoSuchMethodException.
        windowInfoTracker.javaClass.getMethod(
            "addWindowLayoutInfoListener",
            Activity::class.java,
            loadConsumerClass()
        ).invoke(windowInfoTracker, activity, listener)
        val removeConsumerMethod =
            windowInfoTracker.javaClass.getMethod("removeWindowLayoutInfoListener", loadConsumerClass())
        return ConsumerSubscription(removeConsumerMethod, windowInfoTracker, listener)
    }

    /**
     * Each call builds a new SourceWrapper around the holder's current value.
     */
    override fun get(): Any {
        return SourceWrapper((payload as ValueHolder).value as Source)
    }

    override fun toString(): String {
        // Kind 27 labels each entry with its index and adds a separator after every entry except
        // the last.
        if (kind == 27) {
            val matrices = payload as Array<VlcPlayerHandler>
            var result = "\n["
            for(i in matrices.indices) {
                val matrix = matrices[i]
                result = result + "Inner Matrix " + i + " " + matrix.toString()
                if (i != matrices.size - 1) {
                    result = result + ",\n"
                }
            }
            return result + "]"
        } else if (kind == 1) {
            val result = StringBuilder()
            val strings = payload as Array<String>
            for (i in 0 until strings.size / 2)  {
                var index = i * 2
                result.append(if (index >= 0 && index < strings.size) strings[index] else null)
                result.append(": ")
                index++
                result.append(if (index >= 0 && index < strings.size) strings[index] else null)
                result.append("\n")
            }
            return result.toString()
        }
        // Every other kind uses the default Object string.
        return super.toString()
    }
    /**
     * Adds the elements of an array, collection, iterable or iterator rather than the container
     * itself. Null adds nothing and any other type throws. Collection is tested before Iterable so
     * that collections take the bulk addAll path.
     */
    fun addSpread(field: Any?) {
        val list = payload as ArrayList<Any?>
        val value = field
        if (value != null) {
            when (value) {
                is Array<*> -> {
                    if (value.size > 0) {
                        // Capacity is raised once so the bulk add does not regrow the list step by
                        // step.
                        list.ensureCapacity(list.size + value.size)
                        Collections.addAll(list, *value)
                    }
                }
                is Collection<*> -> {
                    list.addAll(value)
                }
                is Iterable<*> -> {
                    value.forEach { list.add(it) }
                }
                is Iterator<*> -> {
                    val iter: Iterator<*> = value
                    while (iter.hasNext()) {
                        list.add(iter.next())
                    }
                }
                else -> throw UnsupportedOperationException("Don't know how to spread " + value.javaClass)

            }
        }

    }
    override fun accept( o: Any?,t: Any?) {
        // Both branches write the interface token, an int 1, and then the parcelable, in that
        // order. Kind 13 sends a one-way transaction, flag 1, with no reply parcel, so the task is
        // completed with null as soon as the call is sent, without waiting for the remote side.
        if (kind == 13) {
            val result = t as TaskCompletionSource<Any?>
            val proxy: BaseProxy = (o as AuthClient).getService() as AuthServiceProxy
            val field = payload as AuthRequest
            val parcel = Parcel.obtain()
            parcel.writeInterfaceToken(proxy.descriptor)
            val initFlag = ParcelHelper.initFlag
            parcel.writeInt(1)
            field.writeToParcel(parcel, 0)
            try {
                proxy.remote.transact(1, parcel, null, 1)
            } finally {
                // Recycling in finally returns the parcel to the pool even if transact throws.
                parcel.recycle()
            }
            result.setResult(null)
        } else {
            // This branch leaves completing the task to the remote side, through the callback
            // binder written ahead of the request.
            val composite = payload as CompositeResponse
            val client: com.google.android.gms.common.internal.a_2 = o as ServiceClient
            val resultTask = t as TaskCompletionSource<Any?>
            val callback = TaskResultBinder(resultTask, 0)
            val proxy = client.getService() as ServiceProxy
            val parcel = Parcel.obtain()
            parcel.writeInterfaceToken(proxy.descriptor)
            val initFlag = ServiceParcels.initFlag
            parcel.writeStrongBinder(callback)
            parcel.writeInt(1)
            composite.writeToParcel(parcel, 0)
            val reply = Parcel.obtain()
            try {
                proxy.remote.transact(1, parcel, reply, 0)
                // readException rethrows an exception reported in the reply by the remote side.
                reply.readException()
            } finally {
                parcel.recycle()
                reply.recycle()
            }
        }
    }
    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo(flags:Int,packageName:String):PackageInfo{
        // payload must be a Context; an unknown package throws NameNotFoundException.
        return (payload as Context).packageManager.getPackageInfo(packageName, flags)
    }
    // In-place butterfly transform on a copy of each entry's coefficients.
    fun applyTransform() {
        // Each entry's data must be an IntArray of at least 256 elements; the transform works on a
        // copy and never touches the original array.
        val holders = payload as Array<VlcPlayerHandler>
        for(i in holders.indices) {
            val holder = holders[i]
            val conversionInverse = holder.primary as IntArray
            val size = ArrayBounds.copyLength(0, conversionInverse.size)
            val coefficients = IntArray(size)
            System.arraycopy(conversionInverse, 0, coefficients, 0, kotlin.math.min(conversionInverse.size, size))
            // step halves from 128 down to 1, and each level splits indices 0 to 255 into blocks
            // of 2*step. There are 1+2+...+128 = 255 blocks in all, so order runs from 1 to 255
            // and index 0 of zetas is never read. At step 128 there is one block, and k from 0 to
            // 127 pairs with k+128.
            var order = 0
            var step = 128
            while (step > 0) {
                var start = 0
                while (start < 256) {
                    order++
                    val zeta = ZqRoot.zetas[order]
                    var k = start
                    while (k < start + step) {
                        val partner = k + step
                        // Widening to Long before multiplying keeps the product from overflowing
                        // Int ahead of reduce.
                        val product = ZqRoot.reduce(zeta.toLong() * coefficients[partner])
                        // The difference is written before k is updated, so both lines use the old
                        // value at k.
                        coefficients[partner] = coefficients[k] - product
                        coefficients[k] += product
                        k++
                    }
                    // k finishes at start+step, so the next block starts 2*step after the previous
                    // one.
                    start = k + step
                }
                step = step ushr 1
            }

            // The entry now holds the new array in place of its old data.
            holder.primary = coefficients
        }
    }
    companion object {
        // Wraps extractors whose underlying implementation is a WrappableExtractor.
        @JvmStatic
        fun wrapExtractors(
            field: Array<MediaExtractor>
        ): Array<MediaExtractor> {
            // Keeps the order and count of extractors, replacing only those whose underlying
            // extractor is a WrappableExtractor with a TrackCachingExtractor around the original.
            val list = ArrayList<MediaExtractor>(field.size)
            for (extractor in field) {
                var extractor = extractor
                if (extractor.getUnderlying() is WrappableExtractor) {
                    extractor = TrackCachingExtractor(extractor)
                }
                list.add(extractor)
            }
            return list.toTypedArray()
        }
    }

    @Throws(ClassNotFoundException::class)
    fun loadConsumerClass(): Class<*> {
        return (payload as ClassLoader).loadClass("java.util.function.Consumer")
    }
    fun removeChildAt(index: Int) {
        val recyclerView: ViewGroup = payload as RecyclerView
        // When there is no child at index, the animation step is skipped but removeViewAt is still
        // called.
        val child: View? = recyclerView.getChildAt(index)
        if (child != null) {
            RecyclerView.F(child)
            child.clearAnimation()
        }
        recyclerView.removeViewAt(index)
    }
    fun updateTimestamp() {
        val holder = payload as DashSource
        // Reading under TimeSync.lock keeps the initialized flag and the offset consistent with
        // each other; before initialization the offset is TIME_UNSET.
        val duration = synchronized(TimeSync.lock){
            if (TimeSync.initialized){
                TimeSync.offsetMs
            } else {
                androidx.media3.common.C.TIME_UNSET
            }
        }
        holder.timeOffsetMs = duration
        holder.refresh(true)
    }
    fun readCachedSettings(): JSONObject? {
        // Each message appears only when its level, Log.DEBUG or Log.VERBOSE, is enabled for the
        // tag.
        val debugLoggable = Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)
        val tag = "FirebaseCrashlytics"
        if (debugLoggable) {
            Log.d(tag, "Checking for cached settings...", null as Throwable?)
        }
        var fis: FileInputStream? = null
        // Returns null when the file is missing or when reading or parsing fails. The finally
        // block runs in either case, including when fis was never opened.
        return try {
            val settingsFile = payload as File
            if (settingsFile.exists()) {
                fis = FileInputStream(settingsFile)
                JSONObject(StreamUtils.streamToString(fis))
            } else {
                val verboseLoggable = Log.isLoggable(tag, Log.VERBOSE)
                if (verboseLoggable) {
                    Log.v(tag, "Settings file does not exist.", null as Throwable?)
                }
                null
            }
        } catch (e: Exception) {
            Log.e(tag, "Failed to fetch cached settings", e)
            null
        } finally {
            StreamUtils.closeOrLog(fis, "Error while closing settings cache file.")
        }
    }
    override fun setEnabled(force: Boolean): ExtractorFactory {
        (payload as DefaultExtractorFactory).setEnabled(force)
        return this
    }
    /**
     * payload must be a LocaleHelper. With a language given, the lookup uses a context that copies
     * the current configuration but sets that locale, so the string resolves in that language. The
     * identifier is always looked up in the app's own package, and an id of 0 means no such
     * string, giving null.
     */
    fun getLocalizedString(name: String, language: String?): String? {
        val helper = payload as LocaleHelper


        var context: Context = helper.context
        if (language != null) {
            val locale = LocaleHelper.localeFromString(language)
            val configuration = Configuration(helper.context.resources.configuration)
            configuration.setLocale(locale)
            context = helper.context.createConfigurationContext(configuration)
        }
        val packageName = helper.context.packageName
        val resources = context.resources
        val id = resources.getIdentifier(name, "string", packageName)
        return if (id != 0) {
            context.resources.getString(id)
        } else null
    }
}
