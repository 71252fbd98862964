/*
 * Stand-in for Firebase Installations' registration status enum as the shrinker left it: values
 * 1..n, stored on disk as their ordinal.
 */
package mapping

object TokenTypeMapper {
    @JvmStatic
    fun values(count: Int) = IntArray(count) { it + 1 }

    @JvmStatic
    fun toOrdinal(status: Int) = status - 1
}
