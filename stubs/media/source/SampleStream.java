/*
 * Stand-in for the media engine's sample stream, one per selected track of a media period.
 */
package media.source;

public interface SampleStream {
}
