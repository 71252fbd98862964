/*
 * Stand-in for the Flutter embedding's binary message handler under its shortened name: i takes a
 * message and where its reply goes.
 */
package gd;

import java.nio.ByteBuffer;

public interface d_2 {
    void i(ByteBuffer buffer, xc.g_2 target);
}
