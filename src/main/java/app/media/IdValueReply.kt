/*
 * A message of the VLC player API (VlcPlayerHandler.setUp): a player id and a playback speed
 * (kind 10) or an aspect ratio (kind 11).
 */
package app.media

class IdValueReply(kind: Int) {
    @JvmField var id: Any? = null
    @JvmField var value: Any? = null
}
