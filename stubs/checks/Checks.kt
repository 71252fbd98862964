/* Stand-in for Firestore's internal assertions. */
package checks

object Checks {
    @JvmStatic fun hardAssert(message: String, condition: Boolean) = r5.e_2.y(message, condition)
}
