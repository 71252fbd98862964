/* Stand-in for the media engine's request metadata of a media item; a is the empty one. */
package e1;

public final class e0_2 {
    public static final e0_2 a = new e0_2();
}
