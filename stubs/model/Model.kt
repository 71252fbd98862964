/*
 * Stand-in for Firestore's model: a value's type order, slash-separated resource paths, database
 * ids and document keys (a document's path below .../documents/); and, in memory, snapshot versions,
 * documents and their fields (dotted paths over nested map values), and index offsets.
 */
package model

import firestoreproto.Value
import mutation.FieldMask
import platform.Timestamp

object ValueTypes {
    /** 0 null, 2 boolean, 3 integer, 4 double, 5 timestamp, 6 server timestamp, 7 string, 8 bytes,
     * 10 reference, 13 geo point, 15 array, 16 vector, 17 map; -1 for no value. */
    @JvmStatic
    fun typeOrder(value: Value): Int = when (value.getValueTypeCase()) {
        1 -> 0
        2 -> 2
        3 -> 3
        4 -> 4
        5 -> 5
        6 -> 7
        7 -> 8
        8 -> 10
        9 -> 13
        10 -> 15
        11 -> when (value.getMapValue().getFieldsMap()["__type__"]?.takeIf { it.getValueTypeCase() == 6 }?.getStringValue()) {
            "server_timestamp" -> 6
            "__vector__" -> 16
            else -> 17
        }
        else -> -1
    }
}

data class ResourceNames(val segments: List<String>) {
    fun getSegment(index: Int) = segments[index]

    override fun toString() = segments.joinToString("/")

    companion object {
        @JvmStatic
        fun parsePath(path: String) = ResourceNames(path.split('/').filter { it.isNotEmpty() })
    }
}

data class DatabaseId(val projectId: String, val databaseId: String)

data class DocumentKey(val path: ResourceNames) : Comparable<DocumentKey> {
    /** A key from a "collection/id" path (nested collections allowed). */
    constructor(path: String) : this(ResourceNames.parsePath(path))

    /** The path of the collection that holds the document, and that collection's id. */
    val collectionPath: String get() = path.segments.dropLast(1).joinToString("/")
    val collectionGroup: String get() = path.segments.let { it[it.size - 2] }

    override fun compareTo(other: DocumentKey) = path.toString().compareTo(other.path.toString())

    companion object {
        /** Takes projects/<p>/databases/<d>/documents/<path>. */
        @JvmStatic
        fun fromName(name: String): DocumentKey {
            val segments = ResourceNames.parsePath(name).segments
            require(segments.size > 5 && segments[4] == "documents" && segments.size % 2 == 1) { "Invalid document name: $name" }
            return DocumentKey(ResourceNames(segments.subList(5, segments.size)))
        }
    }
}

data class SnapshotVersion(val timestamp: Timestamp) : Comparable<SnapshotVersion> {
    override fun compareTo(other: SnapshotVersion) = timestamp.compareTo(other.timestamp)

    companion object {
        @JvmField val NONE = SnapshotVersion(Timestamp(0, 0))
    }
}

/** A document as the local store sees it: invalid (unknown), found, or known to be missing. */
class MutableDocument(val key: DocumentKey, var version: SnapshotVersion, var data: ObjectValue, private var state: Int) {
    @JvmField var readTime: SnapshotVersion = SnapshotVersion.NONE
    var hasLocalMutations = false

    fun isValidDocument() = state != INVALID
    fun isFoundDocument() = state == FOUND

    fun setReadTime(time: SnapshotVersion): MutableDocument = apply { readTime = time }

    fun convertToFoundDocument(version: SnapshotVersion, value: ObjectValue) = apply {
        this.version = version; data = value; state = FOUND
    }

    fun convertToNoDocument(version: SnapshotVersion) = apply {
        this.version = version; data = ObjectValue(); state = MISSING
    }

    fun mutableCopy() = MutableDocument(key, version, data.clone(), state).also {
        it.readTime = readTime; it.hasLocalMutations = hasLocalMutations
    }

    companion object {
        private const val INVALID = 0
        private const val FOUND = 1
        private const val MISSING = 2

        @JvmStatic fun newInvalidDocument(key: DocumentKey) = MutableDocument(key, SnapshotVersion.NONE, ObjectValue(), INVALID)
        @JvmStatic fun newFoundDocument(key: DocumentKey, version: SnapshotVersion, value: ObjectValue) =
            MutableDocument(key, version, value, FOUND)
    }
}

/** A document's fields; a path's segments are separated by dots. */
class ObjectValue(fields: Map<String, Value> = emptyMap()) {
    private val fields = LinkedHashMap(fields)

    fun get(path: String): Value? {
        var value: Value? = buildProto()
        for (segment in path.split('.')) value = value?.takeIf { it.getValueTypeCase() == 11 }?.getMapValue()?.getFieldsMap()?.get(segment)
        return value
    }

    fun set(path: String, value: Value) = put(fields, path.split('.'), value)
    fun delete(path: String) = put(fields, path.split('.'), null)
    fun buildProto() = mapOf(fields)
    fun clone() = ObjectValue(fields)

    private fun put(map: MutableMap<String, Value>, segments: List<String>, value: Value?) {
        if (segments.size == 1) {
            if (value == null) map.remove(segments[0]) else map[segments[0]] = value
            return
        }
        val child = LinkedHashMap(map[segments[0]]?.takeIf { it.getValueTypeCase() == 11 }?.getMapValue()?.getFieldsMap() ?: emptyMap())
        put(child, segments.drop(1), value)
        map[segments[0]] = mapOf(child)
    }

    companion object {
        private fun mapOf(fields: Map<String, Value>) = Value(11, Value.MapValue(LinkedHashMap(fields)))

        /** The paths of the leaves of a map value; an empty map counts as a leaf. */
        @JvmStatic
        fun extractFieldMask(map: Value.MapValue): FieldMask {
            val paths = LinkedHashSet<String>()
            for ((name, value) in map.getFieldsMap()) {
                val nested = value.takeIf { it.getValueTypeCase() == 11 }?.getMapValue()
                if (nested == null || nested.getFieldsMap().isEmpty()) paths.add(name)
                else extractFieldMask(nested).mask.mapTo(paths) { "$name.$it" }
            }
            return FieldMask(paths)
        }
    }
}

/** Where an index backfill stands: the last read time and key seen, and the largest batch id. */
data class IndexOffset(val readTime: SnapshotVersion, val documentKey: DocumentKey, val largestBatchId: Int) :
    Comparable<IndexOffset> {
    override fun compareTo(other: IndexOffset) =
        compareValuesBy(this, other, { it.readTime }, { it.documentKey }, { it.largestBatchId })

    companion object {
        @JvmField val NONE = IndexOffset(SnapshotVersion.NONE, DocumentKey(""), -1)
        @JvmStatic fun fromDocument(document: MutableDocument) = IndexOffset(document.readTime, document.key, -1)
    }
}
