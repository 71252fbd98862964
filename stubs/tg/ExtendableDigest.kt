/*
 * Stand-in for Bouncy Castle's SHAKE digest under a shortened name: output squeezes the next
 * bytes; also digest.ExtendableOutput. Hands on to the served Bouncy Castle.
 */
package tg

import digest.ExtendableOutput
import org.bouncycastle.crypto.digests.SHAKEDigest

class ExtendableDigest(bitLength: Int) : SHAKEDigest(bitLength), ExtendableOutput {
    fun output(out: ByteArray, offset: Int, length: Int) = doOutput(out, offset, length)
    override fun finish(out: ByteArray, offset: Int) = doFinal(out, offset)
    override fun finish(out: ByteArray, offset: Int, length: Int) = doFinal(out, offset, length)
    override fun outputSize() = digestSize
}
