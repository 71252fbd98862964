/* Stand-in for Guava's immutable int array: values, of which the first count are held. */
package collect

class IntArrayView(@JvmField val values: IntArray) {
    @JvmField
    val count = values.size

    companion object {
        @JvmField
        val EMPTY = IntArrayView(IntArray(0))
    }
}
