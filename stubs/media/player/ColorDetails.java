/* Stand-in for the media engine's ColorInfo (also e1.i_2): a colour space, b range, c transfer. */
package media.player;

public final class ColorDetails {
    /** SDR BT.709, limited range. */
    public static final ColorDetails h = new ColorDetails(1, 2, 3);

    public final int a;
    public final int b;
    public final int c;

    public ColorDetails(int space, int range, int transfer) {
        a = space;
        b = range;
        c = transfer;
    }

    /** Whether the colour info has an HDR transfer (PQ or HLG). */
    public static boolean g(ColorDetails info) {
        return info != null && (info.c == 6 || info.c == 7);
    }
}
