/* Stand-in for the media engine's ParsableByteArray: a the data, b the read position. */
package h1;

public final class w_2 {
    public byte[] a;
    public int b;

    public w_2(byte[] data) {
        a = data;
    }
}
