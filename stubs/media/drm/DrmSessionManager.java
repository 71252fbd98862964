/* Stand-in for the media engine's DRM session manager; the stand-in opens no DRM sessions. */
package media.drm;

public interface DrmSessionManager {
}
