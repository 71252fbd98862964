/*
 * Stand-in for the media engine's base data source under its shortened name. It keeps the
 * transfer listeners and tells them of each step: transferInitializing when an open begins, transferStarted when it succeeds,
 * bytesTransferred for each read and transferEnded when a source that opened closes (an open that failed
 * tells of no end).
 */
package j1;

import java.util.ArrayList;

public abstract class c_2 implements h {
    private final boolean isNetwork;
    private final ArrayList<y> listeners = new ArrayList<>(1);
    private k_2 dataSpec;

    protected c_2(boolean isNetwork) {
        this.isNetwork = isNetwork;
    }

    @Override
    public void n(y transferListener) {
        if (!listeners.contains(transferListener)) listeners.add(transferListener);
    }

    protected final void transferInitializing(k_2 dataSpec) {
        for (y listener : listeners) listener.onTransferInitializing(this, dataSpec, isNetwork);
    }

    protected final void transferStarted(k_2 dataSpec) {
        this.dataSpec = dataSpec;
        for (y listener : listeners) listener.onTransferStart(this, dataSpec, isNetwork);
    }

    protected final void bytesTransferred(int bytesTransferred) {
        for (y listener : listeners) listener.onBytesTransferred(this, dataSpec, isNetwork, bytesTransferred);
    }

    protected final void transferEnded() {
        if (dataSpec == null) return;
        for (y listener : listeners) listener.onTransferEnd(this, dataSpec);
        dataSpec = null;
    }
}
