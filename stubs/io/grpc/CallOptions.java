/*
 * Stand-in for gRPC's call options; Key is a call-option key: a named key compared by identity.
 */
package io.grpc;

public final class CallOptions {
    public static final class Key<T> {
        private final String debugString;

        private Key(String debugString) {
            this.debugString = debugString;
        }

        public static <T> Key<T> create(String debugString) {
            return new Key<>(debugString);
        }

        @Override
        public String toString() {
            return debugString;
        }
    }
}
