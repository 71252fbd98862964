/*
 * Stand-in for Tink's shaded protobuf InvalidProtocolBufferException under its shortened name.
 */
package com.google.crypto.tink.shaded.protobuf;

import java.io.IOException;

public class b0_2 extends IOException {
    public b0_2(IOException cause) {
        super(cause.getMessage(), cause);
    }
}
