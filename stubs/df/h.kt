/* Stand-in for the Kotlin standard library's string functions under the shortened name the app calls. */
package df

object h {
    /** startsWith. */
    @JvmStatic
    fun e0(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)

    /** trim. */
    @JvmStatic
    fun u0(text: CharSequence?): CharSequence = (text ?: "").trim()
}
