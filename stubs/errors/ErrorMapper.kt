/*
 * Stand-in for the Firebase Auth plugin's error mapping: an exception becomes a channel error
 * named after its class.
 */
package errors

import authbridge.ChannelError

object ErrorMapper {
    @JvmStatic
    fun fromException(exception: Exception?): ChannelError =
        ChannelError(exception?.javaClass?.simpleName ?: "unknown", exception?.message, null)
}
