/* Stand-in for the media engine's output buffer owner, which takes released buffers back. */
package decoder;

public interface OutputBufferOwner {
    void release(OutputBuffer buffer);
}
