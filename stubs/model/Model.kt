/*
 * Stand-in for Firestore's model: a value's type order, slash-separated resource paths, database
 * ids and document keys (a document's path below .../documents/).
 */
package model

import firestoreproto.Value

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

data class DocumentKey(val path: ResourceNames) {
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
