/*
 * Stand-in for Tink's shaded protobuf ByteString under its shortened name: d copies bytes in, h()
 * copies them out. It holds the served protobuf ByteString that Tink's proto classes take.
 */
package com.google.crypto.tink.shaded.protobuf;

import com.google.protobuf.ByteString;

public final class h {
    public final ByteString bytes;

    public h(ByteString bytes) {
        this.bytes = bytes;
    }

    public static h d(byte[] source, int offset, int length) {
        return new h(ByteString.copyFrom(source, offset, length));
    }

    public byte[] h() {
        return bytes.toByteArray();
    }

    public int size() {
        return bytes.size();
    }
}
