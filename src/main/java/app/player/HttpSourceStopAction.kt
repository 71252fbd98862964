/*
 * Stops players through a PlayerRegistry, or reports whether a current entry exists. invoke
 * returns Unit for kind 0 and a Boolean for any other kind.
 */
package app.player

import android.net.Uri
import android.os.SystemClock

/**
 * Kind 0 stops every player that is already stopped or plays an http(s) URL;
 * any other kind reports whether the registry has a current entry.
 */
class HttpSourceStopAction(private val registry: PlayerRegistry, private val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Iterates over a list copied before any player is released.
                for (player in registry.players.values.toList()) {
                    if (!player.stopped) {
                        val url = player.url
                        // A running player with a null URL or an unparseable scheme is left alone.
                        if (url == null || !setOf("http", "https").contains(Uri.parse(url).scheme)) {
                            continue
                        }
                    }
                    player.stopped = true
                    player.url = null
                    player.log("stop")
                    // The stop mark is taken at the current elapsed realtime, before the player is
                    // released.
                    player.stopMark = player.tracker.mark(SystemClock.elapsedRealtime())
                    player.stopRequested = true
                    player.notifyState("stop")
                    player.release()
                }
                return Unit
            }
            else -> return registry.current != null
        }
    }
}
