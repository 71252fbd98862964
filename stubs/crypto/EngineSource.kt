/*
 * Stand-in for Tink's source of JCA engines (digests, key factories).
 */
package crypto

import java.security.Provider

interface EngineSource {
    fun getDigestOrKeyFactory(asymmetric: String, provider: Provider?): Any
}
