/* Stand-in for the media engine's ParsableByteArray: a (getData) the data, b the read position; also media.ScratchBuffer. */
package h1;

public final class w_2 {
    public byte[] a;
    public int b;

    public w_2(byte[] data) {
        a = data;
    }

    public w_2(int length) {
        this(new byte[length]);
    }

    public byte[] getData() {
        return a;
    }
}
