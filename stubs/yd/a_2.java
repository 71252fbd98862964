/*
 * Stand-in for gRPC's listener of a closed call under its shortened name.
 */
package yd;

public interface a_2 {
    void b(wd.l1_2 status, s_2 progress, io.grpc.Metadata trailers);
}
