/*
 * Stand-in for protobuf-lite's extension registry under its shortened name; a() gives the shared
 * empty registry.
 */
package com.google.protobuf;

public class v_2 {
    private static final v_2 EMPTY = new v_2();

    public static v_2 a() {
        return EMPTY;
    }
}
