/*
 * Wraps two untyped slots, primary and secondary, whose meaning is fixed by kind and by the
 * constructor or factory that filled them, so each method works only on an instance set up for its
 * role. As an audio sink it forwards every call to a SinkDelegate in primary, and for some calls
 * it records the outcome into a PlaybackState2 in secondary, under that object's lock and only if
 * its epoch is unchanged. Other setups use the slots as a growable int index with position
 * markers, a time-keyed MotionEvent store, a Firestore value decoder, a JSON installation record
 * on disk, proto enum lookup maps, parser and flow wrappers, or Task continuations for auth tokens
 * and Recaptcha site keys. A method called on an instance set up for another role fails at its
 * slot cast.
 */
package app.player

import adapters.ZipTransform
import analytics.AuxEffectInfo
import android.app.Application
import android.content.Context
import android.media.AudioDeviceInfo
import android.text.TextUtils
import android.util.Log
import android.util.LongSparseArray
import android.view.MotionEvent
import appcontext.ContextHolder
import assertions.Checks
import audio.AudioSink
import audio.ConfigurationException
import audio.FormatSupport
import audio.SinkCallback
import audio.SinkDelegate
import audio.SinkListener
import audio.SinkResult
import audio.WriteException
import authapi.Credentials
import authapi.TokenResult
import authinternal.AuthHolder
import authinternal.RecaptchaException
import authinternal.RecaptchaProvider
import com.google.android.gms.internal.firebase_auth_api.la_2
import com.google.android.gms.internal.firebase_auth_api.p1_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.Recaptcha
import com.google.android.recaptcha.RecaptchaTasksClient
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import core.SuccessResult2
import coroutines.SuspendCallback
import firebaseapp.FirebaseAppHolder
import firebaseapp.TimestampValue
import firestoreproto.Preconditions
import firestoreproto.Value
import firestorevalues.BytesValue
import firestorevalues.DocumentReferenceValue
import firestorevalues.DoubleArrayValue
import firestorevalues.GeoPointValue
import firestorevalues.SerializationMode
import flow.FlowValue
import flow.SuspendSink
import inject.TrackSource
import installations.InstallationEntry
import intrinsics.CoroutineState
import layout.Marker
import mapping.TokenTypeMapper
import media.player.AudioCapabilities
import media.player.MediaUtils
import media.player.PlayerEvent
import media.player.PlayerFormat
import media.player.SegmentInfo
import model.DatabaseId
import model.DocumentKey
import model.ResourceNames
import model.ValueTypes
import org.json.JSONException
import org.json.JSONObject
import parser.CachedSource
import playlist.LoadOptions
import playlist.LoadRequest
import playlist.MediaSourceBase
import provider.ServiceHolder
import rpc.ErrorStatus
import scheduling.DisplayModeProvider
import store.DisplayModeHelper
import support.ErrorReporter
import text.Splitter
import touch.FrameTick
import transform.ValueTransform
import upstream.SourceHandle
import util.TimeSource
import validation.NullChecks
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.HashMap
import java.util.PriorityQueue

/**
 * Multi-purpose adapter: [kind] selects the behaviour, [primary] and [secondary] hold the wrapped objects.
 */
class TaggedDelegate(@JvmField val kind: Int) :
    AudioSink, TrackSource, MediaSourceBase, SuspendSink, Continuation<Any?, Any?> {

    /**
     * Role-dependent payload, for example a SinkDelegate, an IntArray index, a LongSparseArray of
     * events, the cached installation File, a lookup Map, a tenant String, a Firestore instance or
     * a Long view id; it stays null until a constructor, factory or lazy getter sets it.
     */
    @JvmField
    var primary: Any? = null

    /**
     * Companion to primary, for example a PlaybackState2 for the sink role, the marker list for
     * the index role, a PriorityQueue of pending times, a FirebaseAppHolder, a SerializationMode
     * or a reverse enum map.
     */
    @JvmField
    var secondary: Any? = null

    constructor(kind: Int, primary: Any?, secondary: Any?) : this(kind) {
        this.primary = primary; this.secondary = secondary
    }

    /**
     * Takes the two slots in the opposite order to the three-argument constructor, so callers can
     * pass secondary first.
     */
    constructor(kind: Int, secondary: Any?, primary: Any?, swap: Boolean) : this(kind) {
        this.primary = primary; this.secondary = secondary
    }

    /**
     * Kind 0 sink setup. The diagnostics are cleared and reset while holding their lock, so other
     * synchronized users of the same object see the seeking flag and the nulled dimensions and
     * rate change together.
     */
    constructor(sink: SinkDelegate?, diagnostics: PlaybackState2) : this(0) {
        this.primary = sink; this.secondary = diagnostics
        synchronized(diagnostics) {
            diagnostics.seeking = true
            diagnostics.videoWidth = null
            diagnostics.videoHeight = null
            diagnostics.sampleRate = null
            diagnostics.reset()
        }
    }

    /**
     * Kind 10 requires a status and accepts a nullable sub-status; a null status is rejected
     * before either slot is written.
     */
    constructor(status: ErrorStatus?, subStatus: Any?) : this(10) {
        Preconditions.requireNonNull(status, "status")
        this.primary = status; this.secondary = subStatus
    }

    /**
     * Kind 8 event store. Primary maps an event time to its MotionEvent, and secondary holds the
     * pending times smallest first, so pollEventAt can drop stale entries from the head.
     */
    constructor() : this(8) {
        this.primary = LongSparseArray<MotionEvent>(); this.secondary = PriorityQueue<Long>()
    }

    /**
     * Kind 1 leaves primary null, and getInstallationFile fills it lazily with the resolved File.
     */
    constructor(app: FirebaseAppHolder?) : this(1) {
        this.secondary = app
    }

    /**
     * Resets every index entry to -1, the same filler used for newly grown slots, while keeping
     * the array length; the marker list is dropped entirely.
     */
    fun clearIndexMap() {
        (primary as IntArray?)?.fill(-1)
        secondary = null
    }

    /**
     * Each entry goes through decodeValue. Keys must be Strings and values Value protos, or the
     * casts throw, and nested maps recurse through type order 17.
     */
    fun decodeMap(map: Map<*, *>): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        for ((key, value) in map) {
            result[key as String] = decodeValue(value as Value)
        }
        return result
    }

    /**
     * Dispatches on ValueTypes.typeOrder and returns plain objects: null, Boolean, a number,
     * String, list or map, or wrapper types for references, timestamps, geo points, bytes and
     * double arrays. Arrays and maps recurse, so deep nesting costs one stack frame per level.
     */
    fun decodeValue(value: Value): Any? = when (ValueTypes.typeOrder(value)) {
        10 -> {
            val db = primary as FirebaseFirestore
            // The reference name must have more than three segments in the form
            // projects/<id>/databases/<id>. For example, projects/p/databases/d/documents/c/x
            // gives projectId p and databaseId d.
            val path = ResourceNames.parsePath(value.getReferenceValue())
            Checks.hardAssert(
                "Tried to parse an invalid resource name: %s",
                (path.segments.size > 3 && path.getSegment(0) == "projects") && path.getSegment(2) == "databases",
                path
            )
            val projectId = path.getSegment(1)
            val databaseId = path.getSegment(3)
            val referencedDatabase = DatabaseId(projectId, databaseId)
            val documentKey = DocumentKey.fromName(value.getReferenceValue())
            val currentDatabase = db.c
            // A reference that names a different database than db.c is only logged at level 2. The
            // result is still a DocumentReferenceValue bound to db.
            if (referencedDatabase != currentDatabase) {
                ErrorReporter.log(
                    2,
                    "DocumentSnapshot",
                    "Document %s contains a document " +
                        "reference within a different database (%s/%s) which is not " +
                        "supported. It will be treated as a reference in the current " +
                        "database (%s/%s) instead.",
                    documentKey.path,
                    projectId,
                    databaseId,
                    currentDatabase.projectId,
                    currentDatabase.databaseId
                )
            }
            DocumentReferenceValue(documentKey, db)
        }
        0 -> null
        // Type orders 3 and 4 share this branch. The integer field is used when present and the
        // double otherwise, so an integer 5 stays integral and 5.0 stays floating.
        3, 4 -> if (value.hasIntegerValue()) value.getIntegerValue() else value.getDoubleValue()
        2 -> value.getBooleanValue()
        16 -> {
            // Order 16 expects a map whose "value" field holds an array. A missing key makes the
            // cast to Value throw, and each element is read with getDoubleValue into a DoubleArray
            // of the same length.
            val list = (value.getMapValue().getFieldsMap()["value"] as Value).getArrayValue().getValuesList()
            val doubles = DoubleArray(list.size)
            for (i in list.indices) doubles[i] = (list[i] as Value).getDoubleValue()
            DoubleArrayValue(doubles)
        }
        17 -> decodeMap(value.getMapValue().getFieldsMap())
        6 -> {
            // 1: estimate from the local write time, 2: use the previous value, otherwise null
            val ordinal = (secondary as SerializationMode).ordinal
            if (ordinal == 1) {
                val timestamp =
                    ErrorReporter.timestampFrom(value)
                TimestampValue(
                    timestamp.x(),
                    timestamp.w()
                )
            } else if (ordinal == 2) {
                val previous =
                    ErrorReporter.valueFromWrapper(value)
                // Ordinal 2 unwraps the stored previous value and decodes it recursively, giving
                // null when there is none.
                previous?.let(::decodeValue)
            } else {
                null
            }
        }

        5 -> {
            // Order 5 copies the same two timestamp components into TimestampValue as the
            // estimated case above.
            val timestamp = value.getTimestampValue()
            TimestampValue(timestamp.x(), timestamp.w())
        }
        13 -> GeoPointValue(
            value.getGeoPointValue().getLatitude(),
            value.getGeoPointValue().getLongitude()
        )
        15 -> {
            val array = value.getArrayValue()
            // The list is presized to the element count, and elements are appended in their
            // original order.
            val list = ArrayList<Any?>(array.getValuesCount())
            for (element in array.getValuesList()) list += decodeValue(element as Value)
            list
        }
        7 -> value.getStringValue()
        8 -> {
            val bytes = value.getBytesValue()
            // A null ByteString is rejected with this message before wrapping.
            Preconditions.checkNotNull(bytes, "Provided ByteString must not be null.")
            BytesValue(bytes)
        }
        else -> {
            // Type orders not matched above are reported with the value type case described by
            // MediaUtils.
            Checks.fail("Unknown value type: " + MediaUtils.valueTypeName(value.getValueTypeCase()))
            throw NullPointerException()
        }
    }

    /**
     * Grows the index until requiredIndex is addressable, and new slots hold -1. The first
     * allocation is max(requiredIndex, 10) + 1 slots, so 4 gives 11 and 25 gives 26. Later growth
     * doubles: with 11 slots and requiredIndex 30 the capacity goes 22, then 44, the 11 old
     * entries are copied, and slots 11 to 43 get -1.
     */
    fun ensureIndexCapacity(requiredIndex: Int) {
        val array = primary as IntArray?
        if (array == null) {
            primary = IntArray(maxOf(requiredIndex, 10) + 1).also { it.fill(-1) }
        } else if (requiredIndex >= array.size) {
            var capacity = array.size
            while (capacity <= requiredIndex) capacity *= 2
            val dst = IntArray(capacity)
            System.arraycopy(array, 0, dst, 0, array.size)
            dst.fill(-1, array.size, dst.size)
            primary = dst
        }
    }

    /**
     * Forward lookup in the primary map. An enum with no entry raises GeneralSecurityException
     * instead of returning null.
     */
    @Throws(GeneralSecurityException::class)
    fun protoEnumToObject(value: Enum<*>): Any {
        val result = (primary as Map<*, *>)[value]
        if (result == null) {
            throw GeneralSecurityException("Unable to convert proto enum: $value")
        }
        return result
    }

    /**
     * Resolves the installation JSON path once, using double-checked locking on this. The file
     * name embeds the app's persistence key, and the file lives in the no-backup directory. If no
     * file exists there yet, a copy in the regular files directory is moved over. When that move
     * fails, the old location is returned for this call only, while primary already points at the
     * no-backup path for later calls.
     */
    fun getInstallationFile(): File {
        if ((primary as File?) == null) {
            synchronized(this) {
                if ((primary as File?) == null) {
                    val filename =
                        "PersistedInstallation." + (secondary as FirebaseAppHolder).persistenceKey() + ".json"
                    val app = secondary as FirebaseAppHolder
                    app.ensureNotDeleted()
                    val file = File(app.applicationContext.noBackupFilesDir, filename)
                    primary = file
                    // An existing no-backup file wins, and any older copy is left untouched.
                    if (file.exists()) {
                        return primary as File
                    }
                    val backupApp = secondary as FirebaseAppHolder
                    backupApp.ensureNotDeleted()
                    val origFile = File(backupApp.applicationContext.filesDir, filename)
                    if (origFile.exists() && !origFile.renameTo(primary as File)) {
                        Log.e(
                            "PersistedInstallation",
                            "Unable to move the file from back up to non back up directory",
                            IOException(
                                "Unable to move the file from back up to non back up directory"
                            )
                        )
                        return origFile
                    }
                }
            }
        }
        return primary as File
    }

    /**
     * Serialises the entry to JSON, writes it to a temp file in the files directory, then renames
     * that file onto the installation path instead of writing the target in place. JSON or I/O
     * failures, including a failed rename, are swallowed, and the previous file stays as it was.
     */
    fun writeInstallation(entry: InstallationEntry) {
        try {
            val json = JSONObject()
            json.put("Fid", entry.fid)
            // Status is stored as an ordinal, which readInstallation maps back through
            // TokenTypeMapper.values(5).
            json.put("Status", TokenTypeMapper.toOrdinal(entry.registrationStatus))
            json.put("AuthToken", entry.authToken)
            json.put("RefreshToken", entry.refreshToken)
            json.put("TokenCreationEpochInSecs", entry.tokenCreationEpochInSecs)
            json.put("ExpiresInSecs", entry.expiresInSecs)
            json.put("FisError", entry.fisError)
            val app = secondary as FirebaseAppHolder
            app.ensureNotDeleted()
            val tmpFile = File.createTempFile("PersistedInstallation", "tmp", app.applicationContext.filesDir)
            FileOutputStream(tmpFile).use { stream ->
                stream.write(json.toString().toByteArray(Charsets.UTF_8))
            }
            // The target comes from getInstallationFile, which is normally the no-backup path. If
            // a legacy copy could not be moved there on first resolution, that call returns the
            // legacy file instead.
            if (!tmpFile.renameTo(getInstallationFile())) {
                throw IOException("unable to rename the tmpfile to PersistedInstallation")
            }
        } catch (unused: JSONException) {
        } catch (unused: IOException) {
        }
    }

    /**
     * Opens count slots at position by shifting later entries right and filling the gap with -1,
     * then moves every marker at or after position up by count. Nothing happens when the index is
     * unallocated or position is past its end. The copy length is size - position - count, so
     * entries pushed past the end are dropped. For example, [a,b,c,...] with position 1 and count
     * 2 becomes [a,-1,-1,b,...].
     */
    fun insertIndexGap(position: Int, count: Int) {
        val array = primary as IntArray?
        if (array == null || position >= array.size) return
        ensureIndexCapacity(position + count)
        System.arraycopy(
            primary as IntArray,
            position,
            primary as IntArray,
            position + count,
            (primary as IntArray).size - position - count
        )
        (primary as IntArray).fill(-1, position, position + count)
        @Suppress("UNCHECKED_CAST")
        val markers = secondary as ArrayList<Marker>?
        if (markers != null) {
            for (i in markers.indices.reversed()) {
                val marker = markers[i]
                if (marker.position >= position) {
                    marker.position += count
                }
            }
        }
    }

    /**
     * Deletes count entries at position by shifting later entries left and filling the vacated
     * tail with -1. Markers inside the removed range are removed, and markers after it move down
     * by count. For example, with position 2 and count 3, a marker at 3 is dropped and one at 7
     * becomes 4. Walking the markers backwards keeps the remaining indices valid while removing.
     */
    fun removeIndexGap(position: Int, count: Int) {
        val array = primary as IntArray?
        if (array == null || position >= array.size) return
        ensureIndexCapacity(position + count)
        val indexArray = primary as IntArray
        System.arraycopy(
            indexArray,
            position + count,
            indexArray,
            position,
            indexArray.size - position - count
        )
        (primary as IntArray).fill(
            -1,
            (primary as IntArray).size - count,
            (primary as IntArray).size
        )
        @Suppress("UNCHECKED_CAST")
        val markers = secondary as ArrayList<Marker>?
        if (markers != null) {
            for (i in markers.indices.reversed()) {
                val marker = markers[i]
                if (marker.position >= position) {
                    if (marker.position < position + count) {
                        (secondary as ArrayList<*>).removeAt(i)
                    } else {
                        marker.position -= count
                    }
                }
            }
        }
    }

    /**
     * Returns the event recorded for the tick's time, dropping all older pending events.
     */
    fun pollEventAt(tick: FrameTick): MotionEvent? {
        val time = tick.eventTime
        @Suppress("UNCHECKED_CAST")
        val events = primary as LongSparseArray<MotionEvent>
        @Suppress("UNCHECKED_CAST")
        val pendingEvents = secondary as PriorityQueue<Long>
        // Times come off the queue in ascending order, and each stale time also deletes its stored
        // event. Events older than the tick are therefore discarded even if they were never
        // polled.
        while (!pendingEvents.isEmpty() && pendingEvents.peek()!! < time) {
            events.remove(pendingEvents.poll()!!)
        }
        // Only one copy of the matching time is polled. Duplicates stay queued and are swept as
        // stale by a later call.
        if (!pendingEvents.isEmpty() && pendingEvents.peek() == time) {
            pendingEvents.poll()
        }
        // LongSparseArray returns null when nothing is stored for this time, and the entry is
        // removed so the same event is never returned twice.
        val event = events[time]
        events.remove(time)
        return event
    }

    /**
     * Reads the whole installation file into memory in 16 KiB chunks and parses it as JSON. A
     * missing or unreadable file, or malformed JSON, yields an empty object, so every field falls
     * back to its default: null strings and zero numbers.
     */
    fun readInstallation(): InstallationEntry {
        var json: JSONObject
        try {
            val bufferWrite = ByteArrayOutputStream()
            FileInputStream(getInstallationFile()).use { fis ->
                val buffer = ByteArray(16384)
                var n: Int
                while (fis.read(buffer, 0, buffer.size).also { n = it } >= 0) {
                    bufferWrite.write(buffer, 0, n)
                }
            }
            json = JSONObject(bufferWrite.toString())
        } catch (unused: IOException) {
            json = JSONObject()
        } catch (unused: JSONException) {
            json = JSONObject()
        }
        val fid = json.optString("Fid", null)
        val statusOrdinal = json.optInt("Status", 0)
        val authToken = json.optString("AuthToken", null)
        val refreshToken = json.optString("RefreshToken", null)
        val tokenCreationEpochInSecs = json.optLong("TokenCreationEpochInSecs", 0)
        val expiresInSecs = json.optLong("ExpiresInSecs", 0)
        val fisError = json.optString("FisError", null)
        // The stored ordinal indexes TokenTypeMapper.values(5), so an ordinal outside that array
        // throws. A mapped value of 0 is rejected as a missing status.
        val status = TokenTypeMapper.values(5)[statusOrdinal]
        if (status == 0) {
            throw NullPointerException("Null registrationStatus")
        }
        // Both expiresInSecs (bit 1) and tokenCreationEpochInSecs (bit 2) are always set here.
        val setFlags = 3
        if (setFlags == 3 && status != 0) {
            // The constructor takes expiresInSecs before tokenCreationEpochInSecs, which is the
            // reverse of the order in which they are read above.
            return InstallationEntry(
                fid,
                status,
                authToken,
                refreshToken,
                expiresInSecs,
                tokenCreationEpochInSecs,
                fisError
            )
        }
        val missing = StringBuilder()
        if (status == 0) {
            missing.append(" registrationStatus")
        }
        if ((setFlags and 1) == 0) {
            missing.append(" expiresInSecs")
        }
        if ((setFlags and 2) == 0) {
            missing.append(" tokenCreationEpochInSecs")
        }
        throw IllegalStateException("Missing required properties:$missing")
    }

    /**
     * Reverse of protoEnumToObject, using the secondary map. Unmapped values raise
     * GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    fun fromProtoEnumValue(value: Any?): Enum<*> {
        val result = (secondary as Map<*, *>)[value] as Enum<*>?
        if (result != null) return result
        throw GeneralSecurityException("Unable to convert object enum: $value")
    }

    /**
     * Wraps the collector in a ZipTransform that carries the secondary transform, and forwards to
     * the upstream sink in primary. A suspended upstream is passed through unchanged; any other
     * completion is reported as SuccessResult2.INSTANCE, and the upstream's own return value is
     * discarded.
     */
    override fun collect(collector: FlowValue?, continuation: SuspendCallback?): Any? {
        val result = (primary as SuspendSink).collect(
            ZipTransform(collector, secondary as ValueTransform?, 2),
            continuation
        )
        if (result === CoroutineState.COROUTINE_SUSPENDED) {
            return result
        }
        return SuccessResult2.INSTANCE
    }

    /**
     * Both parser factories wrap whatever the inner MediaSourceBase returns in a CachedSource,
     * together with the secondary list, which may be null.
     */
    override fun createParser(): SourceHandle {
        return CachedSource(
            12,
            (primary as MediaSourceBase).createParser(),
            secondary as List<*>?
        )
    }

    /**
     * Same wrapping as createParser, with the request and options forwarded to the inner source
     * unchanged.
     */
    override fun createParserFor(
        multivariant: LoadRequest?,
        previous: LoadOptions?
    ): SourceHandle {
        return CachedSource(
            12,
            (primary as MediaSourceBase).createParserFor(
                multivariant,
                previous
            ),
            secondary as List<*>?
        )
    }

    override fun setOutputOffset(offsetUs: Long) {
    }

    override fun setAudioCapabilities(attributes: AudioCapabilities?) {
        (primary as SinkDelegate).setAudioCapabilities(attributes)
    }

    override fun requestDrain() {
        (primary as SinkDelegate).drainRequested = true
    }

    // Diagnostics are updated only while the epoch captured before the call is still current.
    override fun getCurrentPositionUs(forceRefill: Boolean): Long {
        // The epoch is read before the delegate call. If it has changed by the time the lock is
        // taken, the write-back is skipped, but the delegate's result is still returned.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        val nextFrameTimeUs = (primary as SinkDelegate).getCurrentPositionUs(forceRefill)
        val playbackState = (secondary as PlaybackState2)
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.primed = true
                // A negative position is stored as null, so -1 records null while 2500 is stored
                // as is.
                playbackState.lastPositionMs = if (nextFrameTimeUs < 0) null else nextFrameTimeUs
                return nextFrameTimeUs
            }
        }
        return nextFrameTimeUs
    }

    @Throws(ConfigurationException::class)
    override fun configure(
        format: SegmentInfo,
        outputChannels: IntArray?
    ) {
        // A ConfigurationException from the delegate propagates before anything is recorded.
        // Width, height or rate values of zero or below are recorded as null, so a width of 0
        // leaves videoWidth null.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        (primary as SinkDelegate).configure(format, outputChannels)
        val playbackState = (secondary as PlaybackState2)
        val width = format.width
        val height = format.height
        val rate = format.rate
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.videoWidth = if (width > 0) width else null
                playbackState.videoHeight = if (height > 0) height else null
                playbackState.sampleRate = if (rate > 0) rate else null
                return
            }
        }
    }

    override fun playToEnd() {
        // Counts completed playToEnd calls in bufferedMs under the same epoch rule; a delegate
        // call that throws is not counted.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        (primary as SinkDelegate).playToEnd()
        val playbackState = (secondary as PlaybackState2)
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.bufferedMs++
            }
        }
    }

    override fun get(): Any? {
        // Builds a fresh DisplayModeProvider on every call from the held context and the helper
        // supplied by the service holder, and the helper may be null.
        val context = (primary as ContextHolder).context as Context?
        val helper = (secondary as ServiceHolder).get()
        return DisplayModeProvider(context, helper as DisplayModeHelper?)
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            6 -> {
                val tokenResult = task.getResult() as TokenResult
                val instance = FirebaseAuth
                    .getInstance(
                        FirebaseAppHolder.getInstance(
                            (secondary as AuthHolder).appName
                        )
                    )
                val credentials = primary as Credentials?
                val token = tokenResult.token
                NullChecks.checkNotNull(token)
                return instance.m(token, credentials)
            }

            else -> {
                val obtainSiteKey: Task<RecaptchaTasksClient>
                // A failed config task becomes a failed Task carrying a RecaptchaException with
                // the original message. Both the exception and its message are checked for null
                // first.
                if (!task.isSuccessful()) {
                    val exception = task.getException()
                    NullChecks.checkNotNull(exception)
                    val message = exception!!.message
                    NullChecks.checkNotNull(message)
                    obtainSiteKey = Tasks.forException(RecaptchaException(message))
                } else {
                    val getRecaptchaConfigResponse =
                        task.getResult() as p1_2
                    val siteKeyName = getRecaptchaConfigResponse.a
                    if (la_2.M(siteKeyName)) {
                        obtainSiteKey = Tasks.forException(
                            RecaptchaException(
                                "No Recaptcha Enterprise siteKey configured for tenant/project " + (primary as String?)
                            )
                        )
                    } else {
                        // The site key is the fourth segment of a four-part slash-separated name,
                        // so a/b/c/KEY gives KEY. Any other segment count, or an empty last
                        // segment, fails the task with the invalid-format message.
                        val split =
                            Splitter.on('/')
                                .splitToList(siteKeyName)
                        val siteKey = if (split.size != 4) null else split[3] as String?
                        if (TextUtils.isEmpty(siteKey)) {
                            obtainSiteKey = Tasks.forException(
                                Exception(
                                    "Invalid siteKey format $siteKeyName"
                                )
                            )
                        } else {
                            // The success message is logged only when the tag is loggable at level
                            // 4, which is Log.INFO.
                            if (Log.isLoggable("RecaptchaHandler", 4)) {
                                Log.i(
                                    "RecaptchaHandler",
                                    "Successfully obtained site key for tenant " + (primary as String?)
                                )
                            }
                            val handler =
                                secondary as com.google.android.gms.internal.firebase_auth_api.h
                            // Fails with a NullPointerException when no provider is configured.
                            handler.f as RecaptchaProvider
                            val app = handler.d as FirebaseAppHolder
                            app.ensureNotDeleted()
                            // Recaptcha.fetchTaskClient takes an Application, so the app's
                            // application context must be one, or the cast throws.
                            val application = app.applicationContext as Application
                            obtainSiteKey = Recaptcha.fetchTaskClient(application, siteKey!!)
                            // The config response and the new client Task are both stored on the
                            // same handler object inside a synchronized block. The Task is keyed
                            // by the tenant id from primary, which may be null.
                            val cache =
                                secondary as com.google.android.gms.internal.firebase_auth_api.h
                            val tenantId = primary as String?
                            synchronized(cache.a) {
                                cache.c = getRecaptchaConfigResponse
                                (cache.b as HashMap<Any?, Any?>)[tenantId] = obtainSiteKey
                            }
                        }
                    }
                }
                return obtainSiteKey
            }
        }
    }

    /**
     * This call and the later ones that never read secondary are plain pass-throughs to the
     * delegate. Only play, playToEnd, configure, getCurrentPositionUs, hasPendingData, flush,
     * reset and handleBuffer record into PlaybackState2.
     */
    override fun applyPlayerEvent(playerId: PlayerEvent?) {
        (primary as SinkDelegate).applyPlayerEvent(playerId)
    }

    override fun onDiscontinuity() {
        (primary as SinkDelegate).onDiscontinuity()
    }

    override fun play() {
        // Counts play calls in lastRenderMs, but only while the epoch captured before the call is
        // still current.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        (primary as SinkDelegate).play()
        val playbackState = (secondary as PlaybackState2)
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.lastRenderMs++
            }
        }
    }

    override fun setVolume(volume: Float) {
        (primary as SinkDelegate).setVolume(volume)
    }

    override fun setListener(listener: SinkListener?) {
        (primary as SinkDelegate).setListener(listener)
    }

    override fun getSinkResult(): SinkResult? {
        return (primary as SinkDelegate).getSinkResult()
    }

    override fun getBufferSizeUs(): Long {
        return (primary as SinkDelegate).getBufferSizeUs()
    }

    override fun setSinkCallback(callback: SinkCallback?) {
        (primary as SinkDelegate).sinkCallback = callback
    }

    override fun getFormatSupport(format: SegmentInfo?): FormatSupport? {
        return (primary as SinkDelegate).getFormatSupport(format)
    }

    override fun getPlayerFormat(): PlayerFormat? {
        return (primary as SinkDelegate).outputFormat
    }

    override fun getSupportLevel(format: SegmentInfo?): Int {
        return (primary as SinkDelegate).getSupportLevel(format)
    }

    override fun enableTunneling() {
        (primary as SinkDelegate).enableTunneling()
    }

    override fun disableTunneling() {
        (primary as SinkDelegate).disableTunneling()
    }

    override fun setAuxEffect(info: AuxEffectInfo?) {
        (primary as SinkDelegate).auxEffect = info
    }

    override fun supportsFormat(format: SegmentInfo?): Boolean {
        return (primary as SinkDelegate).supportsFormat(format)
    }

    override fun setStreamType(streamType: Int) {
        (primary as SinkDelegate).setStreamType(streamType)
    }

    override fun setSessionId(sessionId: Int) {
        (primary as SinkDelegate).setSessionId(sessionId)
    }

    override fun setTimeSource(timeSource: TimeSource?) {
        (primary as SinkDelegate).setTimeSource(timeSource)
    }

    override fun setPlayerFormat(parameters: PlayerFormat?) {
        (primary as SinkDelegate).setPlayerFormat(parameters)
    }

    override fun isEnded(): Boolean {
        return (primary as SinkDelegate).isEnded()
    }

    override fun setSkipSilence(skipSilence: Boolean) {
        (primary as SinkDelegate).setSkipSilence(skipSilence)
    }

    override fun setOffloadMode(mode: Int) {
        (primary as SinkDelegate).setOffloadMode(mode)
    }

    override fun hasPendingData(): Boolean {
        // The delegate's answer is copied into pendingData only while the epoch holds, and it is
        // returned either way.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        val ready = (primary as SinkDelegate).hasPendingData()
        val playbackState = (secondary as PlaybackState2)
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.pendingData = ready
            }
        }
        return ready
    }

    override fun flush() {
        // Counts flush calls in nextRetryAtMs under the same epoch rule.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        (primary as SinkDelegate).flush()
        val playbackState = (secondary as PlaybackState2)
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.nextRetryAtMs++
            }
        }
    }

    override fun setDelayPadding(
        delay: Int,
        padding: Int
    ) {
        (primary as SinkDelegate).setDelayPadding(delay, padding)
    }

    override fun release() {
        (primary as SinkDelegate).release()
    }

    override fun reset() {
        // Counts reset calls in stallCount. The delegate reset runs before the comparison, so an
        // epoch change made during it suppresses the count.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        (primary as SinkDelegate).reset()
        val playbackState = (secondary as PlaybackState2)
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.stallCount++
            }
        }
    }

    override fun setPreferredDevice(devices: AudioDeviceInfo?) {
        (primary as SinkDelegate).setPreferredDevice(devices)
    }

    @Throws(WriteException::class)
    override fun handleBuffer(presentationTimeUs: Long, count: Int, buffer: ByteBuffer): Boolean {
        // Bytes consumed are measured as the drop in buffer.remaining() across the delegate call.
        // For example, 4096 before and 1024 after adds 3072 to totalStallMs, and a negative
        // difference adds 0. Each recorded call bumps lastFrameAtMs, then firstSeenAtMs when the
        // delegate returned true or startedAtMs when it returned false, and stores the
        // presentation time. A WriteException skips all of this.
        val capturedEpoch = (secondary as PlaybackState2).getEpoch()
        val remainingBefore = buffer.remaining()
        val rendered = (primary as SinkDelegate).handleBuffer(presentationTimeUs, count, buffer)
        val playbackState = (secondary as PlaybackState2)
        val consumedBytes = remainingBefore - buffer.remaining()
        synchronized(playbackState) {
            if (capturedEpoch == playbackState.epoch) {
                playbackState.lastFrameAtMs++
                if (rendered) {
                    playbackState.firstSeenAtMs++
                } else {
                    playbackState.startedAtMs++
                }
                playbackState.totalStallMs += (if (consumedBytes < 0) 0 else consumedBytes).toLong()
                playbackState.frameTimestampMs = presentationTimeUs
                return rendered
            }
        }
        return rendered
    }

    companion object {
        @JvmField
        var sharedInstance: TaggedDelegate? = null

        @JvmStatic
        fun fromCreationParams(params: Map<*, *>): TaggedDelegate {
            val delegate = TaggedDelegate(11)
            val viewId = params["viewId"]
            delegate.primary =
                if (viewId == null) null else if (viewId is Int) viewId.toLong() else viewId as Long
            delegate.secondary = params["isLooping"] as Boolean?
            return delegate
        }
    }
}
