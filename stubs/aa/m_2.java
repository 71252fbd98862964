/* Stand-in for Firebase Sessions' session configs: b the empty default. */
package aa;

public final class m_2 {
    public static final m_2 b = new m_2();
}
