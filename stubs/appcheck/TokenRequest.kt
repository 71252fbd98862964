/*
 * Stand-in for Firebase App Check's token exchange response: the token and how long it lives.
 */
package appcheck

class TokenRequest(val token: String, val expiresIn: Long)
