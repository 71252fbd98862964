/* Stand-in for the Firestore plugin's error reply: a code, a message and details. */
package queries

class QueryError(@JvmField val code: String, message: String?, @JvmField val details: Any?) : RuntimeException(message)
