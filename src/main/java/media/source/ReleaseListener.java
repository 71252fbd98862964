/*
 * Listener interface with a single notification, sent on release.
 */
package media.source;

public interface ReleaseListener {
    void onReleased();
}
