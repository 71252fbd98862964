/* Stand-in for a one-argument callback (Kotlin's (T) -> Unit). */
package functions

fun interface ResultCallback {
    fun invoke(value: Any?)
}
