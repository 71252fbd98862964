/*
 * Stand-in for Firebase Sessions' event type.
 */
package sessions

enum class EventType { SESSION_START }
