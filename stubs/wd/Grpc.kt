/*
 * Stand-in for gRPC's call pieces under shortened names: a call's deadline, its listener (the
 * application's callbacks), the method kind, the status codes, and the status (CallStatus, joined
 * to io.grpc.Status) and metadata (HeaderMetadata, joined to io.grpc.Metadata) under their other names.
 */
package wd

typealias CallStatus = io.grpc.Status
typealias HeaderMetadata = io.grpc.Metadata

class CallDeadline(private val deadlineNanos: Long) {
    fun isExpired() = System.nanoTime() - deadlineNanos >= 0
}

open class CallListener {
    open fun onHeaders(headers: HeaderMetadata) {}
    open fun onMessage(message: Any?) {}
    open fun onReady() {}
    open fun onClose(status: CallStatus, trailers: HeaderMetadata) {}
}

enum class MethodKind { UNARY, CLIENT_STREAMING, SERVER_STREAMING, BIDI_STREAMING, UNKNOWN }

enum class StatusCode {
    OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS, PERMISSION_DENIED,
    RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL, UNAVAILABLE, DATA_LOSS,
    UNAUTHENTICATED
}
