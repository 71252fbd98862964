/*
 * Stand-in for Tink's XChaCha20Poly1305Key: parameters, 32 key bytes and the id requirement that
 * the variant calls for.
 */
package xchacha

import aead.TaggedValue
import core.ErrorReporter
import java.security.GeneralSecurityException
import primitives.Parameters
import secrets.SecretBytes

data class XChaCha20Poly1305Key(
    val parameters: XChaCha20Poly1305Parameters,
    val keyBytes: TaggedValue,
    val idRequirement: Int?
) : ErrorReporter() {
    companion object {
        /**
         * Unlike Tink's create, this derives no output prefix from the variant and id requirement.
         */
        fun create(variant: Parameters.Variant, keyBytes: TaggedValue, idRequirement: Int?): XChaCha20Poly1305Key {
            if ((variant == Parameters.Variant.NO_PREFIX) != (idRequirement == null)) {
                throw GeneralSecurityException("An id requirement is needed exactly when the variant has a prefix")
            }
            val size = (keyBytes.value as SecretBytes).size()
            if (size != 32) throw GeneralSecurityException("XChaCha20Poly1305 key must be 32 bytes, not " + size)
            return XChaCha20Poly1305Key(XChaCha20Poly1305Parameters(variant), keyBytes, idRequirement)
        }
    }
}
