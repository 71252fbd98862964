/* Stand-in for the media engine's media source event listener. */
package media.source;

public interface SourceEventListener {
}
