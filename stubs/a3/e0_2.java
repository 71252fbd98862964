/* Stand-in for the media engine's load error info: load event, load data, the error and the error count. */
package a3;

import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.media3.exoplayer.source.MediaLoadData;
import java.io.IOException;

public final class e0_2 {
    public final LoadEventInfo loadEventInfo;
    public final MediaLoadData mediaLoadData;
    public final IOException exception;
    public final int errorCount;

    public e0_2(LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, int errorCount) {
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        exception = error;
        this.errorCount = errorCount;
    }
}
