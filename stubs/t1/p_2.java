/*
 * Stand-in for the media engine's session state under its shortened name; n is the default state.
 */
package t1;

public final class p_2 {
    public static final p_2 n = new p_2();
}
