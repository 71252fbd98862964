/*
 * Holds an enabled flag fixed at construction and an AtomicLong starting at zero that several
 * threads can add to without losing updates.
 */
package app.player;

import java.util.concurrent.atomic.AtomicLong;

/** An enabled flag plus a shared counter. */
public final class CounterState {
    public final boolean enabled;
    public final AtomicLong bytesWritten;

    public CounterState(boolean enabled) {
        this.enabled = enabled;
        this.bytesWritten = new AtomicLong();
    }
}
