/*
 * Stand-in for an outside library's failure type and the handler that rethrows it.
 */
package failure

open class FailureException(message: String?) : RuntimeException(message)

interface FailureHandler {
    fun throwUnchecked(throwable: FailureException): Nothing
}
