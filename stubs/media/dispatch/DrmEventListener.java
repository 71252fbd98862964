/* Stand-in for the media engine's DRM session event listener. */
package media.dispatch;

public interface DrmEventListener {
}
