/* Firebase App Check's token refresher (g_2) and instance (f_2) under shortened names (see appcheck/TokenRefresher.kt, emoji/AppCheckProvider.kt). */
package n7

typealias g_2 = appcheck.TokenRefresher
typealias f_2 = emoji.AppCheckProvider
