/*
 * Routes many callback interfaces through one class: the integer kind picks the behaviour, and
 * target supplies the object it acts on. Completed tasks become success or mapped-error replies on
 * signal objects. Token continuations either cache and broadcast App Check tokens or chain an
 * integrity token request. Method calls go to plugin executors or the UI thread, locked tasks run
 * SQLite transactions on a local event store, and send posts a gzip-compressed JSON log batch and
 * turns the outcome into a status-holding result. Apart from target and kind the adapter keeps no
 * state, so each instance must be built with the kind that matches its target's type, or the casts
 * in each method fail.
 */
package app.callback

import android.support.v4.media.session.s_2
import android.util.Log
import android.view.View

import androidx.media3.decoder.SimpleDecoderOutputBuffer

import analytics.EventTime
import analytics.PlaybackListener
import emoji.AppCheckProvider
import emoji.AppCheckToken
import emoji.TaskRunnable
import appcheck.TokenRefresher
import appcheck.TokenResult
import appcore.FirebaseAppHolder
import audio.AudioRoutingListener
import auth.AuthResultData
import auth.AuthSession
import auth.ResolverContinuation
import auth.ResolverEntry
import auth.TotpSecretInfo
import app.dispatch3.DispatchWrapper
import authcore.FactorAssertion
import authcore.PhoneAssertion
import authcore.PhoneCredential
import authcore.TotpAssertion
import backend.HttpBackend
import backend.PlayerLock
import captcha.TokenHandler
import captions.CaptionUtil
import channel.MessageHandler
import app.buffer.MethodCallHandler
import checks.Checks
import common.MediaUpdate
import data.PayloadBuffer
import data.TimedDataConsumer
import decoder.OutputBuffer
import decoder.OutputBufferOwner
import app.dispatch.DispatchRunnable
import encoding.EncodeException
import errors.ExceptionMapper
import events.ListenerEvent
import extractor.SeiTrackReader
import functions.CursorCallback
import integrity.IntegrityResponseHandler
import integrity.NonceResponse
import json.JsonEncoderConfig
import json.JsonValueWriter
import listeners.TokenListener
import logging.Logging
import mappers.ErrorReporter
import messaging.Reply
import metrics.ClientMetrics
import metrics.DropReason
import model.LogRequestBatch
import model.LogResponse
import smb.NetworkMediaPlugin
import persistence.ClientHealthStore
import persistence.EventCleaner
import persistence.LocalEventStore
import app.player.LiveMediaPlugin
import app.player.Mp2AudioDecoder
import app.player.VodPlayerManager
import registry.EmptyReply
import registry.HandlerRegistry
import registry.ValueReply
import requests.DisplayModeHelper
import results.DisplayCallback
import stats.DecoderStats
import streams.TokenStreamListener
import sync.LockedTask
import app.bridge2.PluginTask
import views.ViewMatcher
import com.google.android.gms.internal.firebase_auth_api.x1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * One adapter behind many callback interfaces; [kind] selects the behaviour and [target] holds the object it works on.
 */
class CallbackAdapter(val target: Any?, val kind: Int)
    : OnCompleteListener<Any?>, MethodCallHandler, TimedDataConsumer, ListenerEvent,
    SuccessContinuation<Any?, Any?>, OnFailureListener, MessageHandler, OutputBufferOwner, Continuation<Any?, Any?>,
    ViewMatcher, LockedTask {

    /**
     * The eventTime argument is not stored, so only target and kind affect behaviour.
     */
    constructor(eventTime: EventTime, target: Any?, kind: Int) : this(target, kind)

    /**
     * Only kind 7 is treated as a media update; every other kind casts target to decoder stats, so
     * an unexpected kind fails on the cast rather than being ignored.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            7 -> (listener as PlaybackListener).onMediaUpdate(target as MediaUpdate)
            else -> (listener as PlaybackListener).onDecoderStats(target as DecoderStats)
        }
    }

    /**
     * Both branches pass the same reader outputs, so the payload at timestamp presentationTimeUs reaches the same
     * set of track outputs either way; only kind 9 goes through consume, and every other kind goes
     * through consumeCaptionData.
     */
    override fun consume(presentationTimeUs: Long, seiBuffer: PayloadBuffer) {
        when (kind) {
            9 -> CaptionUtil.consume(presentationTimeUs, seiBuffer, (target as SeiTrackReader).outputs)
            else -> CaptionUtil.consumeCaptionData(presentationTimeUs, seiBuffer, (target as SeiTrackReader).outputs)
        }
    }

    /**
     * The cast requires the buffer handed back to be a SimpleDecoderOutputBuffer; any other
     * OutputBuffer type throws here.
     */
    override fun release(outputBuffer: OutputBuffer) {
        (target as Mp2AudioDecoder).releaseOutputBuffer(outputBuffer as SimpleDecoderOutputBuffer)
    }

    /**
     * Kinds 0 to 5 report to signal objects and run failures through ExceptionMapper.map, while
     * kind 14 and the default branch pass the raw exception to the reply.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                val signal = target as TaskSignalDone
                if (task.isSuccessful) {
                    signal.complete()
                } else {
                    signal.error(ExceptionMapper.map(task.exception))
                }
            }
            1 -> {
                val signal = target as TaskSignal
                if (task.isSuccessful) {
                    // The session is stored under a fresh random UUID string and only that id is
                    // sent back, so later calls must present the id to reach the session.
                    val session = task.result as AuthSession
                    val random = UUID.randomUUID().toString()
                    MultiFactorRegistry.sessions[random] = session
                    val message = SessionIdMessage()
                    if (random == null) {
                        throw IllegalStateException("Nonnull field \"id\" is null.")
                    }
                    message.apply {
                        id = random
                    }
                    signal.success(message)
                } else {
                    signal.error(ExceptionMapper.map(task.exception))
                }
            }
            2 -> {
                val signal = target as TaskSignalAwait
                if (task.isSuccessful) {
                    signal.complete()
                } else {
                    signal.error(ExceptionMapper.map(task.exception))
                }
            }
            3 -> {
                val signal = target as TaskSignalResult
                if (task.isSuccessful) {
                    signal.complete()
                } else {
                    signal.error(ExceptionMapper.map(task.exception))
                }
            }
            4 -> {
                val signal = target as TaskSignal
                if (task.isSuccessful) {
                    // Kind 4 is the kind that onMessage attaches to the resolver task, so a
                    // finished multi-factor sign-in reaches the caller through this conversion.
                    signal.success(ErrorReporter.convertAuthResult(task.result as AuthResultData))
                } else {
                    signal.error(ExceptionMapper.map(task.exception))
                }
            }
            5 -> {
                val signal = target as TaskSignalResult
                if (task.isSuccessful) {
                    // The secret is registered under its secret key before the reply is built, so
                    // a later lookup by key finds it, and a second secret with the same key
                    // replaces the first.
                    val secretInfo = task.result as TotpSecretInfo
                    TotpSecretRegistry.secrets[secretInfo.secretKey] = secretInfo
                    // Interval and code length are widened to Long for the message fields; the
                    // other values are copied as they are.
                    val intervalSeconds = secretInfo.intervalSeconds.toLong()
                    val codeLength = secretInfo.codeLength.toLong()
                    val secretKey = secretInfo.secretKey
                    val algorithm = secretInfo.algorithm
                    val deadline = secretInfo.deadline
                    val message = TotpSecretMessage()
                    message.apply {
                        this.intervalSeconds = intervalSeconds
                        this.codeLength = codeLength
                        this.deadline = deadline
                        this.algorithm = algorithm
                    }
                    if (secretKey == null) {
                        throw IllegalStateException("Nonnull field \"secretKey\" is null.")
                    }
                    message.secretKey = secretKey
                    signal.success(message)
                } else {
                    signal.error(ExceptionMapper.map(task.exception))
                }
            }
            14 -> {
                val reply = target as EmptyReply
                val handlers = HandlerRegistry.handlers
                if (task.isSuccessful) {
                    reply.complete()
                } else {
                    reply.error(task.exception)
                }
            }
            else -> {
                // The task result is passed through unchanged as the reply value.
                val reply = target as ValueReply
                val handlers = HandlerRegistry.handlers
                if (task.isSuccessful) {
                    reply.success(task.result)
                } else {
                    reply.error(task.exception)
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        val refresher = target as TokenRefresher
        // The pending refresh is cancelled first, so only one scheduled refresh future remains
        // after each failure.
        refresher.cancel()
        // Back off exponentially from 30 s up to 960 s before retrying.
        refresher.delaySeconds = if (refresher.delaySeconds == -1L) 30L else if (refresher.delaySeconds * 2 < 960L) refresher.delaySeconds * 2 else 960L
        // Worked sequence: -1 becomes 30, then 60, 120, 240, 480; at 480 the doubled 960 is not
        // below 960, so the cap of 960 applies and repeats from then on.
        refresher.refreshFuture = refresher.scheduler.schedule(TaskRunnable(refresher, 0), refresher.delaySeconds, TimeUnit.SECONDS)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(k: Any?): Task<Any?> {
        // Kind 11 handles a newly obtained App Check token; every other kind chains an integrity
        // token request off a nonce response.
        when (kind) {
            11 -> {
                val provider = target as AppCheckProvider
                val k2 = k as AppCheckToken
                provider.backgroundExecutor.execute(DispatchRunnable(11, provider, k2))
                // The token is cached before the refresh time is computed and before listeners are
                // told, so a listener that reads the provider already sees the new token.
                provider.cachedToken = k2
                val d = provider.refreshManager
                Objects.requireNonNull(d)
                val d2 = if (k2 is AppCheckToken) k2 else AppCheckToken.fromRawToken(k2.token)
                // Refresh after half the token lifetime plus five minutes; if that is past expiry, one minute before it.
                d.nextRefreshMillis = d2.receivedAt + (d2.expiresIn * 0.5).toLong() + 300000L
                if (d.nextRefreshMillis > d2.receivedAt + d2.expiresIn) d.nextRefreshMillis = d2.receivedAt + d2.expiresIn - 60000L
                if (d.shouldRefresh()) {
                    val f = d.refresher
                    Objects.requireNonNull(d.clock)
                    // The delay is relative to the current wall-clock time, so a target that has
                    // already passed gives a negative delay.
                    f.scheduleRefresh(d.nextRefreshMillis - System.currentTimeMillis())
                }
                for (j in provider.streamListeners) {
                    val sink = (j as TokenStreamListener).sink
                    // Each stream listener gets its own map holding the token under "token", so no
                    // two sinks share one mutable map.
                    val map = HashMap<String, Any?>()
                    map["token"] = k2.token
                    sink.success(map)
                }
                // Token listeners receive a TokenResult built once from the token, after all
                // stream sinks have been served.
                val result = TokenResult.from(k2)
                for (e in provider.tokenListeners) (e as TokenListener).onTokenChanged(result)
                // The same token is returned as an already completed task, so continuations
                // chained after this one receive it directly.
                return Tasks.forResult<Any?>(k2)
            }
            else -> {
                val makeVideoCall = target as IntegrityResponseHandler
                val requestIntegrityToken = k as NonceResponse
                return makeVideoCall.integrityManager.requestIntegrityToken(
                    IntegrityTokenRequest.builder()
                        .setCloudProjectNumber(java.lang.Long.parseLong(makeVideoCall.projectNumber))
                        .setNonce(requestIntegrityToken.nonce)
                        .build()
                ) as Task<Any?>
            }
        }
    }

    override fun onMethodCall(call: s_2, result: DisplayCallback) {
        when (kind) {
            // Kind 13 checks the method name against SUPPORTED_METHODS and runs matching calls on
            // the I/O executor; unsupported names are answered with notImplemented at once, with
            // no background work.
            13 -> {
                val plugin = target as NetworkMediaPlugin
                if (NetworkMediaPlugin.SUPPORTED_METHODS.contains(call.a_3 as String)) {
                    plugin.ioExecutor.execute(PluginTask(call, plugin, result, 6))
                } else {
                    result.notImplemented()
                }
            }
            18 -> {
                val liveMediaPlugin = target as LiveMediaPlugin
                val pluginTask = PluginTask(call, liveMediaPlugin, result, 9)
                // Kind 18 and the default branch both post their task to the activity's UI thread
                // instead of running it inline.
                liveMediaPlugin.activity.runOnUiThread(pluginTask)
            }
            else -> {
                val plugin = target as VodPlayerManager
                val pluginTask = PluginTask(plugin, call, result, 11)
                plugin.activity.runOnUiThread(pluginTask)
            }
        }
    }

    override fun onMessage(message: Any?, reply: Reply) {
        val controller = target as VideoPlayerController
        val results = ArrayList<Any?>()
        val args = message as ArrayList<*>
        // The message is a list: index 0 holds the resolver id, index 1 optional verification
        // bytes, and index 2 an assertion id; index 1 or 2 may be null.
        val resolverId = args[0] as String?
        val bytes = args[1] as NamedBytes?
        val assertionId = args[2] as String?
        val signal = TaskSignal(results, reply, 7)
        val registry = controller as MultiFactorRegistry
        Objects.requireNonNull(registry)
        val entry = MultiFactorRegistry.resolvers[resolverId] as ResolverEntry?
        if (entry == null) {
            // An unknown resolver id is reported as an error through the signal, and no auth
            // request is made.
            signal.error(ExceptionMapper.map(Exception("Resolver not found")))
        } else {
            // Phone credentials built from the bytes take precedence; only when the bytes are
            // absent is an assertion looked up by id, and a missing id yields null, which
            // Checks.notNull then rejects.
            val assertion: FactorAssertion? = if (bytes != null) {
                PhoneAssertion(PhoneCredential.create(bytes.verificationId, bytes.verificationCode))
            } else {
                MultiFactorRegistry.assertions[assertionId] as FactorAssertion?
            }
            val instance = FirebaseAuth.getInstance(FirebaseAppHolder.getInstance(entry.appName))
            val session = entry.session
            val currentUser = entry.currentUser
            val firebaseApp = instance.a
            val firebaseAuth = instance.e
            Checks.notNull(assertion)
            Checks.notNull(session)
            // Both branches build the request from the assertion and the session id and attach the
            // current user when there is one; the phone branch passes null where the TOTP branch
            // passes instance.k.
            val authTask = if (assertion is PhoneAssertion) {
                val sessionId = session.sessionId
                Checks.notEmpty(sessionId)
                val callback = DispatchWrapper(instance)
                com.google.android.gms.internal.firebase_auth_api.p0_2.a()
                val request: com.google.android.gms.internal.firebase_auth_api.k0_2 =
                    com.google.android.gms.internal.firebase_auth_api.o(assertion, sessionId, null)
                request.e(firebaseApp)
                request.e = callback
                if (currentUser != null) {
                    request.d = currentUser
                }
                firebaseAuth.s(request)
            } else {
                if (assertion !is TotpAssertion) {
                    // Any other assertion type throws synchronously here instead of being reported
                    // through the reply.
                    throw IllegalArgumentException("multiFactorAssertion must be either PhoneMultiFactorAssertion or TotpMultiFactorAssertion.")
                }
                val sessionId = session.sessionId
                Checks.notEmpty(sessionId)
                val tenantId = instance.k
                val callback = DispatchWrapper(instance)
                val request: com.google.android.gms.internal.firebase_auth_api.k0_2 =
                    com.google.android.gms.internal.firebase_auth_api.o(assertion, sessionId, tenantId)
                request.e(firebaseApp)
                request.e = callback
                if (currentUser != null) {
                    request.d = currentUser
                }
                firebaseAuth.s(request)
            }
            // The resolver continuation runs on the auth task's result, and a new adapter of kind
            // 4 turns the final outcome into the reply on signal.
            authTask.continueWithTask(ResolverContinuation(entry, 2)).addOnCompleteListener(CallbackAdapter(signal, 4))
        }
    }

    override fun execute(): Any? {
        val target = target
        // Each branch commits its work only when setTransactionSuccessful runs before
        // endTransaction in the finally block; an exception skips that call, so the transaction
        // ends without committing.
        return when (kind) {
            27 -> {
                val store = target as ClientHealthStore
                val eventStore = store as LocalEventStore
                val defaultValue = ClientMetrics.DEFAULT_VALUE
                val audioRoutingListener = AudioRoutingListener(9, false)
                audioRoutingListener.timeWindow = null
                audioRoutingListener.entries = ArrayList()
                audioRoutingListener.summary = null
                audioRoutingListener.namespace = ""
                val droppedCounts = HashMap<Any?, Any?>()
                val writableDatabase = eventStore.getDatabase()
                writableDatabase.beginTransaction()
                try {
                    // Rows of dropped counts per log source and reason are read through a
                    // CursorCallback of kind 16, which receives the map droppedCounts and the listener
                    // prepared above, and its result is cast to ClientMetrics.
                    val metrics = LocalEventStore.withCursor(writableDatabase.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", arrayOf<String>())
                        , CursorCallback(eventStore, droppedCounts, audioRoutingListener, 16)
                    ) as ClientMetrics
                    writableDatabase.setTransactionSuccessful()
                    metrics
                } finally {
                    writableDatabase.endTransaction()
                }
            }
            28 -> {
                val eventStore = (target as EventCleaner) as LocalEventStore
                // Worked example: if the clock reads 10,000,000 ms and maxAgeMillis is 7,200,000,
                // the cutoff is 2,800,000, and every event stamped earlier is counted and then
                // deleted.
                val cutoffMillis = eventStore.clock.getTime() - eventStore.config.maxAgeMillis
                val database = eventStore.getDatabase()
                database.beginTransaction()
                return try {
                    val argArray = arrayOf(cutoffMillis.toString())
                    val rawQuery = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", argArray)
                    try {
                        while (rawQuery.moveToNext()) {
                            // The per-transport counts are recorded as MESSAGE_TOO_OLD drops
                            // inside the same transaction as the delete, so the drop counts and
                            // the deletion commit or roll back together.
                            eventStore.recordDropped(rawQuery.getInt(0), rawQuery.getString(1), DropReason.MESSAGE_TOO_OLD)
                        }
                    } finally {
                        // The cursor is closed before the delete runs, whether reading it
                        // succeeded or threw.
                        rawQuery.close()
                    }
                    val delete = database.delete("events", "timestamp_ms < ?", argArray)
                    database.setTransactionSuccessful()
                    // The result is the number of rows the delete removed.
                    delete
                } finally {
                    database.endTransaction()
                }
            }
            else -> {
                val holder = target as x1_2
                val healthStore = holder.y as ClientHealthStore
                val eventStore = healthStore as LocalEventStore
                val writableDatabase = eventStore.getDatabase()
                writableDatabase.beginTransaction()
                try {
                    // Clearing the dropped-event table and stamping last_metrics_upload_ms with
                    // the clock's current time share one transaction, so neither change commits
                    // without the other.
                    writableDatabase.compileStatement("DELETE FROM log_event_dropped").execute()
                    writableDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute()
                    writableDatabase.setTransactionSuccessful()
                    null
                } finally {
                    writableDatabase.endTransaction()
                }
            }
        }
    }

    @Throws(IOException::class)
    fun send(request: DisplayModeHelper): PlayerLock {
        val backend = target as HttpBackend
        val url = request.url as URL
        val requestTag = Logging.tag("CctTransportBackend")
        if (Log.isLoggable(requestTag, Log.INFO)) {
            Log.i(requestTag, String.format("Making request to: %s", url))
        }
        val httpURLConnection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 s, which is 30,000 ms, while the read timeout comes
        // from the backend.
        val timeoutMillis = TimeUnit.SECONDS.toMillis(30L).toInt()
        httpURLConnection.setConnectTimeout(timeoutMillis)
        httpURLConnection.setReadTimeout(backend.readTimeout)
        httpURLConnection.setDoOutput(true)
        // Redirects are not followed automatically, so a 301, 302 or 307 reaches the caller
        // together with its Location URL.
        httpURLConnection.setInstanceFollowRedirects(false)
        httpURLConnection.setRequestMethod("POST")
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
        httpURLConnection.setRequestProperty("Content-Type", "application/json")
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = request.apiKey as String?
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            val outputStream = httpURLConnection.getOutputStream()
            try {
                val gZIPOutputStream = GZIPOutputStream(outputStream)
                try {
                    val body = request.body as LogRequestBatch
                    val config = backend.encoder.config as JsonEncoderConfig
                    // The JSON is written through a buffered writer into the gzip stream, matching
                    // the Content-Encoding header set above.
                    val writer = JsonValueWriter(BufferedWriter(OutputStreamWriter(gZIPOutputStream)),
                        config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNulls)
                    writer.write(body)
                    writer.finish()
                    // The buffered writer is flushed before the gzip stream closes, so all
                    // buffered characters are compressed before the gzip trailer is written.
                    writer.jsonWriter.flush()
                } catch (th: Throwable) {
                    // On failure the inner stream is closed, any close error is attached as
                    // suppressed, and the original error is rethrown, so the first failure is the
                    // one reported.
                    try {
                        gZIPOutputStream.close()
                    } catch (th2: Throwable) {
                        th.addSuppressed(th2)
                    }
                    throw th
                }
                gZIPOutputStream.close()
            } catch (th: Throwable) {
                try {
                    outputStream?.close()
                } catch (th2: Throwable) {
                    th.addSuppressed(th2)
                }
                throw th
            }
            outputStream?.close()
        } catch (e: ConnectException) {
            Logging.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return PlayerLock(500, null, 0)
        } catch (e: UnknownHostException) {
            Logging.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return PlayerLock(500, null, 0)
        } catch (e: EncodeException) {
            Logging.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return PlayerLock(400, null, 0)
        } catch (e: IOException) {
            Logging.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return PlayerLock(400, null, 0)
        }
        // Reading the response code happens outside the try above, so an IOException here
        // propagates to the caller as the declared throw.
        val responseCode = httpURLConnection.responseCode
        val statusTag = Logging.tag("CctTransportBackend")
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        Logging.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"))
        Logging.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"))
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            // The Location header becomes the redirect URL; if the header is missing, constructing
            // a URL from null throws MalformedURLException.
            return PlayerLock(responseCode, URL(httpURLConnection.getHeaderField("Location")), 0)
        }
        if (responseCode != 200) {
            // Any other status besides 200 is returned with no redirect and a wait of 0.
            return PlayerLock(responseCode, null, 0)
        }
        val inputStream = httpURLConnection.getInputStream()
        val response = try {
            // The response is decompressed only when it declares gzip encoding; otherwise the raw
            // stream is parsed.
            val responseStream = if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
            val parsed = try {
                // The wait time parsed from the response body becomes the third field of the
                // result, alongside the 200 status.
                val waitMillis = LogResponse.parse(BufferedReader(InputStreamReader(responseStream))).waitMillis
                PlayerLock(responseCode, null, waitMillis)
            } catch (th: Throwable) {
                try {
                    responseStream?.close()
                } catch (th2: Throwable) {
                    th.addSuppressed(th2)
                }
                throw th
            }
            responseStream?.close()
            parsed
        } catch (th3: Throwable) {
            try {
                inputStream?.close()
            } catch (th4: Throwable) {
                th3.addSuppressed(th4)
            }
            throw th3
        }
        inputStream?.close()
        return response
    }

    override fun matches(view: View): Boolean {
        // The view matches if it is an instance of any class in the array; an empty array always
        // gives false.
        for (viewClass in (target as Array<Class<*>>)) {
            if (viewClass.isInstance(view)) {
                return true
            }
        }
        return false
    }

    override fun then(task: Task<Any?>): Any? {
        val handler = target as TokenHandler
        // On success the Recaptcha client runs a task with the handler's action. On failure the
        // warning is logged and a task failed with the same exception is returned, so later
        // continuations see the original error.
        return if (task.isSuccessful) {
            (task.result as RecaptchaTasksClient)
                .executeTask(handler.action)
        } else {
            Log.w("rCEAppCheckProvider", "Recaptcha task failed", task.exception)
            val exception = task.exception
            Tasks.forException<Any>(exception!!)
        }
    }
}
