/*
 * Stand-in for Tink's AesSivKey builder: checks that the key bytes fit the parameters and that an id
 * is given exactly when the variant has a prefix, then derives the output prefix. Under
 * firebase_auth_api.m9_2: b, c and d are the parts, d() builds.
 */
package assembly

import aead.TaggedValue
import aessiv.AesSivKeyHolder
import aessiv.AesSivParameters
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import primitives.Parameters.Variant
import secrets.SecretBytes
import serialization.OutputPrefixes

class KeyAssembler(val kind: Int, val flag: Boolean) {
    var parameters: AesSivParameters? = null
    var keyBytes: TaggedValue? = null
    var idRequirement: Int? = null
    var b by ::parameters
    var c by ::keyBytes
    var d by ::idRequirement

    constructor(kind: Int) : this(kind, false)

    fun d() = build()

    fun build(): AesSivKeyHolder {
        val parameters = parameters ?: throw GeneralSecurityException("Cannot build without parameters")
        val keyBytes = keyBytes ?: throw GeneralSecurityException("Cannot build without key material")
        if ((keyBytes.value as SecretBytes).size() != parameters.keySize) throw InvalidKeyException("Key size mismatch")
        if ((parameters.variant == Variant.NO_PREFIX) != (idRequirement == null)) {
            throw GeneralSecurityException("An id requirement is needed exactly when the variant has a prefix")
        }
        val prefix = when (parameters.variant) {
            Variant.TINK -> OutputPrefixes.tinkPrefix(idRequirement)
            Variant.CRUNCHY -> OutputPrefixes.legacyPrefix(idRequirement)
            Variant.NO_PREFIX -> OutputPrefixes.EMPTY
        }
        return AesSivKeyHolder(parameters, keyBytes, idRequirement, prefix)
    }
}
