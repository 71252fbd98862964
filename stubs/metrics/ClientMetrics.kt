/*
 * Stand-in for Firebase transport's client metrics: the time window since the last upload, the
 * dropped-event counts per log source, the storage summary and the app namespace; and the reasons
 * an event is dropped, by their numbers.
 */
package metrics

class DroppedCount(val count: Long, val reason: DropReason)

class LogSourceMetrics(val logSource: String, val dropped: List<DroppedCount>)

class ClientMetrics(val timeWindow: LongArray?, val entries: List<LogSourceMetrics>, val summary: Any?, val namespace: String) {
    companion object {
        @JvmField val DEFAULT_VALUE = ClientMetrics(null, emptyList(), null, "")
    }
}

enum class DropReason(val number: Int) {
    REASON_UNKNOWN(0), MESSAGE_TOO_OLD(1), CACHE_FULL(2), PAYLOAD_TOO_BIG(3), MAX_RETRIES_REACHED(4), INVALID_PAYLOD(5), SERVER_ERROR(6);

    companion object {
        fun forNumber(number: Int) = values().firstOrNull { it.number == number } ?: REASON_UNKNOWN
    }
}
