/* Stand-in for Guava's precondition checks. */
package base

object Checks {
    @JvmStatic
    fun checkElementIndex(index: Int, size: Int): Int {
        // Unlike Guava, this stub does not reject a negative size and gives a negative index the
        // size message.
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index ($index) must be less than size ($size)")
        return index
    }
}
