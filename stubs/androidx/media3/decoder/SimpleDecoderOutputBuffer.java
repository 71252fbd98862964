/* Stand-in for Media3's SimpleDecoderOutputBuffer: a byte buffer of decoded data that returns to its owner. */
package androidx.media3.decoder;

import java.nio.ByteBuffer;

import decoder.OutputBuffer;
import decoder.OutputBufferOwner;

public class SimpleDecoderOutputBuffer extends OutputBuffer {
    private final OutputBufferOwner owner;
    public ByteBuffer data;

    public SimpleDecoderOutputBuffer(OutputBufferOwner owner) {
        this.owner = owner;
    }

    /** Sets the time and returns data cleared, with room for size bytes. */
    public ByteBuffer a(int size, long timeUs) {
        this.timeUs = timeUs;
        if (data == null || data.capacity() < size) data = ByteBuffer.allocateDirect(size);
        data.clear();
        data.limit(size);
        return data;
    }

    @Override
    public void release() {
        owner.release(this);
    }
}
