/* Field keys: an int written in the largest radix, as bundle keys are. */
package util;

public final class KeyUtil {
    public static String fieldKey(int field) {
        return Integer.toString(field, Character.MAX_RADIX);
    }
}
