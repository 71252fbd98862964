/*
 * Stand-in for AndroidX Core's list auto-scroll helper under its shortened name: target and listView
 * are the list, scroller its scroller, animating says it runs, needsReset that a run starts,
 * needsCancel that a touch must be cancelled first; shouldAnimate tells whether the list can still scroll.
 */
package g0

import android.widget.ListView
import kotlin.math.max
import kotlin.math.min

class d_2(@JvmField val listView: ListView) {
    @JvmField val target = listView
    @JvmField val scroller = Scroller()
    @JvmField var animating = false
    @JvmField var needsReset = false
    @JvmField var needsCancel = false

    fun shouldAnimate() = listView.canScrollList(1) || listView.canScrollList(-1)

    /**
     * startTime, deltaTime the last step time, stopTime (-1 while running), effectiveRampDown in ms,
     * targetVelocity in pixels a ms, stopValue the ramp value.
     */
    class Scroller {
        @JvmField var startTime = 0L
        @JvmField var deltaTime = 0L
        @JvmField var stopTime = -1L
        @JvmField var stopValue = 0f
        @JvmField var effectiveRampDown = 500
        @JvmField var targetVelocity = 1f

        /** The speed factor at a time: it rises over 500 ms from startTime and falls over effectiveRampDown ms after stopTime. */
        fun getValueAt(now: Long): Float =
            if (stopTime > 0 && now > stopTime) max(0f, 1f - (now - stopTime).toFloat() / effectiveRampDown)
            else min(1f, (now - startTime) / 500f)
    }
}
