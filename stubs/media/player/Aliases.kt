/* The media engine's player types under the shortened names the app's listeners use. */
package media.player

import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaMetadata

typealias a0_2 = e1.a0_2
typealias b0_2 = e1.b0_2
typealias c0_2 = e1.c0_2
typealias d0_2 = e1.d0_2
typealias e0_2 = e1.e0_2
typealias g0_2 = MediaEntry
typealias h1_2 = TrackInfo
typealias i1_2 = e1.i1_2
typealias j0_2 = MediaMetadata
typealias o0_2 = PlaybackException
typealias o1_2 = androidx.media3.common.VideoSize
typealias p0_2 = PlaybackSettings
typealias s0_2 = PlayerListener
typealias t0_2 = PositionInfo
typealias u_2 = SegmentInfo
typealias AudioCapabilities = AudioAttributes
typealias PlayerEvent = n1.q_2
typealias PlayerFormat = PlaybackSettings
