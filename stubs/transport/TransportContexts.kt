/*
 * Stand-in for Firebase's transport context (backend name, extras, priority), set through its
 * builder, and the schema of the transport store's two tables that the contexts query reads.
 */
package transport

import priority.Priority

data class TransportContexts(val backendName: String, val extras: ByteArray?, val priority: Priority) {
    class Builder {
        private var backendName: String? = null
        var extras: ByteArray? = null
        var priority: Priority? = null

        fun setBackendName(backendName: String): Builder {
            this.backendName = backendName
            return this
        }

        fun build() = TransportContexts(
            backendName ?: throw IllegalStateException("Missing required property: backendName"),
            extras,
            priority ?: throw IllegalStateException("Missing required property: priority")
        )
    }

    companion object {
        val SCHEMA = listOf(
            "CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)",
            "CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL REFERENCES transport_contexts(_id), transport_name TEXT, timestamp_ms INTEGER)"
        )

        fun builder() = Builder()
    }
}
