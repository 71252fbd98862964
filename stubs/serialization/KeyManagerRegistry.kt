/*
 * Stand-in for Tink's key manager registry: finds the manager for a primitive type and key type
 * URL. The global one holds AES-SIV for deterministic ciphers, as after Tink's config registration.
 */
package serialization

import com.google.protobuf.ByteString
import com.google.protobuf.ExtensionRegistryLite
import com.google.protobuf.InvalidProtocolBufferException
import java.security.GeneralSecurityException
import primitives.DeterministicCipher
import subtle.AesSivCipher
import tinkproto.AesSivKeyProto

class KeyManagerRegistry private constructor(private val managers: Map<Pair<Class<*>, String>, KeyManager>) {
    fun interface KeyManager {
        fun getPrimitive(value: ByteString): Any
    }

    fun get(primitive: Class<*>, typeUrl: String): KeyManager =
        managers[primitive to typeUrl] ?: throw GeneralSecurityException("No key manager for " + typeUrl + " and " + primitive.simpleName)

    companion object {
        val GLOBAL = KeyManagerRegistry(mapOf(
            (DeterministicCipher::class.java to "type.googleapis.com/google.crypto.tink.AesSivKey") to KeyManager { value ->
                val key = try {
                    AesSivKeyProto.parseFrom(value, ExtensionRegistryLite.getEmptyRegistry())
                } catch (e: InvalidProtocolBufferException) {
                    throw GeneralSecurityException("Parsing AesSivKey failed", e)
                }
                if (key.version() != 0) throw GeneralSecurityException("Only version 0 keys are accepted")
                AesSivCipher(key.keyValue().toByteArray(), OutputPrefixes.EMPTY)
            }
        ))
    }
}
