/*
 * Stand-in for Firebase App Check's default token: the token string, when it was received and how
 * long it lives, in milliseconds. fromJson reads the stored form that the token store writes;
 * fromRawToken reads the issued-at and expiry claims (seconds) of a JWT.
 */
package emoji

import android.util.Base64
import appcheck.TokenRequest
import org.json.JSONObject

class AppCheckToken(@JvmField val token: String, @JvmField val receivedAt: Long, @JvmField val expiresIn: Long) {
    companion object {
        /** Turns an exchange response into a token received now. */
        fun from(response: TokenRequest?): AppCheckToken {
            requireNotNull(response) { "Token response is null" }
            return AppCheckToken(response.token, System.currentTimeMillis(), response.expiresIn)
        }

        @JvmStatic
        fun fromJson(json: String): AppCheckToken? = try {
            val o = JSONObject(json)
            AppCheckToken(o.getString("token"), o.getLong("receivedAt"), o.getLong("expiresIn"))
        } catch (e: Exception) { null }

        @JvmStatic
        fun fromRawToken(token: String): AppCheckToken {
            val claims = JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
            val issuedAt = claims.getLong("iat")
            return AppCheckToken(token, issuedAt * 1000, (claims.getLong("exp") - issuedAt) * 1000)
        }
    }
}
