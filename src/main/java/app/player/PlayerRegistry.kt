/*
 * The registry that HttpSourceStopAction stops players through, as the action uses it: players by
 * key, each with its stop state, URL, log, state notice and release, and a current entry. Nothing
 * in the program makes the action or a registry.
 */
package app.player

interface PlayerRegistry {
    val players: Map<*, Player>
    val current: Any?

    interface Player {
        var stopped: Boolean
        var url: String?
        var stopMark: Any?
        val tracker: Tracker
        var stopRequested: Boolean
        fun log(message: String)
        fun notifyState(reason: String)
        fun release()
    }

    fun interface Tracker {
        fun mark(realtimeMs: Long): Any?
    }
}
