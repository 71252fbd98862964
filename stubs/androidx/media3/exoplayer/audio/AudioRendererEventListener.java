/* Stand-in for the media engine's audio renderer event listener. */
package androidx.media3.exoplayer.audio;

public interface AudioRendererEventListener {
}
