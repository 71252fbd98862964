/*
 * Stand-in for Firestore's local store, in memory: the remote document cache, a mutation queue per
 * user, the overlay cache, the local documents view that lays overlays over remote documents, and
 * the index backfiller's parts. y0_2 is its SQLite persistence (clearing a database).
 */
package app.bridge2

import android.content.Context
import java.util.TreeMap
import model.DocumentKey
import model.IndexOffset
import model.MutableDocument
import model.SnapshotVersion
import mutation.FieldMask
import mutation.Mutation
import mutation.MutationBatch
import mutation.Overlay
import platform.Timestamp

class LocalStore(val remoteDocuments: ResultStore = ResultStore(), val overlayCache: OverlayCache = OverlayCache()) {
    private val queues = HashMap<x8.e_2, MutationQueue>()
    var mutationQueue = MutationQueue()
        private set
    val localDocuments = LocalDocumentsView(remoteDocuments, overlayCache)

    /** The persistence, mutation queue and local documents under the sync engine's shortened names. */
    val a_3 = ea.f0_2()
    val c: MutationQueue get() = mutationQueue
    val f: LocalDocumentsView get() = localDocuments

    /** Switches to [user]'s mutation queue. */
    fun c(user: x8.e_2) {
        mutationQueue = queues.getOrPut(user) { MutationQueue() }
    }
}

/** The remote document cache. */
class ResultStore {
    private val documents = TreeMap<DocumentKey, MutableDocument>()

    fun add(document: MutableDocument, readTime: SnapshotVersion) {
        documents[document.key] = document.mutableCopy().setReadTime(readTime)
    }

    fun getDocument(key: DocumentKey): MutableDocument =
        documents[key]?.mutableCopy() ?: MutableDocument.newInvalidDocument(key)

    fun getAll(keys: Iterable<*>): MutableMap<DocumentKey, MutableDocument> =
        keys.associateTo(LinkedHashMap()) { it as DocumentKey to getDocument(it) }

    /** Up to [limit] documents of a collection group past [offset], in offset order. */
    fun getAllForCollection(collectionGroup: String, offset: IndexOffset, limit: Int): MutableMap<DocumentKey, MutableDocument> =
        documents.values.filter { it.key.collectionGroup == collectionGroup && IndexOffset.fromDocument(it) > offset }
            .sortedBy { IndexOffset.fromDocument(it) }.take(limit).associateTo(LinkedHashMap()) { it.key to it.mutableCopy() }
}

class OverlayCache {
    private val overlays = TreeMap<DocumentKey, Overlay>()

    fun getOverlay(key: DocumentKey) = overlays[key]

    fun saveOverlays(largestBatchId: Int, mutations: Map<DocumentKey, Mutation>) {
        for ((key, mutation) in mutations) overlays[key] = Overlay(largestBatchId, mutation)
    }

    /** Up to [count] overlays of a collection group from batches after [sinceBatchId], in batch order. */
    fun getOverlays(sinceBatchId: Int, count: Int, collectionGroup: String): MutableMap<DocumentKey, Overlay> =
        overlays.values.filter { it.largestBatchId > sinceBatchId && it.mutation.key.collectionGroup == collectionGroup }
            .sortedBy { it.largestBatchId }.take(count).associateTo(HashMap()) { it.mutation.key to it }
}

class MutationQueue {
    private val batches = ArrayList<MutationBatch>()
    private var nextBatchId = 1

    fun addMutationBatch(writeTime: Timestamp, baseMutations: List<Mutation>, mutations: List<*>): MutationBatch =
        MutationBatch(nextBatchId++, writeTime, baseMutations, mutations.map { it as Mutation }).also { batches.add(it) }

    /** All batches, and the highest unacknowledged batch id (-1 for none), under shortened names. */
    fun j(): List<MutationBatch> = ArrayList(batches)
    fun d(): Int = batches.lastOrNull()?.batchId ?: -1
}

class OverlayedDocument(val document: MutableDocument, val mutatedFields: FieldMask?)

class LocalDocumentsView(val remoteDocumentCache: ResultStore, val documentOverlayCache: OverlayCache) {
    /** Adds to [overlays] the saved overlays of those [keys] that have none there yet. */
    fun populateOverlays(overlays: Map<DocumentKey, Overlay>, keys: Set<DocumentKey>) {
        @Suppress("UNCHECKED_CAST")
        val into = overlays as MutableMap<DocumentKey, Overlay>
        for (key in keys) if (key !in into) documentOverlayCache.getOverlay(key)?.let { into[key] = it }
    }

    /** Lays each document's overlay over it and records the fields that the overlay changed. */
    fun computeViews(documents: Map<DocumentKey, MutableDocument>, overlays: Map<DocumentKey, Overlay>,
            existenceStateChanged: Set<*>): Map<DocumentKey, OverlayedDocument> =
        documents.mapValuesTo(LinkedHashMap()) { (key, document) ->
            val mutation = overlays[key]?.mutation
            mutation?.applyToLocalView(document, mutation.fieldMask)
            OverlayedDocument(document, if (mutation == null) FieldMask(emptySet()) else mutation.fieldMask)
        }

    /** The local views of [keys] (the sync engine's shortened name). */
    fun y(keys: m8.d_2): Map<DocumentKey, MutableDocument> {
        val documents = remoteDocumentCache.getAll(keys.keys)
        val overlays = HashMap<DocumentKey, Overlay>()
        populateOverlays(overlays, documents.keys)
        return computeViews(documents, overlays, emptySet<Any>()).mapValues { it.value.document }
    }
}

/** The documents a local write or backfill produced, in key order. */
class DocumentMap(private val documents: Map<DocumentKey, MutableDocument>) : Iterable<Map.Entry<DocumentKey, MutableDocument>> {
    fun size() = documents.size
    operator fun get(key: DocumentKey) = documents[key]
    override fun iterator() = documents.entries.iterator()
}

class LocalDocumentsResult(val batchId: Int, val documents: DocumentMap) {
    companion object {
        @JvmStatic
        fun fromOverlayedDocuments(batchId: Int, overlayed: Map<DocumentKey, OverlayedDocument>) =
            LocalDocumentsResult(batchId, DocumentMap(overlayed.entries.associateTo(TreeMap()) { it.key to it.value.document }))
    }
}

/** The in-memory index manager: the collection groups it knows, least recently updated first. */
class IndexManager {
    private val offsets = LinkedHashMap<String, IndexOffset>()

    fun nextCollectionGroupToUpdate(): String? = offsets.keys.firstOrNull()
    fun minOffset(collectionGroup: String) = offsets[collectionGroup] ?: IndexOffset.NONE
    fun updateIndexEntries(documents: DocumentMap) = Unit
    fun updateCollectionGroup(collectionGroup: String, offset: IndexOffset) {
        offsets.remove(collectionGroup)
        offsets[collectionGroup] = offset
    }
}

class Backfiller(val localStore: LocalStore, val indexManager: IndexManager) {
    val indexManagerRef: Backfiller get() = this
}

class BackfillTask(val backfiller: Backfiller, val maxDocuments: Int) {
    val localStoreRef: Backfiller get() = backfiller
}

/** SQLite persistence: S0 deletes a database's file. */
object y0_2 {
    @JvmStatic
    fun S0(context: Context?, databaseId: Any?, persistenceKey: Any?) {
        context?.deleteDatabase("firestore.$persistenceKey.$databaseId")
    }
}
