/*
 * Stand-in for the media engine's session provider under its shortened name: D gives the session for
 * the default state, l the one for a given state and callback.
 */
package t1;

public interface t_2 {
    c2.p_2 D();

    c2.p_2 l(p_2 state, m_2 callback);
}
