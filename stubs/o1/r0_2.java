/* Stand-in for the media engine's default audio sink builder: d the processor chain, f the output provider, a() builds the sink. */
package o1;

import android.content.Context;

public final class r0_2 {
    private final Context context;
    public l4.e_2 d;
    public i0_2 f;

    public r0_2(Context context) {
        this.context = context;
    }

    public a0_2 a() {
        return new Sink(d, f != null ? f : new h0_2(context).a());
    }

    /** The default sink: it takes what its output provider can play. */
    public static final class Sink implements a0_2 {
        public final l4.e_2 processors;
        public final i0_2 provider;

        Sink(l4.e_2 processors, i0_2 provider) {
            this.processors = processors;
            this.provider = provider;
        }

        @Override
        public boolean h(media.player.SegmentInfo format) {
            return !provider.selectDecoders(new media.audio.DecoderQuery(format)).entries.isEmpty();
        }
    }
}
