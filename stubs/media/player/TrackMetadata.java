/* Stand-in for the media engine's track metadata entries. */
package media.player;

public final class TrackMetadata {
}
