/*
 * Messages of the VLC player API (VlcPlayerHandler.setUp) that live in this package; DefaultCodec
 * carries them as lists of their fields.
 */
package wj

/** A player id and a number: an audio track to select, or a seek or position in milliseconds. */
class PlayerLongValue(kind: Int) {
    @JvmField var playerId: Any? = null
    @JvmField var value: Any? = null
}

/** A player id and a number: a subtitle track or a volume. */
class PlayerNumberMessage(kind: Int) {
    @JvmField var playerId: Any? = null
    @JvmField var value: Long = 0
}

/** A player id and a delay in microseconds, or a video track. */
class PlayerValueMessage {
    @JvmField var playerId: Any? = null
    @JvmField var value: Long = 0
}

/** A subtitle or audio file to add to a player. */
class SlaveTrackMessage {
    @JvmField var playerId: Any? = null
    @JvmField var uri: String = ""
    @JvmField var isSelected: Boolean = false
}

/** Audio or video tracks: track number to name. */
class TrackMapMessage {
    @JvmField var tracks: Map<Any?, Any?>? = null
}

/** Renderer services; kind 1 gathers a gRPC stream's diagnostics, printed as a list. */
class InfoHolder(kind: Int) {
    @JvmField var items: MutableList<Any?> = ArrayList()

    override fun toString() = items.toString()
}
