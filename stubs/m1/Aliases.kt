/* The media engine's playback error under its shortened name. */
package m1

typealias k_2 = media.player.PlaybackError
