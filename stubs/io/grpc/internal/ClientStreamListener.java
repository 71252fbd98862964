/*
 * Stand-in for gRPC's client stream listener: closed tells it the stream closed, onReady that it
 * is ready.
 */
package io.grpc.internal;

public interface ClientStreamListener {
    void closed(io.grpc.Status status, yd.s_2 progress, io.grpc.Metadata trailers);

    void onReady();
}
