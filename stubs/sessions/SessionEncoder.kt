/*
 * Stand-in for Firebase Sessions' event encoder: writes a session event as JSON, a null one as
 * null.
 */
package sessions

import org.json.JSONObject

class SessionEncoder private constructor() {
    fun encode(session: SessionInfo?): String {
        if (session == null) return "null"
        val data = JSONObject()
            .put("session_id", session.sessionId)
            .put("first_session_id", session.firstSessionId)
            .put("session_index", session.sessionIndex)
            .put("event_timestamp_us", session.eventTimestampUs)
        return JSONObject().put("event_type", session.eventType.name).put("session_data", data).toString()
    }

    companion object {
        val DEFAULT = SessionEncoder()
    }
}
