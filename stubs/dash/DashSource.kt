/*
 * Stand-in for the media engine's DASH media source (plain): the offset of the server's clock, and
 * a refresh that has no manifest to process, as the stand-in loads none.
 */
package dash

import androidx.media3.common.C

class DashSource {
    @JvmField var timeOffsetMs = C.TIME_UNSET

    fun refresh(scheduleRefresh: Boolean) {}
}
