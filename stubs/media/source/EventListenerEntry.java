/* Stand-in for the media engine's source event listener with the handler it is called on. */
package media.source;

import android.os.Handler;

public final class EventListenerEntry {
    public final Handler handler;
    public final SourceEventListener listener;

    public EventListenerEntry(Handler handler, SourceEventListener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
