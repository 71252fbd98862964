/* The media engine's player and its playback error under the names the app's handler uses. */
package media.exoplayer

typealias ExoPlayerImpl = m1.b0_2
typealias PlaybackError = media.player.PlaybackError
