/*
 * Stand-in for Tink's mapping between proto output prefix types and parameter variants; LEGACY
 * reads as CRUNCHY.
 */
package daead

import java.security.GeneralSecurityException
import primitives.Parameters.Variant
import tinkproto.OutputPrefixType

object VariantMapping {
    fun toVariant(outputPrefixType: OutputPrefixType): Variant = when (outputPrefixType) {
        OutputPrefixType.TINK -> Variant.TINK
        OutputPrefixType.CRUNCHY, OutputPrefixType.LEGACY -> Variant.CRUNCHY
        OutputPrefixType.RAW -> Variant.NO_PREFIX
        else -> throw GeneralSecurityException("Unable to parse OutputPrefixType: " + outputPrefixType.number())
    }

    fun toOutputPrefixType(variant: Variant): OutputPrefixType = when (variant) {
        Variant.TINK -> OutputPrefixType.TINK
        Variant.CRUNCHY -> OutputPrefixType.CRUNCHY
        Variant.NO_PREFIX -> OutputPrefixType.RAW
    }
}
