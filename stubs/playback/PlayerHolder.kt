/* Stand-in for the media engine's holder of its player. */
package playback

class PlayerHolder(@JvmField val player: m1.b0_2)
