/*
 * The playback managers' stop listeners in the shared registry: kind 0 of each stops the live
 * sessions (LiveMediaPlugin.stopAllPlayers), or pauses the VOD players as the activity's stop does
 * (VodPlayerManager.pauseAllOnStop). LivePlayerListener takes a live session's events to the live
 * event channel on the main thread, tagged with the player id.
 */
package app.player

class PlayerStateSupplier(val plugin: LiveMediaPlugin, val kind: Int) : Runnable {
    override fun run() = plugin.stopAllPlayers()
}

class LifecycleCallback(val manager: VodPlayerManager, val kind: Int) : Runnable {
    override fun run() = manager.pauseAllOnStop()
}

class LivePlayerListener(val plugin: LiveMediaPlugin) : (String, Map<String, Any?>) -> Unit {
    override fun invoke(playerId: String, event: Map<String, Any?>) {
        plugin.mainHandler.post { plugin.eventSink?.a(event + ("playerId" to playerId)) }
    }
}
