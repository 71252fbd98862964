/*
 * The VLC player API's snapshot answer (VlcPlayerHandler.takeSnapshot): a Base64 JPEG, or null.
 */
package tg

class TextReply {
    @JvmField var text: String? = null
}
