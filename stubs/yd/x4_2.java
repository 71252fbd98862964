/*
 * Stand-in for gRPC's shared resource under its shortened name: i closes an instance of it.
 */
package yd;

public interface x4_2 {
    void i(Object instance);
}
