/*
 * Stand-ins for gRPC's exceptions that carry a call status (io.grpc.Status), and a pending call that is
 * completed once.
 */
package app.rpc

class StatusException(val status: io.grpc.Status) : Exception(status.description)

class StatusRuntimeException(val status: io.grpc.Status) : RuntimeException(status.description)

class PendingCall {
    @Volatile
    var completed = false
        private set

    fun complete() {
        completed = true
    }
}
