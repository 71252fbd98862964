/*
 * Stand-in for Media3's codec info under its shortened name: a is the codec's name, b its MIME type,
 * c whether it is hardware accelerated, h whether it can run without an output surface.
 */
package androidx.media3.exoplayer.mediacodec;

public class MediaCodecInfo {
    public String a;
    public String b;
    public boolean c;
    public boolean h;

    public MediaCodecInfo() {
    }

    public MediaCodecInfo(String name, String mimeType, boolean hardwareAccelerated) {
        a = name;
        b = mimeType;
        c = hardwareAccelerated;
    }
}
