/* Stand-in for Firestore's conversion of a gRPC status to its exception: the same code, the description. */
package app.status

import app.support.shim.ErrorCode
import app.support.shim.FirestoreException

object StatusConverter {
    @JvmStatic
    fun toException(status: io.grpc.Status): FirestoreException {
        val code = ErrorCode.valueOf(status.code.name)
        return FirestoreException(status.description ?: code.name, code)
    }
}
