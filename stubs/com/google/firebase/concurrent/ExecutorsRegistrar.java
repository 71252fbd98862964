/*
 * Stand-in for Firebase's executors registrar under its shortened members: a, b and c lazily make
 * the background, lightweight and blocking executors, one each per process.
 */
package com.google.firebase.concurrent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public class ExecutorsRegistrar {
    public static final Supplier<ScheduledExecutorService> a = lazy("Firebase Background", Math.max(2, Runtime.getRuntime().availableProcessors() - 1));
    public static final Supplier<ScheduledExecutorService> b = lazy("Firebase Lite", Runtime.getRuntime().availableProcessors());
    /**
     * Blocking work here gets a fixed pool of four threads, whereas Firebase's own blocking
     * executor is a cached pool that adds threads as tasks need them.
     */
    public static final Supplier<ScheduledExecutorService> c = lazy("Firebase Blocking", 4);

    private static Supplier<ScheduledExecutorService> lazy(String name, int threads) {
        return new Supplier<ScheduledExecutorService>() {
            private ScheduledExecutorService executor;

            @Override
            public synchronized ScheduledExecutorService get() {
                if (executor == null) {
                    AtomicInteger count = new AtomicInteger();
                    executor = Executors.newScheduledThreadPool(threads, runnable -> {
                        Thread thread = new Thread(runnable, name + " Thread #" + count.getAndIncrement());
                        thread.setDaemon(true);
                        return thread;
                    });
                }
                return executor;
            }
        };
    }
}
