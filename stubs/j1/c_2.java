/*
 * Stand-in for the media engine's base data source under its shortened name. It keeps the
 * transfer listeners and tells them of each step: e when an open begins, f when it succeeds,
 * bytesTransferred for each read and d when a source that opened closes (an open that failed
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

    protected final void e(k_2 dataSpec) {
        for (y listener : listeners) listener.a(this, dataSpec, isNetwork);
    }

    protected final void f(k_2 dataSpec) {
        this.dataSpec = dataSpec;
        for (y listener : listeners) listener.c(this, dataSpec, isNetwork);
    }

    protected final void bytesTransferred(int bytesTransferred) {
        for (y listener : listeners) listener.d(this, dataSpec, isNetwork, bytesTransferred);
    }

    protected final void d() {
        if (dataSpec == null) return;
        for (y listener : listeners) listener.b(this, dataSpec);
        dataSpec = null;
    }
}
