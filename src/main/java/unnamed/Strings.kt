/* String building: prefix, value and suffix in a builder that callers extend. */
package unnamed

object Strings {
    @JvmStatic
    fun concat(value: Int, prefix: String, suffix: String): StringBuilder = StringBuilder(prefix).append(value).append(suffix)
}
