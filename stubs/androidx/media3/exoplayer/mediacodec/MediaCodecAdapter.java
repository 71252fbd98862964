/*
 * Stand-in for Media3's codec adapter under its shortened name.
 */
package androidx.media3.exoplayer.mediacodec;

public interface MediaCodecAdapter {
}
