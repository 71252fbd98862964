/*
 * The VLC player API's message that starts renderer scanning (VlcPlayerHandler.startRendererScanning).
 */
package u6

class IdRecord {
    @JvmField var id: Any? = null
}
