/*
 * Checks jobs that run through ResultHandler and TaskDispatcher against Firestore's local store,
 * user changes, query matching and commit responses. A shared found document, rooms/a at version 1
 * with n = 1 and tag "live", is written over, matched against queries and read back from the local
 * store. Tests whose work runs on another thread poll the task with await before they assert.
 */
package app.bridge

import app.bridge2.LocalDocumentsResult
import app.bridge2.LocalStore
import app.support.shim.ErrorCode
import app.support.shim.FirestoreException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import core.FieldFilter
import core.Query
import java.util.concurrent.atomic.AtomicBoolean
import model.DocumentKey
import model.MutableDocument
import model.ObjectValue
import model.SnapshotVersion
import mutation.FieldMask
import mutation.FieldTransform
import mutation.MutationResult
import mutation.NumericIncrement
import mutation.PatchMutation
import mutation.Precondition
import mutation.SetMutation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import platform.Timestamp
import proto.CommitResponse
import proto.Value
import proto.WriteResult
import remote.CredentialsProvider
import remote.Datastore
import util.AsyncQueue

@RunWith(RobolectricTestRunner::class)
class FirestoreJobsTest {
    private val key = DocumentKey("rooms/a")
    private val version = SnapshotVersion(Timestamp(1, 0))
    private val room = MutableDocument.newFoundDocument(key, version, ObjectValue(mapOf("n" to Value(3, 1L), "tag" to Value(6, "live"))))

    /**
     * Returns without error once five seconds pass, so an unfinished task is caught by the
     * assertions that follow, not here.
     */
    private fun await(task: Task<*>) {
        val deadline = System.currentTimeMillis() + 5000
        while (!task.isComplete && System.currentTimeMillis() < deadline) Thread.sleep(5)
    }

    @Test
    fun localWriteRecordsBatchAndOverlaysAndAnswersDocuments() {
        val store = LocalStore()
        store.remoteDocuments.add(room, version)
        val added = DocumentKey("rooms/b")
        val patch = PatchMutation(key, ObjectValue(mapOf("title" to Value(6, "x"))), FieldMask(setOf("title")), Precondition.NONE,
            listOf(FieldTransform("n", NumericIncrement(2))))
        val create = SetMutation(added, ObjectValue(mapOf("n" to Value(3, 5L))), Precondition.NONE)

        // One job writes both mutations for the two keys and answers the batch id and the
        // resulting documents.
        val result = ResultHandler(store, hashSetOf(key, added), listOf(patch, create), Timestamp(9, 0), 0).get() as LocalDocumentsResult

        // The store is empty of batches beforehand, so this batch gets id 1.
        assertEquals(1, result.batchId)
        // n was 1 in the stored document and the increment adds 2, giving 3, while the patch also
        // sets title to "x".
        assertEquals(3L, result.documents[key]!!.data.get("n")!!.getIntegerValue())
        assertEquals("x", result.documents[key]!!.data.get("title")!!.getStringValue())
        // rooms/b was not stored before, so the set mutation alone makes it a found document.
        assertTrue(result.documents[added]!!.isFoundDocument())
        val batch = store.mutationQueue.j().single()
        assertEquals(listOf(patch, create), batch.mutations)
        // The base mutation keeps the value that the increment started from.
        assertEquals(1L, (batch.baseMutations.single() as PatchMutation).value.get("n")!!.getIntegerValue())
        // The overlay for rooms/a covers both the patched title and the transformed n, so its mask
        // is the union {n, title}.
        assertEquals(FieldMask(setOf("n", "title")), (store.overlayCache.getOverlay(key)!!.mutation as PatchMutation).mask)
        assertTrue(store.overlayCache.getOverlay(added)!!.mutation is SetMutation)
        // Reading rooms/a back from the local documents also gives n = 3, so the overlay applies
        // on reads.
        assertEquals(3L, store.localDocuments.y(m8.d_2(setOf(key)))[key]!!.data.get("n")!!.getIntegerValue())
    }

    @Test
    fun firstUserCompletesTheTaskAndLaterOnesAreQueued() {
        val store = LocalStore()
        val remote = h9.x_2()
        val engine = z8.b0_2(store, remote)
        val first = TaskCompletionSource<Any?>()
        val queue = AsyncQueue()
        val listener = ResultHandler(z8.m_2(store, engine), AtomicBoolean(false), first, queue, 0)
        val waiting = TaskCompletionSource<Void?>()
        // A pending task under key 1 lets the test see what a user change does to it.
        engine.j[1] = mutableListOf(waiting)

        listener.onFirstResult(x8.e_2("ann"))
        // The first user completes the task directly and queues nothing.
        assertEquals(x8.e_2("ann"), first.task.result)
        listener.onFirstResult(x8.e_2("bob"))
        // A later user goes through the queue. The test relies on the queue running jobs in order,
        // so waiting on an empty job enqueued afterwards lets the change finish first.
        await(queue.enqueue {})

        assertEquals(x8.e_2("bob"), engine.l)
        // The change of user fails the pending task with CANCELLED instead of leaving it open.
        assertEquals(ErrorCode.CANCELLED, (waiting.task.exception as FirestoreException).code)
        assertTrue(remote.b && remote.j.backoffInhibited)
    }

    @Test
    fun queryApplyMatchesDocuments() {
        val query = Query("rooms", listOf(FieldFilter("n", ">=", Value(4, 1.0)), FieldFilter("tag", "==", Value(6, "live"))))
        // rooms/a holds n = 1 as a Long, and n >= 1.0 holds against it, so integer and double
        // values compare by number; tag "live" matches too.
        assertEquals(true, TaskDispatcher(query, 2).apply(room))
        assertEquals(true, TaskDispatcher(query, 0).apply(room))
        // n < 1 fails because n equals 1 exactly.
        assertEquals(false, TaskDispatcher(Query("rooms", listOf(FieldFilter("n", "<", Value(3, 1L)))), 2).apply(room))
        // The string "1" does not equal the number 1, so the value's type takes part in the
        // comparison.
        assertEquals(false, TaskDispatcher(Query("rooms", listOf(FieldFilter("n", "==", Value(6, "1")))), 2).apply(room))
        // A document outside the queried collection does not match, even though this query has no
        // filters.
        assertEquals(false, TaskDispatcher(Query("halls"), 0).apply(room))
        // An invalid document does not match, even under filters that rooms/a passes.
        assertEquals(false, TaskDispatcher(query, 2).apply(MutableDocument.newInvalidDocument(key)))
    }

    @Test
    fun commitTurnsIntoMutationResultsAndUnauthenticatedInvalidatesTheToken() {
        val credentials = CredentialsProvider()
        val commit = TaskDispatcher(Datastore(credentials), 0)
        val three = Value(3, 3L)
        val response = CommitResponse(Timestamp(50, 0), listOf(WriteResult(null), WriteResult(Timestamp(40, 0), listOf(three))))
        // The first write result has no update time, so it takes the commit time 50 and no
        // transform results. The second keeps its own time 40 and its transform value 3.
        assertEquals(
            listOf(MutationResult(SnapshotVersion(Timestamp(50, 0)), emptyList()), MutationResult(SnapshotVersion(Timestamp(40, 0)), listOf(three))),
            commit.then(Tasks.forResult(response))
        )

        val unavailable = FirestoreException("offline", ErrorCode.UNAVAILABLE)
        // A failed commit rethrows the same exception instance, and UNAVAILABLE leaves
        // forceRefresh unset.
        assertSame(unavailable, assertThrows(FirestoreException::class.java) { commit.then(Tasks.forException(unavailable)) })
        assertFalse(credentials.forceRefresh)
        val denied = FirestoreException("denied", ErrorCode.UNAUTHENTICATED)
        assertSame(denied, assertThrows(FirestoreException::class.java) { commit.then(Tasks.forException(denied)) })
        // Only UNAUTHENTICATED sets forceRefresh on the credentials provider.
        assertTrue(credentials.forceRefresh)
    }
}
