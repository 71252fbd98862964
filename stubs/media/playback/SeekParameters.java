/*
 * Stand-in for the media engine's seek parameters, with which a period adjusts a seek position.
 */
package media.playback;

public final class SeekParameters {
}
