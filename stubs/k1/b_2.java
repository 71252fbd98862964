/* Stand-in for the media engine's DRM session type; nothing here opens one. */
package k1;

public interface b_2 {
}
