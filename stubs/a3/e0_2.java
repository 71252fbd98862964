/* Stand-in for the media engine's load error info: load event, load data, the error and the error count. */
package a3;

import java.io.IOException;

public final class e0_2 {
    public final y1.u_2 loadEventInfo;
    public final y1.z_2 mediaLoadData;
    public final IOException exception;
    public final int errorCount;

    public e0_2(y1.u_2 loadEventInfo, y1.z_2 mediaLoadData, IOException error, int errorCount) {
        this.loadEventInfo = loadEventInfo;
        this.mediaLoadData = mediaLoadData;
        exception = error;
        this.errorCount = errorCount;
    }
}
