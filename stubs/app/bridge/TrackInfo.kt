/*
 * Stand-ins for the media engine's track selector: its parameters (the viewport, and whether its
 * orientation may change), the factory of per-track infos, and the infos themselves.
 */
package app.bridge

import collect.SegmentList
import media.player.SegmentArray

class SelectorParameters(@JvmField val viewportWidth: Int = Int.MAX_VALUE, @JvmField val Cells: Int = Int.MAX_VALUE,
    @JvmField val bestInner: Boolean = true)

fun interface TrackInfoFactory {
    fun createSizedSegments(tab: Int, info: SegmentArray, jobs: IntArray): SegmentList
}

open class BasicTrackInfo(val rendererIndex: Int, val group: SegmentArray, val trackIndex: Int,
    val parameters: SelectorParameters, val formatSupport: Int) {
    val format get() = group.formats[trackIndex]
}

/** A video track; isWithinViewport is false for a format larger than needed to fill the viewport. */
class VideoTrackInfo(rendererIndex: Int, group: SegmentArray, trackIndex: Int, parameters: SelectorParameters,
    formatSupport: Int, val selectedAudioLanguage: String?, val requiredAdaptiveSupport: Int, val isWithinViewport: Boolean) :
    BasicTrackInfo(rendererIndex, group, trackIndex, parameters, formatSupport)
