/*
 * Sizes of one key parameter set: the part length in bytes, the round count and a marker byte.
 */
package keyspec;

public final class KeyParameters {
    public final int length;
    public final int rounds;
    public final byte marker;

    public KeyParameters(int length, int rounds, byte marker) {
        this.length = length;
        this.rounds = rounds;
        this.marker = marker;
    }

    /** Bytes in each part of a key encoding. */
    public int partLength() {
        return length;
    }
}
