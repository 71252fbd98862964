/*
 * Stand-in for the media engine's track group predicate: keeps the groups of one track type.
 */
package media

import java.util.function.Predicate
import media.source.TrackGroupArray

class TrackGroupFilter(private val trackType: Int) : Predicate<TrackGroupArray.TrackGroup> {
    override fun test(group: TrackGroupArray.TrackGroup) = group.type == trackType
}
