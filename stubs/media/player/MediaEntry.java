/* Stand-in for the media engine's MediaItem under the name the player listener and positions use. */
package media.player;

import androidx.media3.common.MediaMetadata;

public class MediaEntry extends MediaItem {
    public MediaEntry(String mediaId, e1.a0_2 clipping, e1.d0_2 localConfiguration, e1.c0_2 liveConfiguration,
            MediaMetadata mediaMetadata, e1.e0_2 requestMetadata) {
        super(mediaId, clipping, localConfiguration, liveConfiguration, mediaMetadata, requestMetadata);
    }
}
