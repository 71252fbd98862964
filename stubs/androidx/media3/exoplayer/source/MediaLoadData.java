/* Stand-in for the media engine's media load data: data type (1 media, 4 manifest), track type, format. */
package androidx.media3.exoplayer.source;

public final class MediaLoadData {
    public final int dataType;
    public final int trackType;
    public final media.player.SegmentInfo trackFormat;

    public MediaLoadData(int dataType, int trackType, media.player.SegmentInfo format) {
        this.dataType = dataType;
        this.trackType = trackType;
        trackFormat = format;
    }
}
