/*
 * Stand-ins for the media engine's player event values under the names the app's forwarders use,
 * joined to the engine's types, and a track group (SegmentArray: its formats).
 */
package media.player

typealias MediaMetadata = MediaDetails
typealias FilterEvent = TrackSelectionSettings
typealias ViewEvent = androidx.media3.common.VideoSize
typealias Flags = CommandFlags

class SegmentArray(vararg val formats: SegmentInfo) {
    val length: Int get() = formats.size
}
