/*
 * Stand-in for Tink's AesSivParameters: key size (32, 48 or 64 bytes) and variant, set through its
 * builder; a is the key size under firebase_auth_api.j8_2.
 */
package aessiv

import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import primitives.Parameters

data class AesSivParameters(val keySize: Int, val variant: Parameters.Variant) : Parameters {
    val a get() = keySize

    fun hasIdRequirement() = variant != Parameters.Variant.NO_PREFIX

    class Builder {
        private var keySize: Int? = null
        /**
         * Starts null here, so build throws until it is set; Tink's builder starts it at
         * NO_PREFIX.
         */
        var variant: Parameters.Variant? = null

        fun setKeySize(keySize: Int): Builder {
            if (keySize != 32 && keySize != 48 && keySize != 64) {
                throw InvalidAlgorithmParameterException("Invalid key size " + keySize + "; only 32, 48 and 64 bytes are supported")
            }
            this.keySize = keySize
            return this
        }

        fun build() = AesSivParameters(
            keySize ?: throw GeneralSecurityException("Key size is not set"),
            variant ?: throw GeneralSecurityException("Variant is not set")
        )
    }

    companion object {
        fun builder() = Builder()
    }
}
