/* Stand-in for the media engine's codec max values: a width, b height, c input size. */
package bi;

public final class a_2 {
    public final int a;
    public final int b;
    public final int c;

    public a_2(int width, int height, int inputSize) {
        a = width;
        b = height;
        c = inputSize;
    }
}
