/* Stand-in for the media engine's holder of its player. */
package playback

import androidx.media3.exoplayer.ExoPlayerImpl

class PlayerHolder(@JvmField val player: ExoPlayerImpl)
