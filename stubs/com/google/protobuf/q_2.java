/*
 * Stand-in for protobuf-lite's array encoder under its shortened name: writes into buf from
 * offset, at most length bytes; Y() is the space left.
 */
package com.google.protobuf;

import java.io.IOException;

public final class q_2 extends s_2 {
    private final byte[] buffer;
    private final int limit;
    private int position;

    public q_2(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    @Override
    public void write(byte value) throws IOException {
        write(new byte[] {value}, 0, 1);
    }

    @Override
    public void write(byte[] value, int offset, int length) throws IOException {
        if (length > limit - position) {
            throw new IOException("Out of space: position " + position + ", limit " + limit + ", length " + length);
        }
        System.arraycopy(value, offset, buffer, position, length);
        position += length;
    }

    public int Y() {
        return limit - position;
    }
}
