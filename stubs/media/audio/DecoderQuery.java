/* Stand-in for the media engine's audio output support query: the format asked about. */
package media.audio;

import media.player.SegmentInfo;

public final class DecoderQuery {
    public final SegmentInfo format;

    public DecoderQuery(SegmentInfo format) {
        this.format = format;
    }
}
