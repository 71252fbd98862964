/* Stand-in for the media engine's media load data: a data type (1 media, 4 manifest), b track type, c format. */
package y1;

public final class z_2 {
    public final int a;
    public final int b;
    public final media.player.SegmentInfo c;

    public z_2(int dataType, int trackType, media.player.SegmentInfo format) {
        a = dataType;
        b = trackType;
        c = format;
    }
}
