/*
 * Keeps four captured values in source, flag, extra and helper and casts them as each method
 * needs; only then does it consult kind. The methods share nothing but these fields. One listener
 * settles a task from its first snapshot. A track builder compares formats with a viewport.
 * Factories and continuations assemble clients or start calls. A local write records a mutation
 * batch together with its overlays.
 */
package app.bridge

import android.graphics.Point

import app.bridge2.LocalDocumentsResult
import app.bridge2.LocalStore
import app.bridge2.OverlayedDocument

import appcheck.AppCheckClient

import checks.Checks

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

import components.ComponentContainer
import components.ComponentFactory
import components.Qualified

import core.QueryClient

import functions.CallContext
import functions.CallOptions
import functions.FunctionsClient

import heartbeat.HeartBeatController

import media.player.SegmentArray

import proto.Value

import mediautil.AppConstants

import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

import collect.Lists
import collect.SegmentList

import model.DocumentKey
import model.MutableDocument
import model.ObjectValue
import model.SnapshotVersion

import mutation.FieldMask
import mutation.Mutation
import mutation.Overlay
import mutation.PatchMutation
import mutation.Precondition

import platform.CoreApp
import platform.Timestamp

import app.dispatch2.DispatchRunnable

import snapshots.ViewSnapshot

import util.AsyncQueue
import util.Supplier
import util.ValueListener

/** Shared callback holding four values; its behaviour is selected by [kind]. */
class ResultHandler(
    @JvmField val source: Any?,
    @JvmField val flag: Any?,
    @JvmField val extra: Any?,
    @JvmField val helper: Any?,
    @JvmField val kind: Int
) : TrackInfoFactory, Supplier, Continuation<Any?, Any?>, ComponentFactory, ValueListener {

    /**
     * The atomic flag lets the first snapshot, and only that one, complete the task. Later
     * snapshots go onto the async queue, wrapped with the query client.
     */
    override fun onFirstResult(result: Any?) {
        val client = source as QueryClient
        val fulfilled = flag as AtomicBoolean
        val firstTask = extra as TaskCompletionSource<Any?>
        val queue = helper as AsyncQueue
        val snapshot = result as ViewSnapshot
        if (fulfilled.compareAndSet(false, true)) {
            // Fails fast if the task was already completed elsewhere before the first snapshot
            // arrived.
            Checks.hardAssert("Already fulfilled first user task", !firstTask.task.isComplete)
            firstTask.setResult(snapshot)
            return
        }
        queue.enqueue(DispatchRunnable(17, client, snapshot))
    }

    /**
     * Builds one video track info per format. It flags formats whose pixel count is at most that
     * of the smallest format that fills the viewport.
     */
    override fun createSizedSegments(tab: Int, info: SegmentArray, jobs: IntArray): SegmentList {
        val parameters = source as SelectorParameters
        val data = flag as String?
        val hit = extra as IntArray
        val viewport = helper as Point?
        val length = hit[tab]
        // A supplied point overrides the viewport values held in parameters.
        val viewportWidth = viewport?.x ?: parameters.viewportWidth
        val viewportHeight = viewport?.y ?: parameters.Cells
        val bestInner = parameters.bestInner
        var bestSize = Integer.MAX_VALUE
        // Unless the viewport is finite in both values, bestSize stays at Integer.MAX_VALUE and
        // every format is flagged.
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            for (i in 0 until info.length) {
                val format = info.formats[i]
                val formatWidth = format.bounds
                val formatHeight = format.buildId
                if (formatWidth > 0 && formatHeight > 0) {
                    val boxHeight: Int
                    val boxWidth: Int
                    // With bestInner set, the two viewport values swap when the format's
                    // bounds-versus-buildId comparison points the other way from the viewport's.
                    if (bestInner && (formatWidth > formatHeight) != (viewportWidth > viewportHeight)) {
                        boxHeight = viewportWidth
                        boxWidth = viewportHeight
                    } else {
                        boxWidth = viewportWidth
                        boxHeight = viewportHeight
                    }
                    // Fits the format's proportions into the viewport box, using ceiling division.
                    // Example with no swap on a 1920 by 1080 viewport: a 1920 by 1080 format gives
                    // scaledWidth = scaledHeight = 2073600 and the point (1920, 1080). A 1280 by 720 format gives
                    // the same point and fails the check below.
                    val scaledWidth = formatWidth * boxHeight
                    val scaledHeight = formatHeight * boxWidth
                    val fittedSize = if (scaledWidth >= scaledHeight) {
                        Point(boxWidth, AppConstants.ceilDivide(scaledHeight, formatWidth))
                    } else {
                        Point(AppConstants.ceilDivide(scaledWidth, formatHeight), boxHeight)
                    }
                    val pixelCount = format.bounds * format.buildId
                    // A format counts only if both its values reach 98% of the fitted point,
                    // truncated; for (1920, 1080) that means at least 1881 and 1058.
                    val fills = format.bounds >= (fittedSize.x * 0.98f).toInt() && format.buildId >= (fittedSize.y * 0.98f).toInt()
                    if (fills && pixelCount < bestSize) {
                        bestSize = pixelCount
                    }
                }
            }
        }
        val filtered = Lists.builder()
        for (i in 0 until info.length) {
            val format = info.formats[i]
            val pixelCount = if (format.bounds == -1 || format.buildId == -1) -1 else format.bounds * format.buildId
            // A format with an unknown value (-1) is flagged only when no bestSize was found.
            // Example: with bestSize 2073600, a 1280 by 720 format (921600) is flagged and a 3840
            // by 2160 one is not.
            val withinBest = if (bestSize == Integer.MAX_VALUE) true else pixelCount != -1 && pixelCount <= bestSize
            filtered.add(VideoTrackInfo(tab, info, i, parameters, jobs[i], data, length, withinBest))
        }
        return filtered.build()
    }

    /**
     * Resolves the four qualified dependencies in a fixed pairing. Source, flag and extra supply
     * the three executors in the order the client takes them, and helper supplies the scheduled
     * service.
     */
    override fun create(container: ComponentContainer): Any? {
        val executorQualifier = source as Qualified<*>
        val executorQualifier1 = flag as Qualified<*>
        val executorQualifier2 = extra as Qualified<*>
        val serviceQualifier = helper as Qualified<*>
        val app = container.get(CoreApp::class.java) as CoreApp
        // The heartbeat controller is fetched as a provider, not as an instance.
        val heartBeat = container.getProvider(HeartBeatController::class.java)
        val executor = container.getQualified(executorQualifier) as Executor
        val executor1 = container.getQualified(executorQualifier1) as Executor
        val executor2 = container.getQualified(executorQualifier2) as Executor
        val service = container.getQualified(serviceQualifier) as ScheduledExecutorService
        return AppCheckClient(app, executor, executor1, executor2, service, heartBeat)
    }

    /**
     * Records a local write. It reads the current documents, derives base values for field
     * transforms, stores the mutation batch and saves the overlays it produces. It returns the
     * batch id together with the documents as now seen locally.
     */
    override fun get(): Any? {
        val client = source as LocalStore
        val keys = flag as HashSet<*>
        val claims = extra as List<*>
        val writeTime = helper as Timestamp
        val remoteDocuments = client.remoteDocuments.getAll(keys)
        val invalidKeys = HashSet<DocumentKey>()
        for (entry in remoteDocuments.entries) {
            // Keys without a valid remote document are remembered, because their overlays are
            // later computed without a field mask.
            if (!(entry.value as MutableDocument).isValidDocument()) {
                invalidKeys.add(entry.key as DocumentKey)
            }
        }
        val localDocuments = client.localDocuments
        val overlays = HashMap<DocumentKey, Overlay>()
        localDocuments.populateOverlays(overlays, remoteDocuments.keys)
        // The local views start from the remote documents plus whatever overlays populateOverlays
        // loads. Every mutation key must be in keys, since a missing entry fails the cast below.
        val processedData = localDocuments.computeViews(remoteDocuments, overlays, HashSet<DocumentKey>())
        val baseMutations = ArrayList<Mutation>()
        for (claim in claims) {
            val mutation = claim as Mutation
            var baseObject: ObjectValue? = null
            val document = (processedData[mutation.key] as OverlayedDocument).document
            for (transform in mutation.fieldTransforms) {
                val path = transform.fieldPath
                val current: Value? = document.data.get(path)
                // A transform adds a base value only when its operation returns one for the
                // field's current value; the first such value creates baseObject.
                val baseValue = transform.operation.computeBaseValue(current)
                if (baseValue != null) {
                    if (baseObject == null) {
                        baseObject = ObjectValue()
                    }
                    baseObject.set(transform.fieldPath, baseValue)
                }
            }
            if (baseObject != null) {
                // The base values become a patch limited to exactly the fields set, and it
                // requires the document to exist.
                baseMutations.add(
                    PatchMutation(
                        mutation.key,
                        baseObject,
                        ObjectValue.extractFieldMask(baseObject.buildProto().mapValue),
                        Precondition.exists(true)
                    )
                )
            }
        }
        // The base mutations are stored alongside the given mutations in one batch under the given
        // write time.
        val batch = client.mutationQueue.addMutationBatch(writeTime, baseMutations, claims)
        val batchId = batch.batchId
        val overlayMutations = HashMap<DocumentKey, Mutation>()
        for (key in batch.keys) {
            val document = (processedData[key] as OverlayedDocument).document
            // Applying the batch to the local view returns the mask of changed fields; for keys
            // remembered above, the mask is dropped.
            var mask: FieldMask? = batch.applyToLocalDocument(document, (processedData[key] as OverlayedDocument).mutatedFields)
            if (invalidKeys.contains(key)) {
                mask = null
            }
            val overlay = Mutation.calculateOverlayMutation(document, mask)
            if (overlay != null) {
                overlayMutations[key] = overlay
            }
            // A document that is still invalid after the batch has its read time cleared to NONE.
            if (!document.isValidDocument()) {
                document.setReadTime(SnapshotVersion.NONE)
            }
        }
        // Overlays are saved under the new batch id; keys whose overlay computation returned null
        // get none.
        client.overlayCache.saveOverlays(batchId, overlayMutations)
        return LocalDocumentsResult.fromOverlayedDocuments(batchId, processedData)
    }

    /**
     * Both branches start a callable call once the context task finishes, with extra as the
     * payload. Kind 2 resolves the URL from a function name; other kinds use the URL in flag.
     */
    override fun then(contextTask: Task<Any?>): Any? {
        when (kind) {
            2 -> {
                val client = source as FunctionsClient
                val name = flag as String
                val options = helper as CallOptions
                val task: Task<*>
                // A failed context lookup becomes a failed task carrying the same exception, and
                // no call is made.
                if (!contextTask.isSuccessful) {
                    val exception = contextTask.exception
                    task = Tasks.forException<Any?>(exception!!)
                } else {
                    val context = contextTask.result as CallContext?
                    task = client.call(client.urlFor(name), extra, context, options)
                }
                return task
            }

            else -> {
                val client = source as FunctionsClient
                val url = flag as URL
                val options = helper as CallOptions
                val task: Task<*>
                if (!contextTask.isSuccessful) {
                    val exception = contextTask.exception
                    task = Tasks.forException<Any?>(exception!!)
                } else {
                    val context = contextTask.result as CallContext?
                    task = client.call(url, extra, context, options)
                }
                return task
            }
        }
    }

}
