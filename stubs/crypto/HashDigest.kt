/* Stand-in for Bouncy Castle's Digest: update, finish (doFinal) and the output size. */
package crypto

interface HashDigest {
    fun update(input: ByteArray, offset: Int, length: Int)
    fun finish(out: ByteArray, offset: Int): Int
    fun outputSize(): Int
}
