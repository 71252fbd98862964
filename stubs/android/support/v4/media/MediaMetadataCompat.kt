/*
 * Stand-in for the media library's MediaMetadataCompat: a the bundle, b the framework
 * MediaMetadata once built, c the type of each known key (0 long, 1 text, 2 bitmap, 3 rating).
 */
package android.support.v4.media

import android.media.MediaMetadata
import android.os.Bundle

class MediaMetadataCompat(@JvmField val a: Bundle) {
    @JvmField
    var b: MediaMetadata? = null

    companion object {
        @JvmField
        val c: Map<String, Int> = listOf(
            "MEDIA_ID", "TITLE", "DISPLAY_TITLE", "DISPLAY_SUBTITLE", "DISPLAY_DESCRIPTION", "ART_URI", "DISPLAY_ICON_URI",
        ).associate { "android.media.metadata.$it" to 1 } + ("android.media.metadata.DURATION" to 0)
    }
}
