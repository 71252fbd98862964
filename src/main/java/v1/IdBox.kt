/*
 * The VLC player API's cast message (VlcPlayerHandler.castToRenderer): a player id and the name
 * of the renderer to cast to.
 */
package v1

class IdBox {
    @JvmField var id: Any? = null
    @JvmField var rendererId: Any? = null
}
