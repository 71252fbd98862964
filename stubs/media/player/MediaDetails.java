/* Stand-in for the media engine's media metadata as the player listener receives it. */
package media.player;

public final class MediaDetails {
}
