/* Stand-in for JLayer's sample buffer under the name the app uses: b channels, c rate, d interleaved PCM, e[0] length. */
package a3;

import javazoom.jl.decoder.SampleBuffer;

public final class h {
    public final int b;
    public final int c;
    public final Object d;
    public final Object e;

    /** As a font callback (the same shortened name): the typeface that was loaded. */
    public android.graphics.Typeface typeface;

    public h(SampleBuffer buffer) {
        b = buffer.getChannelCount();
        c = buffer.getSampleFrequency();
        d = buffer.getBuffer();
        e = new int[] {buffer.getBufferLength()};
    }

    public void i(android.graphics.Typeface loaded) {
        typeface = loaded;
    }
}
