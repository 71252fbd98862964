/* Stand-in for the Firestore plugin's get options: the source and the server-timestamp format. */
package queries

class QueryOptions(@JvmField val source: String?, @JvmField val format: String?)
