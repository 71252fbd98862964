/*
 * Stand-in for the Kotlin standard library's lazy under its shortened name: T gives the value that
 * the function works out on first use.
 */
package sj

object h {
    @JvmStatic
    fun <R> T(initializer: () -> R): Lazy<R> = lazy(initializer)
}
