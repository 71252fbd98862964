/*
 * Byte array helpers for key encodings.
 */
package bytes;

import java.util.Arrays;

public final class ByteArrays {
    public static byte[] copyOfRange(byte[] data, int from, int to) {
        return Arrays.copyOfRange(data, from, to);
    }
}
