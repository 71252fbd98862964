/*
 * A listener that is told of events.
 */
package events

interface EventListener {
    fun onEvent(payload: EventPayload?)
}
