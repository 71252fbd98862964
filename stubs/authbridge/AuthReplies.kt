/*
 * Stand-ins for the Firebase Auth plugin's channel messages: the replies of its API calls (one
 * type under the plugin's four names, which app.callback.TaskSignal answers), its channel error, and the action-code info it sends.
 */
package authbridge

typealias UserReply = AuthReply
typealias ValueReply = AuthReply
typealias NullableReply = AuthReply

interface AuthReply {
    fun success(result: Any?)
    fun complete() = success(null)
    fun error(error: Throwable?)
}

class ChannelError(val code: String, message: String?, val details: Any?) : RuntimeException(message)

enum class ActionOperation { PASSWORD_RESET, VERIFY_EMAIL, RECOVER_EMAIL, EMAIL_SIGN_IN, VERIFY_AND_CHANGE_EMAIL, REVERT_SECOND_FACTOR_ADDITION }

class ActionCodeDetails {
    var email: String? = null
    var previousEmail: String? = null
}

class ActionCodeData {
    var operation: ActionOperation? = null
    var details: ActionCodeDetails? = null
}
