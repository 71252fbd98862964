/*
 * Text encodings for cast signing and pinning: unpadded URL-safe Base64, and SHA-256 digests as
 * 64 lowercase hex characters. BytesCodec names the same object, its encode being base64UrlEncode.
 */
package encoding

import java.security.MessageDigest
import java.util.Base64

typealias BytesCodec = Encoders

object Encoders {
    @JvmStatic
    fun base64UrlEncode(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    @JvmStatic
    fun encode(bytes: ByteArray): String = base64UrlEncode(bytes)

    @JvmStatic
    fun sha256Encoded(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
