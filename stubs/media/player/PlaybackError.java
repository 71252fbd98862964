/* Stand-in for the media engine's ExoPlaybackException (also m1.k_2): a playback error of a type (0 source, 1 renderer, 2 unexpected). */
package media.player;

public class PlaybackError extends PlaybackException {
    public final int type;

    public PlaybackError(int type, Throwable cause, int errorCode) {
        super(cause == null ? null : cause.getMessage(), cause, errorCode);
        this.type = type;
    }
}
