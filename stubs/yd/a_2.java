/*
 * Stand-in for gRPC's listener of a closed call under its shortened name.
 */
package yd;

public interface a_2 {
    void b(io.grpc.Status status, s_2 progress, io.grpc.Metadata trailers);
}
