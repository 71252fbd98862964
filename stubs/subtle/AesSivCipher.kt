/*
 * Stand-in for Tink's AES-SIV deterministic cipher: the output prefix, then AES-SIV from the served
 * Tink; decryption checks and strips the prefix.
 */
package subtle

import com.google.crypto.tink.subtle.AesSiv
import java.security.GeneralSecurityException
import primitives.DeterministicCipher
import secrets.SecretBytes

class AesSivCipher(key: ByteArray, outputPrefix: SecretBytes) : DeterministicCipher {
    private val siv = AesSiv(key)
    private val prefix = outputPrefix.toByteArray()

    override fun encryptDeterministically(plaintext: ByteArray, associatedData: ByteArray) =
        prefix + siv.encryptDeterministically(plaintext, associatedData)

    override fun decryptDeterministically(ciphertext: ByteArray, associatedData: ByteArray): ByteArray {
        if (ciphertext.size < prefix.size || !ciphertext.copyOf(prefix.size).contentEquals(prefix)) {
            throw GeneralSecurityException("Decryption failed (OutputPrefix mismatch).")
        }
        return siv.decryptDeterministically(ciphertext.copyOfRange(prefix.size, ciphertext.size), associatedData)
    }
}
