/*
 * Stand-in for Tink's AES-SIV support check: the deterministic cipher takes 64-byte keys only.
 */
package aessiv

import java.security.InvalidAlgorithmParameterException

object AesSivSupport {
    fun ensureSupported(parameters: AesSivParameters) {
        if (parameters.keySize != 64) {
            throw InvalidAlgorithmParameterException("AES-SIV supports only 64-byte keys, not " + parameters.keySize)
        }
    }
}
