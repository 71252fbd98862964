/*
 * The VLC player API's looping message (VlcPlayerHandler.setLooping): a player id and a flag.
 */
package app.player

class IdFlagPair {
    @JvmField var id: Any? = null
    @JvmField var flag: Any? = null
}
