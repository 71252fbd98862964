/* Stand-in for the media engine's decoder output buffer: timeUs, and release() hands it back to its owner. */
package decoder;

public abstract class OutputBuffer {
    public long timeUs;

    public abstract void release();
}
