/*
 * Stand-in for gRPC's holder of shared resources: instances maps each resource to its instance,
 * and destroyer is the executor that closes released instances, shut down once instances is
 * empty. An Instance counts its users in refcount; a Resource's close closes an instance of it.
 */
package io.grpc.internal;

import java.util.IdentityHashMap;
import java.util.concurrent.ScheduledExecutorService;

public final class SharedResourceHolder {
    public final IdentityHashMap<Resource, Instance> instances = new IdentityHashMap<>();
    public ScheduledExecutorService destroyer;

    public static final class Instance {
        public int refcount;
    }

    public interface Resource {
        void close(Object instance);
    }
}
