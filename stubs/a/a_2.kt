/*
 * Stand-in for the Kotlin standard library's collection helpers under a shortened name: J is
 * listOf(element).
 */
package a

class a_2 {
    companion object {
        @JvmStatic
        fun J(element: Any?): List<Any?> = java.util.Collections.singletonList(element)
    }
}
