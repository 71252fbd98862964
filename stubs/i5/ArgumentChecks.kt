/*
 * Stand-in for Play services' argument checks under a shortened name.
 */
package i5

object ArgumentChecks {
    fun checkValue(value: Any?) = value ?: throw NullPointerException("null reference")

    fun checkText(text: String?): String {
        if (text.isNullOrEmpty()) throw IllegalArgumentException("Given String is empty or null")
        return text
    }
}
