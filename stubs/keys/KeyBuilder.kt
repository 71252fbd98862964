/*
 * Stand-in for Tink's AES-CTR-HMAC AEAD key builder (kind 7): the two key parts as
 * aead.TaggedValue of secrets.SecretBytes and the firebase_auth_api.y5_2 parameters, built into
 * the served Tink's key.
 */
package keys

import aead.TaggedValue
import com.google.android.gms.internal.firebase_auth_api.y5_2
import com.google.crypto.tink.InsecureSecretKeyAccess
import com.google.crypto.tink.aead.AesCtrHmacAeadKey
import com.google.crypto.tink.util.SecretBytes
import java.security.GeneralSecurityException

class KeyBuilder(val kind: Int) {
    var aesKeyBytes: TaggedValue? = null
    var hmacKeyBytes: TaggedValue? = null
    var idRequirement: Int? = null
    var parameters: y5_2? = null

    private fun secret(value: TaggedValue?) = SecretBytes.copyFrom(
        (value?.value as? secrets.SecretBytes ?: throw GeneralSecurityException("Cannot build without key material")).toByteArray(),
        InsecureSecretKeyAccess.get()
    )

    fun build(): AesCtrHmacAeadKey = AesCtrHmacAeadKey.builder()
        .setParameters((parameters ?: throw GeneralSecurityException("Cannot build without parameters")).parameters)
        .setAesKeyBytes(secret(aesKeyBytes))
        .setHmacKeyBytes(secret(hmacKeyBytes))
        .setIdRequirement(idRequirement)
        .build()
}
