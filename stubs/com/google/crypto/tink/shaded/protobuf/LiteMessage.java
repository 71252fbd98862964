/*
 * Stand-in for Tink's shaded protobuf-lite message base and its builder (R8 members): the builder's
 * field b is the message being built, e() copies it before a change once b() has handed it out.
 */
package com.google.crypto.tink.shaded.protobuf;

public abstract class LiteMessage implements Cloneable {
    LiteMessage copy() {
        try {
            return (LiteMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public static class Builder {
        public LiteMessage b;
        private boolean built;

        public Builder(LiteMessage message) {
            b = message;
        }

        public void e() {
            if (built) {
                b = b.copy();
                built = false;
            }
        }

        public LiteMessage b() {
            built = true;
            return b;
        }
    }
}
