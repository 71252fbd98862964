/*
 * The VLC player API's renderer devices answer (VlcPlayerHandler.getRendererDevices): name to
 * display name.
 */
package wc

class RendererDeviceMap {
    @JvmField var devices: Map<Any?, Any?>? = null
}
