/* Stand-in for the media engine's buffer allocator under the name its media sources take. */
package media.support;

public final class DisplayModeHelper {
}
