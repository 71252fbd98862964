/*
 * The VLC player API's duration answer (VlcPlayerHandler.getDuration).
 */
package w0

class LongReply(kind: Int) {
    @JvmField var value: Any? = null
}
