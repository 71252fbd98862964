/*
 * Stand-in for the media engine's transfer listener under its shortened name: a when an open
 * begins, c when it succeeds, d for the bytes of each read, b when the source closes.
 */
package j1;

public interface y {
    void a(c_2 source, k_2 dataSpec, boolean isNetwork);

    void b(c_2 source, k_2 dataSpec);

    void c(c_2 source, k_2 dataSpec, boolean isNetwork);

    void d(c_2 source, k_2 dataSpec, boolean isNetwork, int bytesTransferred);
}
