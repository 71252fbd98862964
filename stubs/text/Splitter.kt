/* Stand-in for a string splitter on one separator. */
package text

class Splitter private constructor(private val separator: Char) {
    fun splitToList(text: CharSequence?): List<String> = text!!.split(separator)

    companion object {
        @JvmStatic
        fun on(separator: Char) = Splitter(separator)
    }
}
