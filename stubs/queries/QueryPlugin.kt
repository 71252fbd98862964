/*
 * Stand-in for the Firestore plugin's per-app instance lookup. Firestore is a cloud service that
 * isn't rebuilt here: the instance only names its app.
 */
package queries

class QueryPlugin private constructor(@JvmField val app: AppHandle) {
    companion object {
        @JvmStatic
        fun instanceFor(app: AppHandle): QueryPlugin = QueryPlugin(app)
    }
}
