/* Stand-in for the media engine's audio output provider: l makes an output for a config; selectDecoders lists what it can play of a format. */
package o1;

import media.audio.DecoderInfoList;
import media.audio.DecoderQuery;

public interface i0_2 {
    i_2 l(p_2 config);

    DecoderInfoList selectDecoders(DecoderQuery query);
}
