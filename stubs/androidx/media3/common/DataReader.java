/* Stand-in for the media engine's DataReader: read fills a buffer, -1 at the end of input. */
package androidx.media3.common;

import java.io.IOException;

public interface DataReader {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
