/*
 * Stand-in for Tink's ProtoKeySerialization: a key as type URL, proto value bytes, key material
 * type, output prefix type and id requirement. Only a RAW key comes without an id requirement.
 */
package serialization

import com.google.protobuf.ByteString
import java.security.GeneralSecurityException
import tinkproto.KeyMaterialType
import tinkproto.OutputPrefixType

class SerializedKey private constructor(
    val typeUrl: String,
    val value: ByteString,
    val keyMaterialType: KeyMaterialType,
    val outputPrefixType: OutputPrefixType,
    val idRequirement: Int?
) : Serialization {
    companion object {
        fun create(typeUrl: String, value: ByteString, keyMaterialType: KeyMaterialType, outputPrefixType: OutputPrefixType, idRequirement: Int?): SerializedKey {
            if ((outputPrefixType == OutputPrefixType.RAW) != (idRequirement == null)) {
                throw GeneralSecurityException("Only RAW keys come without an id requirement")
            }
            return SerializedKey(typeUrl, value, keyMaterialType, outputPrefixType, idRequirement)
        }
    }
}
