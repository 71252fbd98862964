/*
 * Argument checks.
 */
package common;

public final class Assertions {
    /**
     * Returns reference as is; a null throws NullPointerException with String.valueOf(message), so
     * a null message reads "null".
     */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
