/*
 * Stand-in for gRPC's shared resource instance under its shortened name: b counts its users.
 */
package yd;

public final class w4_2 {
    public int b;
}
