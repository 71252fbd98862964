/*
 * Holds a player's byte metering: activeCounter is the CounterState of the player in use.
 */
package service

import app.player.CounterState
import java.util.concurrent.atomic.AtomicReference

class ServiceHolder {
    @JvmField
    val activeCounter = AtomicReference<CounterState>(null)
}
