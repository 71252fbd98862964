/* The media engine's format, format builder and colour info under their shortened names. */
package e1

typealias u_2 = media.player.SegmentInfo
typealias t_2 = media.player.FormatBuilder
typealias i_2 = media.player.ColorDetails
typealias g0_2 = media.player.MediaEntry
typealias h1_2 = media.player.TrackInfo
typealias o0_2 = media.player.PlaybackException
typealias p0_2 = media.player.PlaybackSettings
