/*
 * Stand-in for Tink's output prefix helpers: TINK is 0x01 and LEGACY/CRUNCHY 0x00, each followed
 * by the big-endian key id; RAW has none.
 */
package serialization

import java.nio.ByteBuffer
import secrets.SecretBytes

object OutputPrefixes {
    val EMPTY: SecretBytes = SecretBytes.copyFrom(ByteArray(0))

    fun tinkPrefix(idRequirement: Int?) = prefix(1, idRequirement!!)

    fun legacyPrefix(idRequirement: Int?) = prefix(0, idRequirement!!)

    private fun prefix(marker: Int, id: Int) =
        SecretBytes.copyFrom(ByteBuffer.allocate(5).put(marker.toByte()).putInt(id).array())
}
