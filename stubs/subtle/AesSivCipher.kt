/*
 * Stand-in for Tink's AES-SIV deterministic cipher: the output prefix, then AES-SIV from the served
 * Tink; decryption checks and strips the prefix. Also firebase_auth_api.fi_2, whose callers run
 * S2V themselves: a the CMAC of the key's first half, b its second half (the CTR key), c the prefix;
 * d and e the zero and one blocks, f each thread's AES-CTR cipher.
 */
package subtle

import com.google.android.gms.internal.firebase_auth_api.dc_2
import com.google.crypto.tink.subtle.AesSiv
import com.google.crypto.tink.subtle.PrfAesCmac
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import primitives.DeterministicCipher
import secrets.SecretBytes

class AesSivCipher(key: ByteArray, outputPrefix: SecretBytes) : DeterministicCipher {
    private val siv = AesSiv(key)
    private val prefix = outputPrefix.toByteArray()
    val a = dc_2(PrfAesCmac(key.copyOf(key.size / 2)))
    val b = key.copyOfRange(key.size / 2, key.size)
    val c get() = prefix

    override fun encryptDeterministically(plaintext: ByteArray, associatedData: ByteArray) =
        prefix + siv.encryptDeterministically(plaintext, associatedData)

    override fun decryptDeterministically(ciphertext: ByteArray, associatedData: ByteArray): ByteArray {
        if (ciphertext.size < prefix.size || !ciphertext.copyOf(prefix.size).contentEquals(prefix)) {
            throw GeneralSecurityException("Decryption failed (OutputPrefix mismatch).")
        }
        return siv.decryptDeterministically(ciphertext.copyOfRange(prefix.size, ciphertext.size), associatedData)
    }

    companion object {
        @JvmField val d = ByteArray(16)
        @JvmField val e = ByteArray(16).also { it[15] = 1 }
        @JvmField val f: ThreadLocal<Cipher> = ThreadLocal.withInitial { Cipher.getInstance("AES/CTR/NoPadding") }
    }
}
