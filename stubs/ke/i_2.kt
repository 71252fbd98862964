/*
 * Stand-in for the Kotlin standard library's array helpers under a shortened name: q0 is
 * asList(array).
 */
package ke

class i_2 {
    companion object {
        @JvmStatic
        fun q0(elements: Array<out Any?>): List<Any?> = elements.asList()
    }
}
