/*
 * Stand-in for gRPC's metadata (headers and trailers).
 */
package io.grpc;

public final class Metadata {
}
