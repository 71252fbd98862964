/* Stand-in for the player builder's supplier of one component (kind: 0 load control, 1 track selector, 2 media source factory, 3 renderers factory). */
package m1;

public final class l_2 {
    public final Object value;
    public final int kind;

    public l_2(Object value, int kind) {
        this.value = value;
        this.kind = kind;
    }
}
