/*
 * Stand-in for Bouncy Castle's digest lookup by algorithm identifier (SHA-256, SHA-512, SHAKE128,
 * SHAKE256), handing on to the served Bouncy Castle.
 */
package digests

import crypto.HashDigest
import oid.AlgorithmId
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers
import org.bouncycastle.crypto.Digest
import org.bouncycastle.crypto.digests.SHA256Digest
import org.bouncycastle.crypto.digests.SHA512Digest
import tg.ExtendableDigest

object DigestFactory {
    private class Fixed(val digest: Digest) : HashDigest {
        override fun update(input: ByteArray, offset: Int, length: Int) = digest.update(input, offset, length)
        override fun finish(out: ByteArray, offset: Int) = digest.doFinal(out, offset)
        override fun outputSize() = digest.digestSize
    }

    @JvmStatic
    fun create(algorithm: AlgorithmId): HashDigest = when (algorithm) {
        NISTObjectIdentifiers.id_sha256 -> Fixed(SHA256Digest())
        NISTObjectIdentifiers.id_sha512 -> Fixed(SHA512Digest())
        NISTObjectIdentifiers.id_shake128 -> ExtendableDigest(128)
        NISTObjectIdentifiers.id_shake256 -> ExtendableDigest(256)
        else -> throw IllegalArgumentException("unrecognized digest OID: $algorithm")
    }
}
