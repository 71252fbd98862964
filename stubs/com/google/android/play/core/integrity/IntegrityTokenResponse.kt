/* Stand-in for Play Integrity's token response: token() is the integrity token. */
package com.google.android.play.core.integrity

abstract class IntegrityTokenResponse {
    abstract fun token(): String
}
