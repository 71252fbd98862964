/*
 * Stand-in for the media engine's player internals under readable names: the player with its
 * pending playback-info state, a playback-info update from the playback thread, the playback info
 * (timeline, period, positions), a timeline made of one child per media source holder, the holder,
 * a player's holder and its listener role. updatePlaybackInfo takes the new info and tells the
 * listeners of a position discontinuity.
 */
package engine

import analytics.AnalyticsSession
import media.player.PeriodInfo
import media.player.TimelineBase
import media.source.MediaPeriodId
import java.util.concurrent.CopyOnWriteArraySet

interface PlayerListener {
    fun onPositionDiscontinuity(reason: Int)
}

class MediaPeriodInfo(
    @JvmField val timeline: TimelineBase,
    @JvmField val periodId: MediaPeriodId,
    @JvmField val positionUs: Long,
    @JvmField val discontinuityStartPositionUs: Long,
)

class PlaybackInfoUpdate(@JvmField val playbackInfo: MediaPeriodInfo) {
    @JvmField var operationAcks = 0
    @JvmField var positionDiscontinuity = false
    @JvmField var discontinuityReason = 0
}

class ArrayTimeline(@JvmField val timelines: Array<TimelineBase>) : TimelineBase() {
    override fun o() = timelines.sumOf { it.o() }

    override fun f(periodIndex: Int, period: e1.y0_2, setIds: Boolean): e1.y0_2 {
        var index = periodIndex
        for (child in timelines) {
            if (index < child.o()) return child.f(index, period, setIds)
            index -= child.o()
        }
        throw IndexOutOfBoundsException()
    }
}

class PeriodHolder(@JvmField var timeline: TimelineBase)

class ExoPlayerImpl(@JvmField var playbackInfo: MediaPeriodInfo) {
    @JvmField var pendingOperationAcks = 0
    @JvmField var pendingDiscontinuity = false
    @JvmField var pendingDiscontinuityReason = 0
    @JvmField var maskingWindowIndex = -1
    @JvmField var maskingWindowPositionMs = 0L
    @JvmField val mediaSourceHolders = ArrayList<PeriodHolder>()
    @JvmField val period = PeriodInfo()
    @JvmField val analyticsCollector = AnalyticsSession()
    @JvmField val listeners = CopyOnWriteArraySet<Any?>()

    fun getCurrentWindowIndexInternal() = if (playbackInfo.timeline.isEmpty()) maxOf(maskingWindowIndex, 0) else 0

    fun updatePlaybackInfo(
        info: MediaPeriodInfo, timelineChangeReason: Int, positionDiscontinuity: Boolean, discontinuityReason: Int,
        windowPositionUs: Long, windowIndex: Int, seekProcessed: Boolean,
    ) {
        playbackInfo = info
        if (positionDiscontinuity) listeners.forEach { (it as? PlayerListener)?.onPositionDiscontinuity(discontinuityReason) }
    }
}

class PlayerHolder(@JvmField val player: ExoPlayerImpl) : audio.PlayerWrapper
