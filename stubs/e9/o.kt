/* Stand-in for a one-argument function type under its shortened name: a reporter of log lines. */
package e9

fun interface o {
    operator fun invoke(message: String)
}
