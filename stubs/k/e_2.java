/*
 * Stand-in for AndroidX AppCompat's record of a shown cascading menu under its shortened name:
 * b is the menu.
 */
package k;

public final class e_2 {
    public final i_2 b;

    public e_2(i_2 b) {
        this.b = b;
    }
}
