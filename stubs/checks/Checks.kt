/* Stand-in for Firestore's internal assertions and Play services' argument checks. */
package checks

object Checks {
    @JvmStatic fun hardAssert(message: String, condition: Boolean) = r5.e_2.y(message, condition)

    fun <T> notNull(value: T?): T = value ?: throw NullPointerException("null reference")

    fun notEmpty(value: String?): String = if (value.isNullOrEmpty()) throw IllegalArgumentException("Given String is empty or null") else value
}
