/* Stand-in for Firebase's exception for a token that is not available (no signed-in user or provider). */
package app.auth

class TokenUnavailableException(message: String? = null) : Exception(message)
