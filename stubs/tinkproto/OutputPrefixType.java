/*
 * Stand-in for Tink's OutputPrefixType proto enum: constants in wire-number order, number() the
 * wire number.
 */
package tinkproto;

public enum OutputPrefixType {
    UNKNOWN_PREFIX, TINK, LEGACY, RAW, CRUNCHY;

    public int number() {
        return ordinal();
    }
}
