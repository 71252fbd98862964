/*
 * Stand-in for the media engine's data source interface under its shortened name: n adds a
 * transfer listener, c opens a data spec and returns the length to be read, r is the open URI.
 */
package j1;

import android.net.Uri;
import java.io.IOException;

public interface h extends DataReader {
    void n(y transferListener);

    long c(k_2 dataSpec) throws IOException;

    Uri r();

    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
