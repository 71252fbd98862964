/* Stand-in for the media engine's DRM init data attached to a format; the engine opens no DRM. */
package media.player;

public final class DrmData {
}
