/*
 * Stand-in for Tink's AesSivKey: parameters, key bytes, id requirement and the output prefix they
 * give (w and x under firebase_auth_api.g8_2). assembly.KeyAssembler builds it.
 */
package aessiv

import aead.TaggedValue
import core.ErrorReporter
import secrets.SecretBytes

data class AesSivKeyHolder(
    val parameters: AesSivParameters,
    val keyBytes: TaggedValue,
    val idRequirement: Int?,
    val outputPrefix: SecretBytes
) : ErrorReporter() {
    /** The order that w6.SivKey's callers use. */
    constructor(parameters: AesSivParameters, keyBytes: TaggedValue, outputPrefix: SecretBytes, idRequirement: Int?) :
        this(parameters, keyBytes, idRequirement, outputPrefix)

    val w get() = keyBytes
    val x get() = outputPrefix
}
