/* Stand-in for the media engine's audio sink: h(format) says whether it takes the format. */
package o1;

public interface a0_2 {
    boolean h(media.player.SegmentInfo format);
}
