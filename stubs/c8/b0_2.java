/*
 * Stand-in for gRPC's call-option key under its shortened name: a named key compared by identity.
 */
package c8;

public final class b0_2 {
    public final String name;

    public b0_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
