/*
 * Stand-in for the Firebase Auth plugin's message converters; no sign-in service is here, so a
 * sign-in result goes on as it is.
 */
package util

import authdata.SignInResult

object Converters {
    @JvmStatic
    fun convertAuthResult(result: SignInResult): Any? = result
}
