/*
 * Stand-in for AndroidX Core's list auto-scroll helper under its shortened name: c and F are the
 * list, a its scroller, D says it runs, B that a run starts, C that a touch must be cancelled
 * first; e tells whether the list can still scroll.
 */
package g0

import android.widget.ListView
import kotlin.math.max
import kotlin.math.min

class d_2(@JvmField val F: ListView) {
    @JvmField val c = F
    @JvmField val a = Scroller()
    @JvmField var D = false
    @JvmField var B = false
    @JvmField var C = false

    fun e() = F.canScrollList(1) || F.canScrollList(-1)

    /** e start time, f last step time, g stop time (-1 while running), i ramp-down ms, d pixels a ms, h ramp value. */
    class Scroller {
        @JvmField var e = 0L
        @JvmField var f = 0L
        @JvmField var g = -1L
        @JvmField var h = 0f
        @JvmField var i = 500
        @JvmField var d = 1f

        /** The speed factor at a time: it rises over 500 ms from e and falls over i ms after g. */
        fun a(now: Long): Float =
            if (g > 0 && now > g) max(0f, 1f - (now - g).toFloat() / i) else min(1f, (now - e) / 500f)
    }
}
