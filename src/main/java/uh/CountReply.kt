/*
 * The VLC player API's track count answer (VlcPlayerHandler.setUp); as a gRPC listener's message
 * producer it is handed on as it is.
 */
package uh

class CountReply {
    @JvmField var count: Any? = null
}
