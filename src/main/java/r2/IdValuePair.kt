/*
 * A message of the VLC player API (VlcPlayerHandler.setUp): a player id and a video scale. As a
 * Dilithium engine's symmetric helper, value is its SHAKE-256 digest.
 */
package r2

class IdValuePair(kind: Int, flag: Boolean) {
    @JvmField var id: Any? = null
    @JvmField var value: Any? = null
}
