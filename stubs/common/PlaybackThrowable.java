/* Stand-in for the media engine's checked failure that a throwing runnable may raise besides a playback exception. */
package common;

public class PlaybackThrowable extends Exception {
    public PlaybackThrowable(String message, Throwable cause) {
        super(message, cause);
    }
}
