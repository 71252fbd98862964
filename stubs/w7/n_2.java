/*
 * Stand-in for Firebase's optional provider under its shortened name: b the provider, d the empty
 * one (none set yet), a the handler that waits for it.
 */
package w7;

public class n_2 {
    public static final o9.b_2 d = () -> null;
    public o9.a_2 a;
    public o9.b_2 b = d;
}
