/* Stand-in for the media engine's PlaybackParameters (also e1.p0_2): a speed, b pitch. */
package media.player;

public final class PlaybackSettings {
    public static final PlaybackSettings DEFAULT = new PlaybackSettings(1f, 1f);

    public final float a;
    public final float b;

    public PlaybackSettings(float speed, float pitch) {
        if (!(speed > 0) || !(pitch > 0)) throw new IllegalArgumentException();
        a = speed;
        b = pitch;
    }
}
