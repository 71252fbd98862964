/*
 * Stand-in for a library's value holder: data holds the value, readString reads it as text.
 */
package base

open class DataHolder {
    @JvmField
    var data: Any? = null

    fun readString(): String? = data as String?
}
