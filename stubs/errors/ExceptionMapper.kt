/*
 * Stand-in for the Firebase Flutter plugins' error mapping (also ErrorMapper): an exception becomes
 * the error that a reply carries (authbridge.ChannelError), a Firebase Auth error by its code
 * (ERROR_INVALID_EMAIL becomes invalid-email).
 */
package errors

import com.google.firebase.auth.FirebaseAuthException

typealias FlutterError = authbridge.ChannelError

object ExceptionMapper {
    fun map(e: Exception?): FlutterError = when (e) {
        null -> FlutterError("unknown", "An unknown error occurred", null)
        is FlutterError -> e
        is FirebaseAuthException -> FlutterError(e.errorCode.removePrefix("ERROR_").lowercase().replace('_', '-'), e.message, null)
        else -> FlutterError("unknown", e.message, null)
    }
}
