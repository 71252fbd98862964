/*
 * Dilithium's arithmetic modulo q = 8380417 for the polynomial vector's NTT (aead.TaggedHolder of
 * kind 27): zetas holds the powers of the root 1753 in bit-reversed order, in Montgomery form and
 * centred on 0 (index 0 unused); reduce is the Montgomery reduction, a times 2^-32 modulo q.
 */
package vlcplayer

object ZqRoot {
    private const val Q = 8380417
    private const val QINV = 58728449

    @JvmField
    val zetas = IntArray(256)

    init {
        for (i in 1 until 256) {
            var z = (1L shl 32) % Q
            repeat(Integer.reverse(i) ushr 24) { z = z * 1753 % Q }
            zetas[i] = (if (z > Q / 2) z - Q else z).toInt()
        }
    }

    @JvmStatic
    fun reduce(a: Long): Int {
        val t = (a * QINV).toInt()
        return ((a - t.toLong() * Q) shr 32).toInt()
    }
}
