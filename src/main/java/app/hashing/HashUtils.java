/*
 * Hash folding helpers.
 */
package app.hashing;

public final class HashUtils {
    /** Adds value to the running hash and multiplies by the factor. */
    public static int combine(int value, int hash, int factor) {
        return (value + hash) * factor;
    }
}
