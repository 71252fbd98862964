/*
 * A value worked out once, on first use, by the function it was made with.
 */
package app.core;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class LazyValue {
    private final Lazy<?> value;

    public LazyValue(Function0<?> initializer) {
        value = LazyKt.lazy(initializer);
    }

    public Object getValue() {
        return value.getValue();
    }
}
