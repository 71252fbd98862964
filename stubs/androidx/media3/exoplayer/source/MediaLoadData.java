/* Stand-in for the media engine's media load data: data type (1 media, 4 manifest), track type, format. */
package y1;

public final class z_2 {
    public final int dataType;
    public final int trackType;
    public final media.player.SegmentInfo trackFormat;

    public z_2(int dataType, int trackType, media.player.SegmentInfo format) {
        this.dataType = dataType;
        this.trackType = trackType;
        trackFormat = format;
    }
}
