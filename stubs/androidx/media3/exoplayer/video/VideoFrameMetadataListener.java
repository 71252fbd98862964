/*
 * Stand-in for the media engine's video frame metadata listener: onVideoFrameAboutToBeRendered is
 * told of each frame about to be released.
 */
package androidx.media3.exoplayer.video;

import android.media.MediaFormat;

public interface VideoFrameMetadataListener {
    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, media.player.SegmentInfo format, MediaFormat mediaFormat);
}
