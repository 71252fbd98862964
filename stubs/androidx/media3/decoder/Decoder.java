/* Stand-in for the media engine's Decoder interface. */
package androidx.media3.decoder;

import decoder.OutputBuffer;

/**
 * Not generic here, unlike Media3's Decoder<I, O, E>.
 */
public interface Decoder {
    String getName();

    DecoderInputBuffer dequeueInputBuffer() throws DecoderException;

    void queueInputBuffer(DecoderInputBuffer inputBuffer) throws DecoderException;

    OutputBuffer dequeueOutputBuffer() throws DecoderException;

    void flush();

    void release();
}
