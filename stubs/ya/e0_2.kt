/*
 * Stand-in for the SMB client library's API exception under its shortened name: statusCode is the NT
 * status the server answered. smb runs a call on smbj and turns its SMBApiException into this.
 */
package ya

import com.hierynomus.mssmb2.SMBApiException

class e0_2(@JvmField val statusCode: Long, cause: Throwable) : RuntimeException(cause.message, cause) {
    companion object {
        inline fun <T> smb(call: () -> T): T =
            try { call() } catch (error: SMBApiException) { throw e0_2(error.statusCode, error) }
    }
}
