/* Stand-in for the media engine's list of ways an audio output can play a format; empty when it can't. */
package media.audio;

import java.util.Collections;
import java.util.List;

public final class DecoderInfoList {
    public static final DecoderInfoList EMPTY = new DecoderInfoList(Collections.emptyList());
    public final List<String> entries;

    public DecoderInfoList(List<String> entries) {
        this.entries = entries;
    }
}
