/*
 * Stand-in for protobuf-lite's CodedOutputStream under its shortened name: the wire format's tags,
 * varints and length-delimited strings over two raw writes that each encoder supplies.
 */
package com.google.protobuf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Logger;

public abstract class s_2 {
    public static final Logger d = Logger.getLogger(s_2.class.getName());

    public abstract void write(byte value) throws IOException;

    public abstract void write(byte[] value, int offset, int length) throws IOException;

    public final void writeTag(int fieldNumber, int wireType) throws IOException {
        writeUInt64NoTag((fieldNumber << 3) | wireType);
    }

    public final void writeUInt64NoTag(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            write((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        write((byte) value);
    }

    public final void writeString(int fieldNumber, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(fieldNumber, 2);
        writeUInt64NoTag(bytes.length);
        write(bytes, 0, bytes.length);
    }
}
