/*
 * Stand-ins for Firestore's error codes and exception (also under shortened names g0_2 and h0_2),
 * its query runner, and two listener values under shortened names (o0_2 holds an event sink in a
 * v9.c_2, q0_2 is the event it sends).
 */
package app.support.shim

typealias g0_2 = ErrorCode
typealias h0_2 = FirestoreException

enum class ErrorCode {
    OK, CANCELLED, UNKNOWN, INVALID_ARGUMENT, DEADLINE_EXCEEDED, NOT_FOUND, ALREADY_EXISTS, PERMISSION_DENIED,
    RESOURCE_EXHAUSTED, FAILED_PRECONDITION, ABORTED, OUT_OF_RANGE, UNIMPLEMENTED, INTERNAL, UNAVAILABLE,
    DATA_LOSS, UNAUTHENTICATED
}

class FirestoreException @JvmOverloads constructor(message: String?, val code: ErrorCode, cause: Throwable? = null) :
    Exception(message, cause)

fun interface QueryRunner {
    fun run(documents: List<*>): List<*>
}

class o0_2(@JvmField val b: v9.c_2)

class q0_2
