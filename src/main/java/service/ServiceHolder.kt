/*
 * Holds a player's byte metering: activeCounter is the CounterState of the player in use. The
 * audio routing listener's holder keeps its device manager in service.
 */
package service

import app.player.CounterState
import java.util.concurrent.atomic.AtomicReference

class ServiceHolder {
    @JvmField
    val activeCounter = AtomicReference<CounterState>(null)

    @JvmField
    var service: Any? = null
}
