/* The app's string helper: truncate keeps at most the first maxLength characters (a log tag's limit). */
package app.text

object StringUtils {
    @JvmStatic fun truncate(maxLength: Int, text: String) = if (text.length <= maxLength) text else text.substring(0, maxLength)
}
