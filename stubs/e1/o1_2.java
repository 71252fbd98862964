/* Stand-in for the media engine's VideoSize: a width, b height. */
package e1;

public final class o1_2 {
    public static final o1_2 UNKNOWN = new o1_2(0, 0);

    public final int a;
    public final int b;

    public o1_2(int width, int height) {
        a = width;
        b = height;
    }
}
