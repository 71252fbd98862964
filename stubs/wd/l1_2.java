/*
 * Stand-in for gRPC's call status under its shortened name.
 */
package wd;

public final class l1_2 {
}
