/*
 * Stand-in for AndroidX AppCompat's cascading menu popup under its shortened name: O is set while
 * a sub-menu closes at once.
 */
package k;

public class f_2 {
    public boolean O;
}
