/*
 * Stand-in for Firebase Sessions' session event: its type and the session it reports.
 */
package sessions

data class SessionInfo(
    val eventType: EventType,
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val eventTimestampUs: Long
)
