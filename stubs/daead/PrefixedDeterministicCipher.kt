/*
 * Stand-in for Tink's legacy full deterministic AEAD: puts the output prefix before the inner
 * primitive's ciphertext and checks and strips it on decryption.
 */
package daead

import java.security.GeneralSecurityException
import primitives.DeterministicCipher
import tinkproto.OutputPrefixType

class PrefixedDeterministicCipher(
    private val primitive: DeterministicCipher,
    val outputPrefixType: OutputPrefixType,
    private val prefix: ByteArray
) : DeterministicCipher {
    override fun encryptDeterministically(plaintext: ByteArray, associatedData: ByteArray) =
        prefix + primitive.encryptDeterministically(plaintext, associatedData)

    override fun decryptDeterministically(ciphertext: ByteArray, associatedData: ByteArray): ByteArray {
        if (ciphertext.size < prefix.size || !ciphertext.copyOf(prefix.size).contentEquals(prefix)) {
            throw GeneralSecurityException("Decryption failed (OutputPrefix mismatch).")
        }
        return primitive.decryptDeterministically(ciphertext.copyOfRange(prefix.size, ciphertext.size), associatedData)
    }
}
