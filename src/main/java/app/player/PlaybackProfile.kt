/*
 * The profile a live player is opened and shown with: LIVE is the standard full live playback,
 * VOD the other; parseValue reads the channel's string and falls back to LIVE.
 */
package app.player

import java.util.Locale

enum class PlaybackProfile {
    LIVE,
    VOD;

    companion object {
        @JvmStatic
        fun parseValue(value: String?): PlaybackProfile =
            if (value?.trim()?.lowercase(Locale.ROOT) == "vod") VOD else LIVE
    }
}
