/* Stand-in for Firebase App Check's token listener. */
package listeners

fun interface TokenListener {
    fun onTokenChanged(result: appcheck.TokenResult)
}
