/*
 * Stand-in for a buffer pool under its shortened name: hands out buffers of b bytes from allocator a.
 */
package zd;

public final class t_2 {
    public final kg.h a;
    public final int b;

    public t_2(kg.h allocator, int size) {
        this.a = allocator;
        this.b = size;
    }
}
