/* Stand-in for Play services' null check. */
package validation

object NullChecks {
    @JvmStatic
    fun <T> checkNotNull(value: T?): T = value ?: throw NullPointerException("null reference")
}
