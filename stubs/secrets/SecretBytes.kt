/*
 * Stand-in for Tink's SecretBytes: an immutable copy of key bytes, compared in constant time; also
 * firebase_auth_api.qi_2 (a copies in, b copies out).
 */
package secrets

import java.security.MessageDigest

class SecretBytes private constructor(private val bytes: ByteArray) {
    fun toByteArray(): ByteArray = bytes.clone()

    /** A copy of the bytes, under its other name (g7.ByteSequence). */
    val array get() = toByteArray()

    fun size() = bytes.size

    fun b() = toByteArray()

    override fun equals(other: Any?) = other is SecretBytes && MessageDigest.isEqual(bytes, other.bytes)

    override fun hashCode() = bytes.size

    companion object {
        fun copyFrom(bytes: ByteArray) = SecretBytes(bytes.clone())

        @JvmStatic
        fun a(bytes: ByteArray) = copyFrom(bytes)
    }
}
