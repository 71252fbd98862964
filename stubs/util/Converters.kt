/*
 * Stand-in for the Firebase Auth plugin's message converters (also mappers.ErrorReporter): a
 * sign-in result becomes its reply message list [user, additionalUserInfo, credential].
 */
package util

import authdata.SignInResult

object Converters {
    @JvmStatic
    fun convertAuthResult(result: SignInResult): List<Any?> = listOf(result.user, result.additionalUserInfo, result.credential)
}
