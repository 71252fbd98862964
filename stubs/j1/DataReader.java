/* Stand-in for the media engine's data reader under a shortened name; a data source (h) is one. */
package j1;

import java.io.IOException;

public interface DataReader {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
