/*
 * Position arithmetic helpers.
 */
package app.math;

public final class PositionUtils {
    public static long clamp(long value, long min, long max) {
        // When min exceeds max, min wins: clamp(5, 10, 0) returns 10.
        return Math.max(min, Math.min(max, value));
    }
}
