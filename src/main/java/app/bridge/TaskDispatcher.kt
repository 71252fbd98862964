/*
 * Adapts one object to many callback interfaces, so a single instance can be handed to media,
 * query, network, dependency-injection and task APIs. Each method casts target to the type that
 * method needs. Methods that serve several roles choose a branch by kind, and the else branch
 * covers every kind not listed. Nothing checks that target matches kind, so a wrong pair fails
 * with a ClassCastException only when the callback fires. Instances hold no mutable state of their
 * own; any state touched lives in target or in the value passed in.
 */
package app.bridge

import android.content.Context
import android.util.Log
import androidx.media3.common.C

import androidx.credentials.playservices.HiddenActivity

import app.bridge2.BackfillTask
import app.bridge2.LocalDocumentsResult
import app.bridge2.OverlayCache
import app.bridge2.ResultStore

import emoji.AppCheckToken

import base.Statics

import callbacks.CallbackDispatcher

import channel.Reply

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import components.ComponentContainer
import components.ComponentFactory
import components.Qualified

import core.Query

import cues.CueGroup

import decoder.BufferOwner
import decoder.OutputBuffer

import functions.CallContext
import functions.FunctionsErrorCode
import functions.FunctionsException
import functions.StreamPublisher

import heartbeat.DefaultHeartBeatController
import heartbeat.HeartBeatConsumer

import input.KeyEventResponder

import keyevent.KeyEventReply

import media.player.FilterEvent
import media.player.MediaMetadata
import media.player.PlayerListener
import media.player.SegmentArray
import media.player.ViewEvent

import mediautil.AppConstants
import mediautil.Consumer
import mediautil.ListenerEvent

import io.flutter.plugins.firebase.appcheck.FlutterFirebaseAppRegistrar

import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

import collect.ListBuilder
import collect.Lists
import collect.SegmentList

import messages.PluginError

import model.DocumentKey
import model.IndexOffset
import model.MutableDocument

import mutation.Overlay
import mutation.PatchMutation

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall

import org.json.JSONException
import org.json.JSONObject

import app.support.shim.QueryRunner
import app.support.shim.ErrorCode
import app.support.shim.FirestoreException

import platform.CoreApp

import playback.PlayerHolder

import proto.CommitResponse

import remote.Datastore

import seek.SharedTimeRange
import seek.TimestampConverter

import shared.Codec

import subtitle.SubtitleBuffer
import subtitle.SubtitleDecoder

import text.CueCollector
import text.CueEvent
import text.TextOutputBuffer
import text.TimedCues

import useragent.UserAgentSource

import util.Supplier
import util.ValueFunction

import mapping.DocumentMapper

/** Shared callback whose behaviour is selected by [kind]. */
class TaskDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : TrackInfoFactory, Supplier,
    ValueFunction, Continuation<Any?, Any?>, Consumer, BufferOwner, Reply, OnSuccessListener<Any?>,
    EventListener.Factory, OnCompleteListener<Any?>, TimestampConverter, ComponentFactory, ListenerEvent {

    /**
     * Converts a time in microseconds to a sample index, then clamps it to the valid index range.
     * For example, 500000 µs at a sample rate of 44100 gives 22050; if totalSamples is 10000 the
     * result becomes 9999, and a negative position becomes 0. Multiplying before dividing keeps
     * sub-second positions from truncating to zero in integer arithmetic.
     */
    override fun clampPosition(position: Long): Long {
        val shared = target as SharedTimeRange
        return AppConstants.constrainValue(position * shared.sampleRate / 1000000L, 0L, shared.totalSamples - 1L)
    }

    override fun accept(value: Any?) {
        when (kind) {
            // Kind 5 turns a timed cue batch into an event whose cues carry the batch's duration;
            // every other kind just appends the batch to a list builder.
            5 -> {
                val collector = target as CueCollector
                val cues = value as TimedCues
                val event = CueEvent(cues.startTimeUs, Codec.withDuration(cues.cues, cues.durationUs))
                // The event is queued before the check below, so pending keeps every event even
                // when it is not emitted now.
                collector.pending.add(event)
                val outputStart = collector.outputStartTimeUs
                // C.TIME_UNSET marks an unset start time
                if (outputStart == C.TIME_UNSET || cues.endTimeUs >= outputStart) {
                    // The event is emitted at once only when no output start is set yet or the cue
                    // ends at or after that start; an event ending earlier stays only in pending.
                    collector.output(event)
                }
            }

            else -> (target as ListBuilder).add(value as TimedCues)
        }
    }

    /**
     * Returns a Boolean telling whether the document matches. Kind 2 asks the query directly.
     * Other kinds run the query runner over a one-element list and treat any non-empty result as a
     * match.
     */
    override fun apply(value: Any?): Any? {
        val matches: Boolean
        when (kind) {
            2 -> matches = (target as Query).matches(value as MutableDocument)

            else -> {
                val runner = target as QueryRunner
                val doc = value as MutableDocument
                matches = !runner.run(Statics.singletonList(doc)).isEmpty()
            }
        }
        return matches
    }

    override fun releaseOutputBuffer(buffer: OutputBuffer) {
        val decoder = target as SubtitleDecoder
        val subtitle: TextOutputBuffer = buffer as SubtitleBuffer
        // Clearing the buffer before it goes back to the decoder's pool keeps its next user from
        // seeing the previous cues.
        subtitle.clear()
        decoder.availableBuffers.add(subtitle)
    }

    /**
     * Builds one track info per format in info, pairing format i with jobs[i]. jobs must therefore
     * hold at least info.length entries, and an empty info gives an empty list.
     */
    override fun createSizedSegments(tab: Int, info: SegmentArray, jobs: IntArray): SegmentList {
        val parameters = target as SelectorParameters
        val builder = Lists.builder()
        for (i in 0 until info.length) {
            builder.add(BasicTrackInfo(tab, info, i, parameters, jobs[i]))
        }
        return builder.build()
    }

    override fun create(container: ComponentContainer): Any? {
        return when (kind) {
            // Kind 20 builds a heartbeat controller from the container and uses target as the
            // qualifier of the executor it runs on. Other kinds hand construction to the registrar
            // held in target.
            20 -> {
                val executorKey = target as Qualified<*>
                DefaultHeartBeatController(
                    container.get(Context::class.java) as Context,
                    (container.get(CoreApp::class.java) as CoreApp).persistenceKey(),
                    container.setOfProvider(Qualified.unqualified(HeartBeatConsumer::class.java)),
                    container.getProvider(UserAgentSource::class.java),
                    container.getQualified(executorKey) as Executor
                )
            }

            else -> FlutterFirebaseAppRegistrar.a(target as FlutterFirebaseAppRegistrar, container)
        }
    }

    /**
     * Every call gets the same listener instance, so events from all calls made with this factory
     * arrive at one object.
     */
    override fun create(call: Call): EventListener {
        return target as EventListener
    }

    /**
     * Runs one backfill pass and returns how many documents were indexed. It walks collection
     * groups in the order the index manager hands them out and indexes at most maxDocuments
     * documents in total.
     */
    override fun get(): Any? {
        val task = target as BackfillTask
        val backfiller = task.backfiller
        val indexManager = backfiller.indexManagerRef.indexManager
        val processed = HashSet<String>()
        // remaining is the document budget left for this pass; its difference from initial is the
        // return value.
        var remaining = task.maxDocuments
        val initial = remaining
        while (remaining > 0) {
            val collectionGroup = indexManager.nextCollectionGroupToUpdate()
            // A group already seen in this pass ends the loop, so a manager that keeps returning
            // the same group cannot make the pass spin.
            if (collectionGroup == null || processed.contains(collectionGroup)) {
                break
            }
            Statics.log(1, "IndexBackfiller", "Processing collection: %s", collectionGroup)
            val manager = backfiller.indexManagerRef.indexManager
            val localDocuments = task.localStoreRef.localStore.localDocuments
            val existingOffset = manager.minOffset(collectionGroup)
            val documents = (localDocuments.remoteDocumentCache as ResultStore)
                .getAllForCollection(collectionGroup, existingOffset, remaining)
            // Overlays fill whatever budget the remote documents left; when those already use it
            // all, no overlays are read. Example: remaining 50 and 30 documents leaves room for 20
            // overlays.
            val overlays: Map<DocumentKey, Overlay> = if (remaining - documents.size > 0) {
                (localDocuments.documentOverlayCache as OverlayCache)
                    .getOverlays(existingOffset.largestBatchId, remaining - documents.size, collectionGroup)
            } else {
                HashMap()
            }
            var largestBatchId = -1
            for (overlay in overlays.values) {
                // An overlay whose key was not read from the remote cache still needs a base
                // document. A patch is applied to the cached document, and any other mutation
                // starts from an invalid placeholder.
                if (!documents.containsKey(overlay.mutation.key)) {
                    val mutation = overlay.mutation
                    val key = mutation.key
                    documents[key] = if (mutation is PatchMutation) {
                        (localDocuments.remoteDocumentCache as ResultStore).getDocument(key)
                    } else {
                        MutableDocument.newInvalidDocument(key)
                    }
                }
                // Tracks the highest batch id among the overlays; it stays -1 when there are none.
                largestBatchId = Math.max(largestBatchId, overlay.largestBatchId)
            }
            localDocuments.populateOverlays(overlays, documents.keys)
            val result = LocalDocumentsResult.fromOverlayedDocuments(
                largestBatchId,
                localDocuments.computeViews(documents, overlays, Collections.EMPTY_SET)
            )
            val resultDocuments = result.documents
            // Index entries are written before the offset is saved below, so the offset only moves
            // once entries for these documents exist.
            manager.updateIndexEntries(resultDocuments)
            val iterator = resultDocuments.iterator()
            // Starts from the stored offset and keeps the largest document offset seen, so a group
            // that yields no documents keeps its old read time and key.
            var newestOffset = existingOffset
            while (iterator.hasNext()) {
                val candidate = IndexOffset.fromDocument((iterator.next() as Map.Entry<*, *>).value as MutableDocument)
                if (candidate.compareTo(newestOffset) > 0) {
                    newestOffset = candidate
                }
            }
            // The batch id is the larger of the overlays' highest id and the stored one, so a pass
            // with no overlays (id -1) does not move it backwards.
            val updatedOffset = IndexOffset(
                newestOffset.readTime,
                newestOffset.documentKey,
                Math.max(result.batchId, existingOffset.largestBatchId)
            )
            Statics.log(1, "IndexBackfiller", "Updating offset: %s", updatedOffset)
            manager.updateCollectionGroup(collectionGroup, updatedOffset)
            // Both reads were given caps that add up to remaining, so the documents counted here
            // fit the budget. Example: a budget of 50 with 30 documents in the first group leaves
            // 20 for the next.
            remaining -= resultDocuments.size()
            processed.add(collectionGroup)
        }
        return initial - remaining
    }

    /**
     * Delivers one player event to the listener it is given; kind picks the event type, and
     * the else branch delivers view events.
     */
    override fun invoke(listener: Any?) {
        when (kind) {
            24 -> {
                val metadata = target as MediaMetadata
                (listener as PlayerListener).onMediaMetadataChanged(metadata)
            }

            25 -> {
                val event = target as FilterEvent
                (listener as PlayerListener).onTrackSelectionParametersChanged(event)
            }

            26 -> {
                val cueGroup = target as CueGroup
                (listener as PlayerListener).onCues(cueGroup)
            }

            27 -> {
                // Kind 27 reads the metadata from the held player at delivery time rather than
                // using a value captured when this object was made.
                val holder = target as PlayerHolder
                (listener as PlayerListener).onMediaMetadataChanged(holder.player.mediaMetadata)
            }

            else -> {
                val event = target as ViewEvent
                (listener as PlayerListener).a(event)
            }
        }
    }

    /**
     * Handles three kinds of task completion. Kind 18 starts a streaming request once the call
     * context is known. Kind 21 and the else branch report a token result to a callback.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            18 -> {
                val publisher = target as StreamPublisher
                // A failed context lookup reaches the publisher as an internal error wrapping the
                // original exception, and no request is sent.
                if (!task.isSuccessful) {
                    val code = FunctionsErrorCode.INTERNAL
                    val exception = task.exception
                    publisher.notifyError(FunctionsException("Error retrieving context", code, exception))
                } else {
                    val context = task.result as CallContext?
                    val client = publisher.options.configureClient(publisher.client)
                    val type = "application/json".toMediaType()
                    val encoded = Codec.encode(publisher.data)
                    // The request body is a JSON object with a single data field holding the
                    // encoded payload.
                    val json = JSONObject(mapOf("data" to encoded)).toString()
                    val body = json.toRequestBody(type)
                    val requestBuilder = Request.Builder()
                    requestBuilder.url(publisher.url)
                    requestBuilder.method("POST", body)
                    // Accepting text/event-stream asks the server to stream its reply as
                    // server-sent events.
                    requestBuilder.header("Accept", "text/event-stream")
                    requestBuilder.header("Content-Type", "application/json")
                    // Each credential header is added only when its token is present; a null
                    // context sends the request with none of them.
                    if (context != null) {
                        val authToken = context.authToken
                        if (authToken != null) {
                            requestBuilder.header("Authorization", "Bearer $authToken")
                        }
                        val instanceIdToken = context.instanceIdToken
                        if (instanceIdToken != null) {
                            requestBuilder.header("Firebase-Instance-ID-Token", instanceIdToken)
                        }
                        val appCheckToken = context.appCheckToken
                        if (appCheckToken != null) {
                            requestBuilder.header("X-Firebase-AppCheck", appCheckToken)
                        }
                    }
                    val request = requestBuilder.build()
                    val call = RealCall(client, request, false)
                    // The call is stored on the publisher before it is enqueued, so the publisher
                    // already holds it when any response callback runs.
                    publisher.call = call
                    // Responses go to a callback object of kind 13 that wraps the same publisher.
                    call.enqueue(CallbackDispatcher(publisher, 13))
                }
            }

            21 -> {
                val callback = target as (Result<String?>) -> Unit
                if (task.isSuccessful) {
                    // Kind 21 turns a missing token result into an empty string, while the else
                    // branch below passes null through. Both report failures as a plugin error
                    // carrying the exception message, which may itself be null.
                    val tokenResult = task.result as AppCheckToken?
                    val token = tokenResult?.token ?: ""
                    callback.invoke(Result.success(token))
                } else {
                    val exception = task.exception
                    val message = exception?.message
                    callback.invoke(Result.failure(PluginError("firebase_app_check", message)))
                }
            }

            else -> {
                val callback = target as (Result<String?>) -> Unit
                if (task.isSuccessful) {
                    val tokenResult = task.result as AppCheckToken?
                    callback.invoke(Result.success(tokenResult?.token))
                } else {
                    val exception = task.exception
                    val message = exception?.message
                    callback.invoke(Result.failure(PluginError("firebase_app_check", message)))
                }
            }
        }
    }

    /**
     * Every kind runs the same two statements, ending by forwarding the success value unchanged to
     * the function held in target.
     */
    override fun onSuccess(value: Any?) {
        val callback = target as (Any?) -> Unit
        when (kind) {
            11 -> {
                HiddenActivity.c
                callback.invoke(value)
            }

            12 -> {
                HiddenActivity.c
                callback.invoke(value)
            }

            13 -> {
                HiddenActivity.c
                callback.invoke(value)
            }

            else -> {
                HiddenActivity.c
                callback.invoke(value)
            }
        }
    }

    /**
     * A null reply, or one whose handled entry cannot be read, counts as not handled. Exactly one
     * result is always reported to the responder.
     */
    override fun onKeyHandled(message: Any?) {
        val reply = target as KeyEventReply
        var handled = false
        if (message != null) {
            try {
                handled = (message as JSONObject).getBoolean("handled")
            } catch (e: JSONException) {
                Log.e(
                    "KeyEventChannel",
                    "Unable to unpack JSON message: $e"
                )
            }
        }
        (reply.responder as KeyEventResponder).onKeyEventHandled(handled)
    }

    /**
     * Continuation whose behaviour depends on kind. Kinds 4, 7 and 8 ignore the incoming task and
     * use it only as a trigger.
     */
    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            4 -> {
                (target as CountDownLatch).countDown()
                return null
            }

            // Kind 7 returns the task produced by the callable as its result.
            7 -> return (target as Callable<*>).call() as Task<*>

            8 -> {
                (target as Runnable).run()
                // Kind 8 runs the action and returns an already completed task with a null result.
                return Tasks.forResult<Any?>(null)
            }

            else -> {
                val datastore = target as Datastore
                // A failed commit is rethrown unchanged. If the failure is an unauthenticated
                // error, the credentials provider's token is invalidated first.
                if (!task.isSuccessful) {
                    val exception = task.exception
                    if (exception is FirestoreException && exception.code == ErrorCode.UNAUTHENTICATED) {
                        datastore.credentialsProvider.invalidateToken()
                    }
                    throw task.exception!!
                }
                val response = task.result as CommitResponse
                // All write results take the commit time as their version and are decoded in the
                // response's order, so the list keeps that order.
                val commitVersion = DocumentMapper.decodeVersion(response.commitTime)
                val count = response.writeResultsCount
                val results = ArrayList<Any?>(count)
                for (i in 0 until count) {
                    results.add(DocumentMapper.decodeMutationResult(response.getWriteResults(i), commitVersion))
                }
                return results
            }
        }
    }

}
