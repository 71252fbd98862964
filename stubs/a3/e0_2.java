/* Stand-in for the media engine's load error info: a load event, b load data, c the error, d the error count. */
package a3;

import java.io.IOException;

public final class e0_2 {
    public final y1.u_2 a;
    public final y1.z_2 b;
    public final IOException c;
    public final int d;

    public e0_2(y1.u_2 loadEventInfo, y1.z_2 mediaLoadData, IOException error, int errorCount) {
        a = loadEventInfo;
        b = mediaLoadData;
        c = error;
        d = errorCount;
    }
}
