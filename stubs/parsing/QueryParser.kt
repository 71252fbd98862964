/*
 * Stand-in for the Firestore plugin's query parsing and snapshot conversion, over the query
 * stand-in storage.ReprepareMode.
 */
package parsing

import queries.QueryParameters
import queries.QueryPlugin
import storage.ReprepareMode

object QueryParser {
    @JvmStatic
    fun parseSource(source: String?): String = source ?: "serverAndCache"

    @JvmStatic
    fun parseFormat(format: String?): String = format ?: "none"

    /** A query on the collection at path (a collection group when isGroup), or null without one. */
    @JvmStatic
    fun parseQuery(firestore: QueryPlugin, path: String?, isGroup: Boolean?, parameters: QueryParameters): ReprepareMode? =
        path?.let { ReprepareMode(it, isGroup == true) }

    @JvmStatic
    fun toResult(documents: List<Map<String, Any?>>, format: String): Map<String, Any?> =
        mapOf("documents" to documents, "metadata" to mapOf("hasPendingWrites" to false, "isFromCache" to false))
}
