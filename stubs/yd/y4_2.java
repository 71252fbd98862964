/*
 * Stand-in for gRPC's holder of shared resources under its shortened name: a maps each resource
 * to its instance, and c is the executor that closes released instances, shut down once a is
 * empty.
 */
package yd;

import java.util.IdentityHashMap;
import java.util.concurrent.ScheduledExecutorService;

public final class y4_2 {
    public final IdentityHashMap<x4_2, w4_2> a = new IdentityHashMap<>();
    public ScheduledExecutorService c;
}
