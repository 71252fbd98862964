/* Stand-in for the media engine's MediaItem (also e1.g0_2 through MediaEntry): a the id, b the local configuration. */
package media.player;

import androidx.media3.common.MediaMetadata;

public class MediaItem {
    public final String a;
    public final e1.d0_2 b;
    public final e1.c0_2 c;
    public final MediaMetadata d;
    public final e1.a0_2 e;
    public final e1.e0_2 f;

    public MediaItem(String mediaId, e1.a0_2 clipping, e1.d0_2 localConfiguration, e1.c0_2 liveConfiguration,
            MediaMetadata mediaMetadata, e1.e0_2 requestMetadata) {
        a = mediaId;
        b = localConfiguration;
        c = liveConfiguration;
        d = mediaMetadata;
        e = clipping;
        f = requestMetadata;
    }
}
