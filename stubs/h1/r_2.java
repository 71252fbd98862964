/* Stand-in for a media engine loader's callback under its shortened name: a is its thread, f reports a message with an error. */
package h1;

public abstract class r_2 {
    public final Thread a;

    protected r_2(Thread thread) {
        a = thread;
    }

    public abstract void f(int what, n1.j_2 error);
}
