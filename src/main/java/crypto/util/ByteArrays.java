/*
 * Byte array helpers for key parameters.
 */
package crypto.util;

public final class ByteArrays {
    public static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }
}
