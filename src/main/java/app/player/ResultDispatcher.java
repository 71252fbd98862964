/*
 * Runnable that hands a stored LinkedHashMap to a ResultCallback when run; kind selects a branch,
 * but every kind makes the same onResult call with the same map.
 */
package app.player;

import app.buffer.ResultCallback;

import java.util.LinkedHashMap;

/** Delivers a result map to a callback. */
public final class ResultDispatcher implements Runnable {
    public final int kind;
    public final ResultCallback callback;
    public final java.util.LinkedHashMap results;

    /**
     * The constructor takes callback, map and kind in that order, which differs from the field
     * order.
     */
    public ResultDispatcher(ResultCallback resultCallback, java.util.LinkedHashMap linkedHashMap, int kind) {
        this.kind = kind;
        this.callback = resultCallback;
        this.results = linkedHashMap;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        LinkedHashMap linkedHashMap = this.results;
        switch (kind) {
            case 0: {
                this.callback.onResult(linkedHashMap);
                return;
            }
            default: {
                this.callback.onResult(linkedHashMap);
                return;
            }
        }
    }
}
