/* Stand-in for Firestore's conversion of a gRPC status to its exception: the same code, the description. */
package app.status

import app.support.shim.ErrorCode
import app.support.shim.FirestoreException

object StatusConverter {
    @JvmStatic
    fun toException(status: wd.l1_2): FirestoreException {
        val code = ErrorCode.valueOf(status.code.name)
        return FirestoreException(status.description ?: code.name, code)
    }
}
