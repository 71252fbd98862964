/*
 * Stand-in for a holder under its shortened name: b holds the object it was given.
 */
package sj;

public class f_2 {
    public final Object b;

    public f_2(Object b) {
        this.b = b;
    }
}
