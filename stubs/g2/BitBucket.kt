/*
 * Stand-in for AndroidX RecyclerView's child helper bucket under a shortened name: one bit per
 * child (set: hidden), inserted and removed with the children, printed as 0s and 1s.
 */
package g2

class BitBucket {
    private val bits = ArrayList<Boolean>()

    fun get(index: Int) = index < bits.size && bits[index]

    fun insert(index: Int, value: Boolean) {
        while (bits.size < index) bits.add(false)
        bits.add(index, value)
    }

    fun remove(index: Int) = index < bits.size && bits.removeAt(index)

    fun countOnesBefore(index: Int) = bits.take(index).count { it }

    override fun toString() = bits.joinToString("") { if (it) "1" else "0" }
}
