/*
 * Stand-in for Bouncy Castle's SHAKE digest under a shortened name: output squeezes the next
 * bytes. Hands on to the served Bouncy Castle.
 */
package tg

import org.bouncycastle.crypto.digests.SHAKEDigest

class ExtendableDigest(bitLength: Int) : SHAKEDigest(bitLength) {
    fun output(out: ByteArray, offset: Int, length: Int) = doOutput(out, offset, length)
}
