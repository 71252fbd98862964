/* Stand-in for the media engine's load event info: a task id, b data spec, c URI, d load duration ms, e bytes loaded. */
package y1;

import android.net.Uri;

public final class u_2 {
    public final long a;
    public final j1.k_2 b;
    public final Uri c;
    public final long d;
    public final long e;

    public u_2(long taskId, j1.k_2 dataSpec, Uri uri, long loadDurationMs, long bytesLoaded) {
        a = taskId;
        b = dataSpec;
        c = uri;
        d = loadDurationMs;
        e = bytesLoaded;
    }
}
