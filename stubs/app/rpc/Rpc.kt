/*
 * Stand-ins for gRPC's exceptions that carry a call status (wd.l1_2), and a pending call that is
 * completed once.
 */
package app.rpc

class StatusException(val status: wd.l1_2) : Exception(status.description)

class StatusRuntimeException(val status: wd.l1_2) : RuntimeException(status.description)

class PendingCall {
    @Volatile
    var completed = false
        private set

    fun complete() {
        completed = true
    }
}
