/* Stand-in for the media engine's load event info: task id, data spec, URI, load duration ms, bytes loaded. */
package androidx.media3.exoplayer.source;

import android.net.Uri;

public final class LoadEventInfo {
    public final long loadTaskId;
    public final j1.k_2 dataSpec;
    public final Uri uri;
    public final long loadDurationMs;
    public final long bytesLoaded;

    public LoadEventInfo(long taskId, j1.k_2 dataSpec, Uri uri, long loadDurationMs, long bytesLoaded) {
        loadTaskId = taskId;
        this.dataSpec = dataSpec;
        this.uri = uri;
        this.loadDurationMs = loadDurationMs;
        this.bytesLoaded = bytesLoaded;
    }
}
