/* Firebase App Check's token refresher under its shortened name (see appcheck/TokenRefresher.kt). */
package n7

typealias g_2 = appcheck.TokenRefresher
