/*
 * Stand-in for Tink's source of JCA engines (digests, key factories); create is its name under
 * engine.EngineWrapper.
 */
package crypto

import java.security.Provider

interface EngineSource {
    fun getDigestOrKeyFactory(asymmetric: String, provider: Provider?): Any

    fun create(algorithm: String?, provider: Provider?) = getDigestOrKeyFactory(requireNotNull(algorithm), provider)
}
