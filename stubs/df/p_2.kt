/*
 * Stand-in for the Kotlin standard library's string comparisons under their shortened name: Y is
 * equals, Z regionMatches (this offset, other offset, length, the text, the other, ignoreCase).
 */
package df

object p_2 {
    @JvmStatic
    fun Y(text: String?, other: String?): Boolean = text == other

    @JvmStatic
    fun Z(offset: Int, otherOffset: Int, length: Int, text: String, other: String, ignoreCase: Boolean): Boolean =
        text.regionMatches(offset, other, otherOffset, length, ignoreCase)
}
