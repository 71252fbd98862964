/* Stand-in for the media engine's video frame metadata listener: c is told of each frame about to be released. */
package e2;

import android.media.MediaFormat;

public interface c0_2 {
    void c(long presentationTimeUs, long releaseTimeNs, media.player.SegmentInfo format, MediaFormat mediaFormat);
}
