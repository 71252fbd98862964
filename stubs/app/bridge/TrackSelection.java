/*
 * Stand-in for the media engine's track selection, which a media period is given per renderer.
 */
package app.bridge;

public interface TrackSelection {
}
