/*
 * Stand-in for gRPC's metadata (headers and trailers) under its shortened name.
 */
package wd;

public final class z0_2 {
}
