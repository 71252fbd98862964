/*
 * Event bus errors: a handler subscription that can't be set up, and the error handlers that
 * receive what a handler throws while an event is delivered.
 */
package errors

class HandlerSetupException(message: String?, cause: Throwable?) : Exception(message, cause) {
    constructor(message: String) : this(message, null)
    constructor(cause: Throwable) : this(cause.toString(), cause)
}

fun interface PublicationErrorHandler {
    fun handleError(error: Throwable, listener: Any?, event: Any?)
}
