/* Stand-in for Bouncy Castle's Xof, a digest that finishes into any output length; tg.ExtendableDigest is one. */
package digest

interface ExtendableOutput : crypto.HashDigest {
    fun finish(out: ByteArray, offset: Int, length: Int): Int
}
