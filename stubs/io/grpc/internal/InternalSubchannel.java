/* Stand-in for gRPC's internal subchannel: its pending and its active transport. */
package io.grpc.internal;

public class InternalSubchannel {
    public Transport pendingTransport;
    public Transport activeTransport;

    /** shutdown shuts the transport down with a status. */
    public interface Transport {
        void shutdown(io.grpc.Status status);
    }
}
