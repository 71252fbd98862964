/*
 * Stand-in for protobuf-lite's abstract message under its shortened name: e writes the message's
 * fields to an output stream, and d serializes it into an array of exactly its size.
 */
package com.google.protobuf;

import java.io.IOException;

public abstract class a_2 {
    public abstract int getSerializedSize();

    public abstract void e(s_2 output) throws IOException;

    public byte[] d() {
        byte[] result = new byte[getSerializedSize()];
        q_2 output = new q_2(result, 0, result.length);
        try {
            e(output);
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException", e);
        }
        if (output.Y() != 0) {
            throw new IllegalStateException("Did not write as much data as expected.");
        }
        return result;
    }
}
