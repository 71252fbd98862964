/*
 * Stand-in for the Flutter engine's method call under a shortened name (see
 * io/flutter/plugin/common/BinaryMessenger.kt): a_3 is the method, b the arguments, a(key) one
 * argument of a map.
 */
package android.support.v4.media.session

open class s_2 {
    @JvmField
    var a_3: Any? = null

    @JvmField
    var b: Any? = null

    constructor(method: String, arguments: Any?) {
        a_3 = method
        b = arguments
    }

    /** The argument under [key]: null without arguments; the arguments must be a map. */
    @Suppress("UNCHECKED_CAST")
    fun <T> a(key: String): T? = (b as Map<*, *>?)?.get(key) as T?
}
