/* The media engine's player and its playback error under the names the app's handler uses. */
package media.exoplayer

typealias ExoPlayerImpl = androidx.media3.exoplayer.ExoPlayerImpl
typealias PlaybackError = media.player.PlaybackError
