/*
 * Stand-in for gRPC's progress of an RPC when its stream closed, under its shortened name.
 */
package yd;

public final class s_2 {
}
