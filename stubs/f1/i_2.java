/*
 * Stand-in for Guava's string helpers under their shortened names; C is isNullOrEmpty.
 */
package f1;

public final class i_2 {
    public static boolean C(String value) {
        return value == null || value.isEmpty();
    }
}
