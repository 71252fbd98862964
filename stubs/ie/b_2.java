/* Stand-in for JLayer's bitstream exception under the name the app uses. */
package ie;

import javazoom.jl.decoder.BitstreamException;

public final class b_2 extends BitstreamException {
    public b_2(int code, Throwable cause) {
        super(code, cause);
    }
}
