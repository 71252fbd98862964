/* Stand-in for the media engine's forwarding audio output provider: a the provider it hands on to. */
package o1;

import media.audio.DecoderInfoList;
import media.audio.DecoderQuery;

public class u0_2 implements i0_2 {
    public final i0_2 a;

    public u0_2(i0_2 delegate) {
        a = delegate;
    }

    @Override
    public i_2 l(p_2 config) {
        return a.l(config);
    }

    @Override
    public DecoderInfoList selectDecoders(DecoderQuery query) {
        return a.selectDecoders(query);
    }
}
