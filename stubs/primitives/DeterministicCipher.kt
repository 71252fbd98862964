/*
 * Stand-in for Tink's DeterministicAead primitive: the same plaintext and associated data always
 * give the same ciphertext.
 */
package primitives

interface DeterministicCipher {
    fun encryptDeterministically(plaintext: ByteArray, associatedData: ByteArray): ByteArray

    fun decryptDeterministically(ciphertext: ByteArray, associatedData: ByteArray): ByteArray
}
