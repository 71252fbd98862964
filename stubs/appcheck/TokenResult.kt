/*
 * Stand-in for Firebase App Check's token result: the token string handed to callers.
 */
package appcheck

class TokenResult(val token: String) {
    companion object {
        fun from(token: emoji.AppCheckToken) = TokenResult(token.token)
    }
}
