/*
 * Stand-in for gRPC's client stream listener under its shortened name: e tells it the stream
 * closed, b that it is ready.
 */
package yd;

public interface t_2 {
    void e(wd.l1_2 status, s_2 progress, wd.z0_2 trailers);

    void b();
}
