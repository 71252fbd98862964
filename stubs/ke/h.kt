/* Stand-in for the Kotlin standard library's collection helpers under a shortened name: J0 is toList. */
package ke

class h {
    companion object {
        @JvmStatic
        fun <T> J0(elements: Iterable<T>): List<T> = elements.toList()
    }
}
