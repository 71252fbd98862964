/* Stand-in for the media engine's DRM event listener with the handler it is called on. */
package media.dispatch;

import android.os.Handler;

public final class DrmListenerEntry {
    public final Handler handler;
    public final DrmEventListener listener;

    public DrmListenerEntry(Handler handler, DrmEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
