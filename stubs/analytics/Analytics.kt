/*
 * Stand-in for the media engine's analytics: the time of an event, the collector that sends an
 * event to its listeners (an events.ListenerEvent invoked on each), a listener of media updates
 * and decoder statistics, and the reporter that holds the platform's media metrics session.
 */
package analytics

import android.media.metrics.PlaybackSession
import android.os.SystemClock
import events.ListenerEvent
import java.util.concurrent.CopyOnWriteArraySet

class EventTime(@JvmField val realtimeMs: Long, @JvmField val eventFlag: Int = 0)

class AnalyticsSession {
    @JvmField val listeners = CopyOnWriteArraySet<Any?>()

    fun currentEventTime() = EventTime(SystemClock.elapsedRealtime())

    fun sendEvent(eventTime: EventTime, eventFlag: Int, event: Any) {
        if (event is ListenerEvent) listeners.forEach { event.invoke(it) }
    }
}

interface PlaybackListener {
    fun onMediaUpdate(update: common.MediaUpdate)
    fun onDecoderStats(stats: stats.DecoderStats)
}

class AnalyticsReporter(@JvmField val playbackSession: PlaybackSession)
