/*
 * Stand-in for the media engine's media source. load() opens the item's URI through the app's data
 * source and reads it through, so the bytes pass the app's data sources and transfer listeners; a
 * failed read is retried as the load error policy says. The stand-in parses no media: an MPEG audio
 * stream gets its duration from its frame headers, anything else has none.
 */
package y1;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import media.player.MediaEntry;

public class a_2 {
    public static final long TIME_UNSET = -9223372036854775807L;

    public final MediaEntry item;
    public final j1.g dataSourceFactory;
    public final l9.e_2 policy;
    /** 1 media, 4 manifest. */
    public final int dataType;

    protected a_2(MediaEntry item, j1.g dataSourceFactory, l9.e_2 policy, int dataType) {
        this.item = item;
        this.dataSourceFactory = dataSourceFactory;
        this.policy = policy;
        this.dataType = dataType;
    }

    /** What a load reports as it goes. */
    public interface Events {
        void started(u_2 info, z_2 data, int retryCount);

        void completed(u_2 info, z_2 data);

        void error(u_2 info, z_2 data, IOException error);

        /** Waits delayMs before a retry; false when the load was canceled meanwhile. */
        boolean waitForRetry(long delayMs);
    }

    /** Loads the item; returns its duration in ms, or TIME_UNSET. Throws the error that ended the load. */
    public long load(Events events, AtomicBoolean canceled) throws IOException {
        z_2 data = new z_2(dataType, dataType == 1 ? 0 : -1, null);
        j1.k_2 spec = new j1.k_2(item.b.a, 0, -1);
        for (int errorCount = 1; ; errorCount++) {
            long start = android.os.SystemClock.elapsedRealtime();
            events.started(new u_2(errorCount, spec, spec.a, 0, 0), data, errorCount - 1);
            long bytes = 0;
            int header = 0;
            j1.h source = dataSourceFactory.o();
            try {
                source.c(spec);
                byte[] buffer = new byte[65536];
                int read;
                while (!canceled.get() && (read = source.read(buffer, 0, buffer.length)) != -1) {
                    for (int i = 0; i < read && bytes + i < 4; i++) header = header << 8 | (buffer[i] & 0xFF);
                    bytes += read;
                }
            } catch (IOException e) {
                u_2 info = new u_2(errorCount, spec, spec.a, android.os.SystemClock.elapsedRealtime() - start, bytes);
                events.error(info, data, e);
                long delay = policy.C(new a3.e0_2(info, data, e, errorCount));
                if (delay == TIME_UNSET || errorCount > policy.retryCount() || !events.waitForRetry(delay)) throw e;
                continue;
            } finally {
                source.close();
            }
            events.completed(new u_2(errorCount, spec, spec.a, android.os.SystemClock.elapsedRealtime() - start, bytes), data);
            g2.y frame = new g2.y();
            if (bytes < 4 || !frame.a(header)) return TIME_UNSET;
            int samplesPerFrame = "audio/mpeg-L1".equals(frame.d) ? 384 : 1152;
            return bytes / frame.b * samplesPerFrame * 1000L / frame.c;
        }
    }
}
