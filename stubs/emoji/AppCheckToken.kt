/*
 * Stand-in for Firebase App Check's default token: the token string, when it was received and how
 * long it lives, in milliseconds.
 */
package emoji

import appcheck.TokenRequest

class AppCheckToken(@JvmField val token: String, @JvmField val receivedAt: Long, @JvmField val expiresIn: Long) {
    companion object {
        /** Turns an exchange response into a token received now. */
        fun from(response: TokenRequest?): AppCheckToken {
            requireNotNull(response) { "Token response is null" }
            return AppCheckToken(response.token, System.currentTimeMillis(), response.expiresIn)
        }
    }
}
