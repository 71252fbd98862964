/*
 * Stand-in for the media engine's session under its shortened name: keeps its state and callback.
 */
package t1;

public final class s_2 implements c2.p_2 {
    public final p_2 a;
    public final m_2 b;

    public s_2(p_2 state, m_2 callback) {
        this.a = state;
        this.b = callback;
    }
}
