/* Stand-in for the media engine's audio output config: a encoding, b rate, c channels, d buffer size, e PCM encoding, f channel mask. */
package o1;

public final class p_2 {
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;
    public final int f;

    public p_2(int encoding, int sampleRate, int channelCount, int bufferSize, int pcmEncoding, int channelConfig) {
        a = encoding;
        b = sampleRate;
        c = channelCount;
        d = bufferSize;
        e = pcmEncoding;
        f = channelConfig;
    }
}
