/*
 * Stand-in for the Flutter embedding's message buffer helper under its shortened name: c is handed a
 * message buffer once it is handled; the plain stand-in keeps nothing.
 */
package gd;

import java.nio.ByteBuffer;

public final class u_2 {
    public static void c(ByteBuffer buffer) {
    }
}
