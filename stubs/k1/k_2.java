/*
 * Stand-in for the media engine's SimpleDecoder. Buffers come from fixed pools; each queued input is
 * decoded at once on the caller's thread through i(), and the first decode after a flush is told to
 * reset. A decode error is kept and thrown from the next dequeue until flush.
 */
package k1;

import java.util.ArrayDeque;

import decoder.OutputBuffer;

public abstract class k_2<I extends g_2, O extends OutputBuffer, E extends e_2> implements d_2 {
    private final ArrayDeque<I> freeInputs = new ArrayDeque<>();
    private final ArrayDeque<O> freeOutputs = new ArrayDeque<>();
    private final ArrayDeque<O> decoded = new ArrayDeque<>();
    private E error;
    private boolean resetPending;

    protected k_2(I[] inputs, O[] outputs) {
        for (int n = 0; n < inputs.length; n++) freeInputs.add(f());
        for (int n = 0; n < outputs.length; n++) freeOutputs.add(g());
    }

    protected abstract I f();

    protected abstract O g();

    protected abstract E h(Throwable throwable);

    protected abstract E i(I inputBuffer, O outputBuffer, boolean reset);

    @Override
    public synchronized I dequeueInputBuffer() throws E {
        if (error != null) throw error;
        return freeInputs.poll();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void queueInputBuffer(g_2 buffer) throws E {
        I inputBuffer = (I) buffer;
        if (error != null) throw error;
        O output = freeOutputs.poll();
        if (output == null) throw new IllegalStateException("no free output buffer");
        E result;
        try {
            result = i(inputBuffer, output, resetPending);
        } catch (RuntimeException | OutOfMemoryError e) {
            result = h(e);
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
        flush();
    }
}
