/* Stand-in for Firestore's internal assertions. */
package assertions

object Checks {
    /**
     * Takes the format before the condition, unlike Firestore's hardAssert, which takes the
     * condition first.
     */
    @JvmStatic
    fun hardAssert(format: String, condition: Boolean, vararg args: Any?) {
        if (!condition) throw AssertionError("INTERNAL ASSERTION FAILED: " + String.format(format, *args))
    }

    @JvmStatic
    fun fail(message: String): Nothing = throw AssertionError("INTERNAL ASSERTION FAILED: $message")
}
