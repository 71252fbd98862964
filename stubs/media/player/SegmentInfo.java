/*
 * Stand-in for the media engine's Format (also e1.u_2): immutable track format values taken from a
 * FormatBuilder. Short fields are the engine's names, read by the app; a few also have their
 * readable names.
 */
package media.player;

public class SegmentInfo {
    public final String a;
    public final String b;
    public final String d;
    /** Selection flags: 1 default. */
    public final int e;
    public final int j;
    public final String k;
    public final String n;
    public final String o;
    public final DrmData s;
    public final int v;
    public final int w;
    public final float z;
    public final ColorDetails E;
    public final int G;
    public final int H;
    public final int I;
    public final int P;
    public final String sampleMimeType;
    public final String codecs;
    public final ColorDetails colorInfo;
    public final int width;
    public final int height;
    public final int rate;

    public SegmentInfo(FormatBuilder builder) {
        a = builder.id;
        b = builder.label;
        d = builder.language;
        e = builder.selectionFlags;
        j = builder.peakBitrate != -1 ? builder.peakBitrate : builder.averageBitrate;
        k = codecs = builder.codecs;
        n = builder.containerMimeType;
        o = sampleMimeType = builder.sampleMimeType;
        s = builder.drmInitData;
        v = width = builder.width;
        w = height = builder.height;
        z = builder.frameRate;
        E = colorInfo = builder.colorInfo;
        G = builder.channelCount;
        H = rate = builder.sampleRate;
        I = builder.pcmEncoding;
        P = builder.cryptoType;
    }

    /** Width and height under the names the track selector uses. */
    public int getBounds() { return v; }
    public int getBuildId() { return w; }

    /** Returns a builder holding this format's values. */
    public FormatBuilder a() {
        FormatBuilder builder = new FormatBuilder();
        builder.id = a;
        builder.label = b;
        builder.language = d;
        builder.selectionFlags = e;
        builder.averageBitrate = builder.peakBitrate = j;
        builder.codecs = k;
        builder.containerMimeType = n;
        builder.sampleMimeType = o;
        builder.drmInitData = s;
        builder.width = v;
        builder.height = w;
        builder.frameRate = z;
        builder.colorInfo = E;
        builder.channelCount = G;
        builder.sampleRate = H;
        builder.pcmEncoding = I;
        builder.cryptoType = P;
        return builder;
    }
}
