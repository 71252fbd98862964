/* Stand-in for the argument checks that Firestore's value decoder uses (its Value is in Value.java). */
package firestoreproto

object Preconditions {
    @JvmStatic
    fun <T> requireNonNull(value: T?, name: String): T = value ?: throw NullPointerException("$name must not be null")

    @JvmStatic
    fun <T> checkNotNull(value: T?, message: String): T = value ?: throw NullPointerException(message)
}
