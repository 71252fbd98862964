/* Stand-in for the media engine's track selection parameters as the player listener receives them. */
package media.player;

public class TrackSelectionSettings {
}
