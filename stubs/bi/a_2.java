/* Stand-in for the media engine's codec max values: width, height, input size. */
package bi;

public final class a_2 {
    public final int width;
    public final int height;
    public final int inputSize;

    public a_2(int width, int height, int inputSize) {
        this.width = width;
        this.height = height;
        this.inputSize = inputSize;
    }
}
