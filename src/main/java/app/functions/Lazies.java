/*
 * Makes LazyValues.
 */
package app.functions;

import app.core.LazyValue;
import kotlin.jvm.functions.Function0;

public final class Lazies {
    /**
     * Each call makes a new LazyValue, so separate calls never share a computed result.
     */
    public static LazyValue lazy(Function0<?> initializer) {
        return new LazyValue(initializer);
    }
}
