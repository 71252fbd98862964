/*
 * Stand-in for gRPC's retriable stream under its shortened name: u is its listener and z is set
 * once the listener has been told the stream closed; r sends a message, which waits in sent.
 */
package yd;

public class c2_2 {
    public volatile boolean z;
    public io.grpc.internal.ClientStreamListener u;
    public final java.util.List<Object> sent = new java.util.ArrayList<>();

    public void r(Object message) {
        sent.add(message);
    }
}
