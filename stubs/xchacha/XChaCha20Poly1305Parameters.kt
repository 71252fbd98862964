/*
 * Stand-in for Tink's XChaCha20Poly1305Parameters: the variant alone.
 */
package xchacha

import primitives.Parameters

data class XChaCha20Poly1305Parameters(val variant: Parameters.Variant) : Parameters
