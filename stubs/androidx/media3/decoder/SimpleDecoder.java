/*
 * Stand-in for the media engine's SimpleDecoder. Buffers come from fixed pools; each queued input is
 * decoded at once on the caller's thread through decode(), and the first decode after a flush is told to
 * reset. A decode error is kept and thrown from the next dequeue until flush.
 */
package androidx.media3.decoder;

import java.util.ArrayDeque;

import decoder.OutputBuffer;

public abstract class SimpleDecoder<I extends DecoderInputBuffer, O extends OutputBuffer, E extends DecoderException> implements Decoder {
    private final ArrayDeque<I> freeInputs = new ArrayDeque<>();
    private final ArrayDeque<O> freeOutputs = new ArrayDeque<>();
    private final ArrayDeque<O> decoded = new ArrayDeque<>();
    private E error;
    private boolean resetPending;

    protected SimpleDecoder(I[] inputs, O[] outputs) {
        for (int n = 0; n < inputs.length; n++) freeInputs.add(createInputBuffer());
        for (int n = 0; n < outputs.length; n++) freeOutputs.add(createOutputBuffer());
    }

    protected abstract I createInputBuffer();

    protected abstract O createOutputBuffer();

    protected abstract E createUnexpectedDecodeException(Throwable throwable);

    protected abstract E decode(I inputBuffer, O outputBuffer, boolean reset);

    @Override
    public synchronized I dequeueInputBuffer() throws E {
        if (error != null) throw error;
        return freeInputs.poll();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void queueInputBuffer(DecoderInputBuffer buffer) throws E {
        I inputBuffer = (I) buffer;
        if (error != null) throw error;
        O output = freeOutputs.poll();
        // Media3 lets input queue and has its decode thread wait for a free output buffer; this
        // stub needs one free at queue time and throws otherwise.
        if (output == null) throw new IllegalStateException("no free output buffer");
        E result;
        try {
            result = decode(inputBuffer, output, resetPending);
        } catch (RuntimeException | OutOfMemoryError e) {
            result = createUnexpectedDecodeException(e);
        }
        resetPending = false;
        inputBuffer.clear();
        freeInputs.add(inputBuffer);
        if (result != null) {
            error = result;
            freeOutputs.add(output);
        } else {
            decoded.add(output);
        }
    }

    @Override
    public synchronized O dequeueOutputBuffer() throws E {
        if (error != null) throw error;
        return decoded.poll();
    }

    @SuppressWarnings("unchecked")
    public synchronized void releaseOutputBuffer(OutputBuffer outputBuffer) {
        // The buffer returns to the pool uncleared, unlike Media3, which clears it first.
        freeOutputs.add((O) outputBuffer);
    }

    @Override
    public synchronized void flush() {
        freeOutputs.addAll(decoded);
        decoded.clear();
        error = null;
        resetPending = true;
    }

    @Override
    public void release() {
        // Only flushes; Media3's release also stops and joins its decode thread.
        flush();
    }
}
