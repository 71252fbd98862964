/*
 * The VLC player API's subtitle tracks answer (VlcPlayerHandler.getSpuTracks): track number to
 * name.
 */
package gg

class TrackMapReply {
    @JvmField var tracks: Map<Any?, Any?>? = null
}
