/*
 * Stand-in for the event bus's base of handler stages under its shortened name: b holds the
 * subscription context the stage belongs to and a its kind.
 */
package ag;

public class c_2 implements base.ContextHolder {
    public final Object b;
    public final int a;

    public c_2(Object b, int a) {
        this.b = b;
        this.a = a;
    }

    @Override
    public Object getContext() {
        return b;
    }
}
