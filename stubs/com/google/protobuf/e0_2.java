/*
 * Stand-in for protobuf-lite's generated message base under its shortened name. A message gives
 * its l1_2 schema from h(7); c(schema) counts the bytes that the schema writes, and e writes them.
 */
package com.google.protobuf;

import java.io.IOException;

public abstract class e0_2 extends a_2 {
    public abstract Object h(int method);

    public int c(l1_2 schema) {
        Counter counter = new Counter();
        try {
            (schema != null ? schema : (l1_2) h(7)).writeTo(this, counter);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return counter.size;
    }

    @Override
    public int getSerializedSize() {
        return c(null);
    }

    @Override
    public void e(s_2 output) throws IOException {
        ((l1_2) h(7)).writeTo(this, output);
    }

    private static final class Counter extends s_2 {
        int size;

        @Override
        public void write(byte value) {
            size++;
        }

        @Override
        public void write(byte[] value, int offset, int length) {
            size += length;
        }
    }
}
