/* Stand-in for the media engine's media metadata; B is the empty one. */
package e1;

public final class j0_2 {
    public static final j0_2 B = new j0_2();
}
