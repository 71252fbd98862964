/*
 * Stand-in for a kind-switched holder under its shortened name: b holds the object it was given
 * and a its kind.
 */
package v9;

public class c_2 {
    public final Object b;
    public final int a;

    public c_2(Object b, int a) {
        this.b = b;
        this.a = a;
    }
}
