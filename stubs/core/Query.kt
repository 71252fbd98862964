/*
 * Stand-in for Firestore's query: the documents of one collection that pass every field filter
 * ("==", "!=", "<", "<=", ">", ">=" on numbers and strings; booleans compare for equality). QueryClient is the Firestore client.
 */
package core

import app.support.shim.QueryRunner
import model.MutableDocument
import proto.Value

typealias QueryClient = z8.m_2

class Query(val collectionPath: String, val filters: List<FieldFilter> = emptyList()) : QueryRunner {
    fun matches(document: MutableDocument) = document.isFoundDocument() &&
        document.key.collectionPath == collectionPath && filters.all { it.matches(document) }

    override fun run(documents: List<*>) = documents.filter { matches(it as MutableDocument) }
}

class FieldFilter(val field: String, val operator: String, val value: Value) {
    fun matches(document: MutableDocument): Boolean {
        val actual = document.data.get(field)?.let(::plain)
        val expected = plain(value)
        val order = when {
            actual is Number && expected is Number -> actual.toDouble().compareTo(expected.toDouble())
            actual is String && expected is String -> actual.compareTo(expected)
            actual != null && actual == expected -> 0
            else -> return operator == "!=" && actual != null
        }
        return when (operator) {
            "==" -> order == 0
            "!=" -> order != 0
            "<" -> order < 0
            "<=" -> order <= 0
            ">" -> order > 0
            ">=" -> order >= 0
            else -> false
        }
    }

    /** A number, string or boolean as itself; other values as they are. */
    private fun plain(value: Value): Any? = when (value.getValueTypeCase()) {
        2 -> value.getBooleanValue()
        3 -> value.getIntegerValue()
        4 -> value.getDoubleValue()
        6 -> value.getStringValue()
        else -> value
    }
}
