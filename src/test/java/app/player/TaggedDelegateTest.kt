/*
 * Exercises the roles TaggedDelegate takes, picked by the constructor arguments each test passes:
 * an audio sink made by the renderers factory, an int index with markers, a motion event store, an
 * installation record on disk, two-way enum maps, a Firestore value decoder and continuations for
 * tokens and site keys. Each test builds one role, drives it directly and asserts on the fields or
 * results it leaves. Robolectric supplies the application context, the shadowed AudioTrack and the
 * main looper.
 */
package app.player

import android.view.MotionEvent
import androidx.media3.common.util.Util
import authinternal.RecaptchaException
import com.google.android.gms.internal.firebase_auth_api.h
import com.google.android.gms.internal.firebase_auth_api.p1_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.FirebaseFirestore
import firebaseapp.TimestampValue
import firestoreproto.Value
import firestorevalues.DocumentReferenceValue
import firestorevalues.DoubleArrayValue
import firestorevalues.SerializationMode
import installations.InstallationEntry
import layout.Marker
import model.DatabaseId
import model.DocumentKey
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowAudioTrack
import touch.FrameTick
import java.io.File
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.PriorityQueue
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TaggedDelegateTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Runs each continuation on the calling thread, so continueWith has finished by the time it
     * returns.
     */
    private val direct = Executor { it.run() }

    @Test
    fun sinkFromTheRenderersFactoryPlaysIntoTheRealSinkAndCountsOnlyTheCurrentEpoch() {
        val state = PlaybackState2(1)
        // Building the sink alone marks the shared state as seeking, before any format is
        // configured.
        val sink = CustomRenderersFactory(context, true, false, state) { _, _ -> }.buildAudioSink(context) as TaggedDelegate
        assertTrue(state.seeking)
        // Stereo PCM at 48000 Hz sets the sample rate in the state and leaves the video width
        // null.
        sink.configure(Util.getPcmFormat(2, 2, 48000), null)
        assertEquals(48000, state.sampleRate)
        assertNull(state.videoWidth)
        sink.play()
        assertTrue(sink.handleBuffer(5000, 256, ByteBuffer.allocateDirect(1024)))
        // The write reached the AudioTrack output through the diagnostics factory.
        assertEquals(1L, state.writtenCalls)
        // One write leaves three of these fields at 1, the 1024-byte buffer size in totalStallMs
        // and the 5000 timestamp passed in frameTimestampMs.
        assertEquals(listOf(1L, 1L, 1L, 1024L, 5000L), listOf(state.lastRenderMs, state.lastFrameAtMs, state.firstSeenAtMs, state.totalStallMs, state.frameTimestampMs))
        assertTrue(sink.getCurrentPositionUs(false) >= 0)
        assertTrue(state.primed)

        // A write during which the epoch moves on is not counted.
        val resetting = ShadowAudioTrack.OnAudioDataWrittenListener { _, _, _ -> state.reset() }
        ShadowAudioTrack.addAudioDataListener(resetting)
        try {
            sink.handleBuffer(6000, 256, ByteBuffer.allocateDirect(1024))
        } finally {
            ShadowAudioTrack.removeAudioDataListener(resetting)
        }
        // The reset zeroes the two counters, but frameTimestampMs still holds the 5000 of the
        // first write, so the 6000 write left nothing behind.
        assertEquals(listOf(0L, 0L, 5000L), listOf(state.lastFrameAtMs, state.totalStallMs, state.frameTimestampMs))
        sink.flush()
        sink.reset()
        assertEquals(listOf(1L, 1L), listOf(state.nextRetryAtMs, state.stallCount))
    }

    @Test
    fun intIndexGrowsAndKeepsItsMarkersInStep() {
        val index = TaggedDelegate(3)
        // Asking for room for 4 entries gives an 11-slot array; asking for 30 later gives 44 and
        // keeps the values already stored.
        index.ensureIndexCapacity(4)
        val data = index.primary as IntArray
        assertEquals(11, data.size)
        for (i in 0 until 6) data[i] = i * 10
        val first = Marker(1)
        val later = Marker(5)
        index.secondary = arrayListOf(first, later)

        // Opens three -1 slots at index 2 and shifts 20, 30 and 40 right; the marker at 5 moves to
        // 8, while the one at 1, before the gap, stays.
        index.insertIndexGap(2, 3)
        assertArrayEquals(intArrayOf(0, 10, -1, -1, -1, 20, 30, 40), (index.primary as IntArray).copyOf(8))
        assertEquals(listOf(1, 8), listOf(first.position, later.position))
        // Removing the two entries from 0 drops the marker inside that range and pulls the other
        // back from 8 to 6, leaving the three -1 slots at 0..2 and 20 at 3.
        index.removeIndexGap(0, 2)
        assertEquals(-1, (index.primary as IntArray)[0])
        assertEquals(listOf(later), index.secondary)
        assertEquals(6, later.position)

        index.ensureIndexCapacity(30)
        assertEquals(44, (index.primary as IntArray).size)
        assertEquals(20, (index.primary as IntArray)[3])
        // Clearing fills every slot with -1 and drops the marker list.
        index.clearIndexMap()
        assertTrue((index.primary as IntArray).all { it == -1 })
        assertNull(index.secondary)
    }

    @Test
    fun motionEventStoreReturnsTheEventForATimeAndDropsOlderOnes() {
        val store = TaggedDelegate()
        @Suppress("UNCHECKED_CAST")
        val events = store.primary as android.util.LongSparseArray<MotionEvent>
        @Suppress("UNCHECKED_CAST")
        val times = store.secondary as PriorityQueue<Long>
        for (t in longArrayOf(10, 20, 30)) {
            events.put(t, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            times.add(t)
        }
        // Polling at 20 returns that event and discards the older one at 10; the 20 event is gone
        // once taken, so the next two polls find nothing.
        assertEquals(20L, store.pollEventAt(FrameTick(20))!!.eventTime)
        assertNull(store.pollEventAt(FrameTick(10)))
        assertNull(store.pollEventAt(FrameTick(20)))
        assertEquals(30L, store.pollEventAt(FrameTick(30))!!.eventTime)
    }

    @Test
    fun installationRecordIsWrittenToItsFileAndReadBack() {
        // The app name "installs" appears in the record's file name below.
        val app = h7.AppInstance.getInstance("installs").apply { applicationContext = context }
        val name = "PersistedInstallation.installs.json"
        // A copy left in the backed-up files directory moves to the no-backup one.
        File(context.filesDir, name).writeText("""{"Fid":"old","Status":0}""")
        val record = TaggedDelegate(app)
        assertEquals(File(context.noBackupFilesDir, name), record.getInstallationFile())
        // The old copy is read back with its Status 0 coming out as 1 and the absent fields as
        // null or 0.
        assertEquals(InstallationEntry("old", 1, null, null, 0, 0, null), record.readInstallation())

        val entry = InstallationEntry("fid", 3, "auth", "refresh", 3600, 1700000000, null)
        record.writeInstallation(entry)
        // A fresh instance reads what the first one wrote, and the JSON on disk stores the auth
        // token under AuthToken.
        assertEquals(entry, TaggedDelegate(app).readInstallation())
        assertTrue(File(context.noBackupFilesDir, name).readText().contains("\"AuthToken\":\"auth\""))
    }

    @Test
    fun protoEnumMapsLookValuesUpBothWays() {
        // The first map turns a TimeUnit into a string and the second turns the string back; a key
        // missing from either throws GeneralSecurityException.
        val maps = TaggedDelegate(4, mapOf(TimeUnit.SECONDS to "s"), mapOf("s" to TimeUnit.SECONDS))
        assertEquals("s", maps.protoEnumToObject(TimeUnit.SECONDS))
        assertEquals(TimeUnit.SECONDS, maps.fromProtoEnumValue("s"))
        for (lookup in listOf({ maps.protoEnumToObject(TimeUnit.DAYS) }, { maps.fromProtoEnumValue("d") })) {
            try {
                lookup()
                fail()
            } catch (expected: GeneralSecurityException) {
            }
        }
    }

    @Test
    fun firestoreValuesDecodeToPlainObjects() {
        val db = FirebaseFirestore(DatabaseId("p", "d"))
        // Builds a map value of type 11 from named fields; nested maps use the same helper.
        fun map(vararg fields: Pair<String, Value>) = Value(11, Value.MapValue(mapOf(*fields)))
        // A pending server timestamp carries both its local write time and the field's previous
        // value, and the serialization mode picks which one decoding returns.
        val pending = map("__type__" to Value(6, "server_timestamp"), "__local_write_time__" to Value(5, Value.Timestamp(7, 8)),
            "__previous_value__" to Value(3, 41L))
        val doc = map("n" to Value(3, 5L), "x" to Value(4, 5.0), "s" to Value(6, "t"), "none" to Value(1, null),
            "ref" to Value(8, "projects/q/databases/d/documents/c/x"), "list" to Value(10, Value.ArrayValue(listOf(Value(2, true)))),
            "at" to pending, "vec" to map("__type__" to Value(6, "__vector__"), "value" to Value(10, Value.ArrayValue(listOf(Value(4, 1.5))))))
        // In ESTIMATE mode the pending timestamp decodes to its local write time,
        // TimestampValue(7, 8).
        val decoded = TaggedDelegate(5, db, SerializationMode.ESTIMATE).decodeValue(doc) as Map<*, *>
        assertEquals(listOf(5L, 5.0, "t", null, listOf(true), TimestampValue(7, 8)), listOf("n", "x", "s", "none", "list", "at").map { decoded[it] })
        // A reference to another database is kept, bound to this one.
        assertEquals(DocumentReferenceValue(DocumentKey.fromName("projects/p/databases/d/documents/c/x"), db), decoded["ref"])
        // A map tagged __vector__ decodes to a DoubleArrayValue holding its value array.
        assertArrayEquals(doubleArrayOf(1.5), (decoded["vec"] as DoubleArrayValue).values, 0.0)
        // PREVIOUS returns the stored previous value 41, and NONE returns null.
        assertEquals(41L, TaggedDelegate(5, db, SerializationMode.PREVIOUS).decodeValue(pending))
        assertNull(TaggedDelegate(5, db, SerializationMode.NONE).decodeValue(pending))
    }

    @Test
    fun tokenContinuationsHandOnTheTokenOrSiteKeyAndCarryFailures() {
        val auth = TaggedDelegate(6, null, v7.AuthOwner("tokens"))
        // The token goes to the sign-in backend, which no stand-in has.
        val sent = Tasks.forResult<Any?>(app.parcel.TokenResult("tok")).continueWith(direct, auth)
        assertTrue((sent.result as Task<*>).exception is UnsupportedOperationException)
        val error = IllegalStateException("no user")
        // A failed input task passes its exception on unchanged.
        assertSame(error, Tasks.forException<Any?>(error).continueWith(direct, auth).exception)

        val app = h7.AppInstance.getInstance("recaptcha").apply { applicationContext = context }
        // A cache filled by hand for the site-key continuation, tied to an app instance with the
        // test context.
        val cache = h().apply { a = Any(); b = HashMap<Any?, Any?>(); d = app; f = object : authinternal.RecaptchaProvider {} }
        val keys = TaggedDelegate(7, "tenant", cache)
        // A failed configuration task turns into a RecaptchaException carrying the same message.
        val failed = keys.then(Tasks.forException(IllegalStateException("config down"))) as Task<*>
        assertEquals("config down", (failed.exception as RecaptchaException).message)
        // "a/b" is refused as a site key, while the "projects/p/keys/KEY" form below is accepted.
        assertEquals("Invalid siteKey format a/b", (keys.then(Tasks.forResult<Any?>(p1_2("a/b"))) as Task<*>).exception!!.message)
        val response = p1_2("projects/p/keys/KEY")
        // A valid key yields a client that is stored in the cache under the tenant name, with the
        // response kept beside it.
        val client = keys.then(Tasks.forResult<Any?>(response))
        assertSame(client, (cache.b as Map<*, *>)["tenant"])
        assertSame(response, cache.c)
    }
}
