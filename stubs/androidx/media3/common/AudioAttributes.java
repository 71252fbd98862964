/* Stand-in for the media engine's audio attributes: a the usage. */
package e1;

public final class d_2 {
    public final int a;

    public d_2(int usage) {
        a = usage;
    }
}
