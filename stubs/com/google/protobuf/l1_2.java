/*
 * Stand-in for protobuf-lite's message schema under its shortened name: writes one message's
 * fields in wire format.
 */
package com.google.protobuf;

import java.io.IOException;

public interface l1_2 {
    void writeTo(Object message, s_2 output) throws IOException;
}
