/* Stand-in for the media engine's media metadata; EMPTY is the empty one. */
package androidx.media3.common;

public final class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();
}
