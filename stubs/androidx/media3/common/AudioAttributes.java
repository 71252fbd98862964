/* Stand-in for the media engine's audio attributes: the usage. */
package androidx.media3.common;

public final class AudioAttributes {
    public final int usage;

    public AudioAttributes(int usage) {
        this.usage = usage;
    }
}
