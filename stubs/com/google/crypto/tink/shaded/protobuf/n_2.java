/*
 * Stand-in for Tink's shaded protobuf ExtensionRegistryLite under its shortened name: a() is the
 * empty registry, handing on the served protobuf's one.
 */
package com.google.crypto.tink.shaded.protobuf;

import com.google.protobuf.ExtensionRegistryLite;

public final class n_2 {
    private static final n_2 EMPTY = new n_2(ExtensionRegistryLite.getEmptyRegistry());

    public final ExtensionRegistryLite registry;

    private n_2(ExtensionRegistryLite registry) {
        this.registry = registry;
    }

    public static n_2 a() {
        return EMPTY;
    }
}
