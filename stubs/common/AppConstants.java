/* Stand-in for the media engine's constants: the tag of its player's log lines. */
package common;

public final class AppConstants {
    public static final String tag = "ExoPlayerImpl";
}
