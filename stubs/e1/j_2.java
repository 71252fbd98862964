/* Stand-in for the media engine's DataReader: read fills a buffer, -1 at the end of input. */
package e1;

import java.io.IOException;

public interface j_2 {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
