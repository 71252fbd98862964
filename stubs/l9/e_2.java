/*
 * Stand-in for the media engine's default load error policy: getRetryDelayMsFor gives the delay before a retry, or
 * TIME_UNSET to give up (a missing file or a position out of range); a is the retry count allowed
 * (-1 for the default of 3).
 */
package l9;

import java.io.FileNotFoundException;

public class e_2 {
    public static final long TIME_UNSET = -9223372036854775807L;
    public final int a;

    public e_2(int minLoadableRetryCount) {
        a = minLoadableRetryCount;
    }

    public long getRetryDelayMsFor(a3.e0_2 info) {
        if (info.exception instanceof FileNotFoundException || info.exception instanceof androidx.media3.datasource.DataSourceException && ((androidx.media3.datasource.DataSourceException) info.exception).reason == 2008) {
            return TIME_UNSET;
        }
        return Math.min((info.errorCount - 1) * 1000L, 5000L);
    }

    public int retryCount() {
        return a == -1 ? 3 : a;
    }
}
