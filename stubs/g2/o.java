/*
 * Stand-in for the media engine's extractor input: the stream an extractor reads; readBytes fills
 * length bytes, or gives false at an end of input before the first byte when that is allowed.
 */
package g2;

import androidx.media3.common.DataReader;
import java.io.EOFException;
import java.io.IOException;

public interface o extends DataReader {
    default boolean readBytes(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        for (int done = 0; done < length; ) {
            int n = read(target, offset + done, length - done);
            if (n < 0) {
                if (done == 0 && allowEndOfInput) return false;
                throw new EOFException();
            }
            done += n;
        }
        return true;
    }
}
