/*
 * Stand-in for Guava's state check under a shortened name.
 */
package ea

object StateChecks {
    fun check(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}
